/*
 * Wraps one CertDeviceUnitManager handle in the same pattern as the device unit wrapper: an
 * initInstance overload must succeed first, and each query checks the handle, calls it, and passes
 * the handle to check_call_result. Both initInstance overloads run the CryptoManager license
 * check, refuse a second initialisation, and store the handle only after its init succeeds.
 */
package com.my.client;

import android.text.TextUtils;

import com.my.topesa.CertDeviceUnitManager;
import com.my.topesa.CryptoManager;
import com.my.topesa.ErrorCodes;

public class ESACertDeviceUnitManager extends ESASObject {

	/**
	 * Null until an initInstance call succeeds; never cleared here.
	 */
	CertDeviceUnitManager m_certDeviceUnitManager;

	public int exist(String deviceUnitName) {
		int ret;

		boolean result = false;
		if (TextUtils.isEmpty(deviceUnitName)) {
			return setError(ErrorCodes.errInvalidInput, "input param is empty.",
					Thread.currentThread().getStackTrace()[2].toString());
		} else if (m_certDeviceUnitManager == null) {
			return setError(ErrorCodes.errNoHandle, "instance has not init. ",
					Thread.currentThread().getStackTrace()[2].toString());
		}
		// The int from exist is returned unchanged when the check passes; on failure it is
		// replaced by this object's error code, so one int carries either meaning.
		ret = m_certDeviceUnitManager.exist(deviceUnitName);
		result = check_call_result(m_certDeviceUnitManager, Thread
				.currentThread().getStackTrace()[2].toString());
		if (!result) {
			ret = (int) getErrorCode();
		}
		return ret;
	}

	public String[] getDeviceUnitNames() {
		String[] ret = null;

		if (m_certDeviceUnitManager == null) {
			setError(ErrorCodes.errNoHandle, "instance has not init. ", Thread
					.currentThread().getStackTrace()[2].toString());
			return null;
		}
		ret = m_certDeviceUnitManager.getDeviceUnitNames();
		boolean result = check_call_result(m_certDeviceUnitManager, Thread
				.currentThread().getStackTrace()[2].toString());
		// Null covers both a missing handle and a failed call; the error code tells which.
		if (!result) {
			return null;
		}
		return ret;
	}

	public int getProviderType() {
		int ret;

		if (m_certDeviceUnitManager == null) {
			return setError(ErrorCodes.errNoHandle, "instance has not init. ",
					Thread.currentThread().getStackTrace()[2].toString());
		}
		ret = m_certDeviceUnitManager.getProviderType();
		boolean result = check_call_result(m_certDeviceUnitManager, Thread
				.currentThread().getStackTrace()[2].toString());
		if (!result) {
			ret = (int) getErrorCode();
		}
		return ret;
	}

	public int initInstance() {
		int ret;

		boolean result = false;
		// The license is checked before the already-initialised guard, so a license failure is
		// reported even on a second call.
		CryptoManager.getInstance().checkLicense();
		result = check_call_result(CryptoManager.getInstance(), Thread
				.currentThread().getStackTrace()[2].toString());
		if (!result) {
			return (int) getErrorCode();
		}
		if (m_certDeviceUnitManager != null) {
			return setError(ErrorCodes.errReserved1, "instance has inited.",
					Thread.currentThread().getStackTrace()[2].toString());
		}
		// Kept in a local until init succeeds, so a failed init leaves the field null and a retry
		// is possible.
		CertDeviceUnitManager tmpDevice = new CertDeviceUnitManager();
		ret = tmpDevice.initInstance();
		result = check_call_result(tmpDevice, Thread.currentThread()
				.getStackTrace()[2].toString());
		if (!result) {
			// On failure the code from the handle's init is returned, not getErrorCode.
			return ret;
		}
		m_certDeviceUnitManager = tmpDevice;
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
		if (m_certDeviceUnitManager != null) {
			return setError(ErrorCodes.errReserved1, "instance has inited.",
					Thread.currentThread().getStackTrace()[2].toString());
		}
		CertDeviceUnitManager tmpDevice = new CertDeviceUnitManager();
		ret = tmpDevice.initWithType(nProviderType);
		result = check_call_result(tmpDevice, Thread.currentThread()
				.getStackTrace()[2].toString());
		if (!result) {
			return ret;
		}
		m_certDeviceUnitManager = tmpDevice;
		return ret;
	}
}
