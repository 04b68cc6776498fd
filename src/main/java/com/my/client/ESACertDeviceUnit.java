/*
 * Wraps one CertDeviceUnit handle so that every call returns a value and reports failures on this
 * object through setError or check_call_result. An initInstance overload must succeed before any
 * other method works, because each one first checks the handle and otherwise reports errNoHandle.
 * Each initInstance runs the CryptoManager license check first, refuses a second initialisation,
 * and stores the new handle only after its own init call succeeds. After each call on the handle,
 * check_call_result is given the called object and a stack frame string, and its boolean decides
 * whether the result is kept or replaced.
 */
package com.my.client;

import android.text.TextUtils;

import com.my.topesa.CertDeviceUnit;
import com.my.topesa.CertStore;
import com.my.topesa.CryptoManager;
import com.my.topesa.ErrorCodes;

public class ESACertDeviceUnit extends ESASObject {

	/**
	 * Null until an initInstance call succeeds; nothing here clears it, so any later initInstance
	 * is refused with errReserved1.
	 */
	CertDeviceUnit m_certDeviceUnit;

	public int createCertStore(String certStoreName, String adminPin,
			String userPin) {
		int ret;

		// The empty-input check comes before the handle check, so an empty argument on an
		// uninitialised object reports errInvalidInput, not errNoHandle.
		if (TextUtils.isEmpty(certStoreName) || TextUtils.isEmpty(adminPin)
				|| TextUtils.isEmpty(userPin)) {
			return setError(ErrorCodes.errInvalidInput, "input param is empty.",
					Thread.currentThread().getStackTrace()[2].toString());
		} else if (m_certDeviceUnit == null) {
			return setError(ErrorCodes.errNoHandle, "instance has not init. ",
					Thread.currentThread().getStackTrace()[2].toString());
		}

		ret = m_certDeviceUnit.createCertStore(certStoreName, adminPin,
				userPin);
		// The boolean from check_call_result is ignored here; ret from the handle is returned
		// whether or not the check passes.
		check_call_result(m_certDeviceUnit, Thread.currentThread()
				.getStackTrace()[2].toString());
		return ret;
	}

	public ESACertStore getCertStore(String certStoreName) {
		ESACertStore ret = null;

		if (TextUtils.isEmpty(certStoreName)) {
			setError(ErrorCodes.errInvalidInput, "input param is empty.", Thread
					.currentThread().getStackTrace()[2].toString());
			return null;
		} else if (m_certDeviceUnit == null) {
			setError(ErrorCodes.errNoHandle, "instance has not init. ", Thread
					.currentThread().getStackTrace()[2].toString());
			return null;
		}
		CertStore storeTarget = m_certDeviceUnit.getCertStore(certStoreName);
		// Null is returned for empty input, for a missing handle and for a failed call alike, so
		// callers must read the error code to tell these apart.
		boolean result = check_call_result(m_certDeviceUnit, Thread
				.currentThread().getStackTrace()[2].toString());
		if (!result) {

			return null;
		}
		// The wrapper is built before storeTarget's own state is checked; if that second check
		// fails, the wrapper is dropped and null is returned.
		ret = new ESACertStore(storeTarget);
		result = check_call_result(storeTarget, Thread.currentThread()
				.getStackTrace()[2].toString());
		if (!result) {

			return null;
		}
		return ret;
	}

	public String[] getCertStoreNames() {
		String[] ret = null;

		if (m_certDeviceUnit == null) {
			setError(ErrorCodes.errNoHandle, "instance has not init. ", Thread
					.currentThread().getStackTrace()[2].toString());
			return null;
		}
		ret = m_certDeviceUnit.getCertStoreNames();
		boolean result = check_call_result(m_certDeviceUnit, Thread
				.currentThread().getStackTrace()[2].toString());
		if (!result) {
			return null;
		}
		return ret;
	}

	public String getName() {
		String ret = null;

		if (m_certDeviceUnit == null) {
			setError(ErrorCodes.errNoHandle, "instance has not init. ", Thread
					.currentThread().getStackTrace()[2].toString());
			return null;
		}
		ret = m_certDeviceUnit.getName();
		boolean result = check_call_result(m_certDeviceUnit, Thread
				.currentThread().getStackTrace()[2].toString());
		if (!result) {
			return null;
		}
		return ret;
	}

	public int getProviderType() {
		int ret;

		if (m_certDeviceUnit == null) {
			return setError(ErrorCodes.errNoHandle, "instance has not init. ",
					Thread.currentThread().getStackTrace()[2].toString());
		}
		ret = m_certDeviceUnit.getProviderType();
		boolean result = check_call_result(m_certDeviceUnit, Thread
				.currentThread().getStackTrace()[2].toString());
		// On failure the provider type is replaced by this object's error code, so the same int
		// carries either meaning and callers must check the error state to know which.
		if (!result) {
			ret = (int) getErrorCode();
		}
		return ret;
	}

	public int initInstance() {
		int ret;

		boolean result = false;
		// The license check runs before every other check, so without a valid license even a
		// repeated initialisation reports the license failure rather than errReserved1.
		CryptoManager.getInstance().checkLicense();
		result = check_call_result(CryptoManager.getInstance(), Thread
				.currentThread().getStackTrace()[2].toString());
		if (!result) {
			return (int) getErrorCode();
		}
		if (m_certDeviceUnit != null) {
			return setError(ErrorCodes.errReserved1, "instance has inited.",
					Thread.currentThread().getStackTrace()[2].toString());
		}
		// The handle is built in a local and assigned to the field only after success, so a failed
		// init leaves the field null and initInstance may be called again.
		CertDeviceUnit tmpDevice = new CertDeviceUnit();
		ret = tmpDevice.initInstance();
		result = check_call_result(tmpDevice, Thread.currentThread()
				.getStackTrace()[2].toString());
		if (!result) {
			// On failure the code from the handle's own init is returned, not getErrorCode.
			return ret;
		}
		m_certDeviceUnit = tmpDevice;
		return ret;
	}

	public int initInstance(int nProviderType) {
		int ret;

		boolean result = false;
		CryptoManager.getInstance().checkLicense();
		result = check_call_result(CryptoManager.getInstance(), Thread
				.currentThread().getStackTrace()[2].toString());
		if (!result) {
			return (int) getErrorCode();
		}
		if (m_certDeviceUnit != null) {
			return setError(ErrorCodes.errReserved1, "instance has inited.",
					Thread.currentThread().getStackTrace()[2].toString());
		}
		CertDeviceUnit tmpDevice = new CertDeviceUnit();
		// Same order as initInstance(), with the provider type passed to initWithType unchecked.
		ret = tmpDevice.initWithType(nProviderType);
		result = check_call_result(tmpDevice, Thread.currentThread()
				.getStackTrace()[2].toString());
		if (!result) {
			return ret;
		}
		m_certDeviceUnit = tmpDevice;
		return ret;
	}

	public int initInstance(String certDeviceUnitName) {
		int ret;

		boolean result = false;
		CryptoManager.getInstance().checkLicense();
		result = check_call_result(CryptoManager.getInstance(), Thread
				.currentThread().getStackTrace()[2].toString());
		if (!result) {
			return (int) getErrorCode();
		}
		// The name is checked after the license check but before the already-initialised check.
		if (TextUtils.isEmpty(certDeviceUnitName)) {
			return setError(ErrorCodes.errInvalidInput, "input param is empty.",
					Thread.currentThread().getStackTrace()[2].toString());
		}
		if (m_certDeviceUnit != null) {
			return setError(ErrorCodes.errReserved1, "instance has inited.",
					Thread.currentThread().getStackTrace()[2].toString());
		}
		CertDeviceUnit tmpDevice = new CertDeviceUnit();
		ret = tmpDevice.initWithName(certDeviceUnitName);
		result = check_call_result(tmpDevice, Thread.currentThread()
				.getStackTrace()[2].toString());
		if (!result) {
			return ret;
		}
		m_certDeviceUnit = tmpDevice;
		return ret;
	}

	public int initInstance(String certDeviceUnitName, int nProviderType) {
		int ret;

		boolean result = false;
		CryptoManager.getInstance().checkLicense();
		result = check_call_result(CryptoManager.getInstance(), Thread
				.currentThread().getStackTrace()[2].toString());
		if (!result) {
			return (int) getErrorCode();
		}
		if (TextUtils.isEmpty(certDeviceUnitName)) {
			return setError(ErrorCodes.errInvalidInput, "input param is empty.",
					Thread.currentThread().getStackTrace()[2].toString());
		}
		if (m_certDeviceUnit != null) {
			return setError(ErrorCodes.errReserved1, "instance has inited.",
					Thread.currentThread().getStackTrace()[2].toString());
		}
		CertDeviceUnit tmpDevice = new CertDeviceUnit();
		// Name and type go to the handle together; only the name has been checked here.
		ret = tmpDevice.initWithNameAndType(certDeviceUnitName, nProviderType);
		result = check_call_result(tmpDevice, Thread.currentThread()
				.getStackTrace()[2].toString());
		if (!result) {
			return ret;
		}
		m_certDeviceUnit = tmpDevice;
		return ret;
	}
}
