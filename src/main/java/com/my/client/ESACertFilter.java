/*
 * Wraps a CertFilter handed in from elsewhere and forwards each filter setting to it, returning
 * the filter's own result. Each setter checks the handle, some also reject empty strings, and then
 * passes the filter to check_call_result while returning the forwarded value whatever that check
 * decides.
 */
package com.my.client;

import android.text.TextUtils;

import com.my.topesa.CertFilter;
import com.my.topesa.ESACodeObject;
import com.my.topesa.ErrorCodes;

import java.util.Date;

public class ESACertFilter extends ESASObject {

	/**
	 * Set only by the constructor; null if a null object was passed, in which case every method
	 * reports errNoHandle.
	 */
	CertFilter m_certFilter;

	/**
	 * The cast throws ClassCastException if the object is not a CertFilter; there is no
	 * initInstance here, so this is the only way to get a handle.
	 */
	ESACertFilter(ESACodeObject aCertFilter) {
		this.m_certFilter = (CertFilter) aCertFilter;
	}

	/**
	 * Returns nothing, so a missing handle can only be seen through this object's error state.
	 */
	public void clear() {
		if (m_certFilter == null) {
			setError(ErrorCodes.errNoHandle, "instance has not init. ", Thread
					.currentThread().getStackTrace()[2].toString());
			return;
		}
		m_certFilter.clear();
	}

	public int setIssuer(String regexpIssuer) {
		int ret;

		// Empty strings are rejected before the handle check, so errInvalidInput wins over
		// errNoHandle.
		if (TextUtils.isEmpty(regexpIssuer)) {
			return setError(ErrorCodes.errInvalidInput, "input param is empty.",
					Thread.currentThread().getStackTrace()[2].toString());
		} else if (m_certFilter == null) {
			return setError(ErrorCodes.errNoHandle, "instance has not init. ",
					Thread.currentThread().getStackTrace()[2].toString());
		}
		ret = m_certFilter.setIssuer(regexpIssuer);
		check_call_result(m_certFilter, Thread.currentThread()
				.getStackTrace()[2].toString());
		return ret;
	}

	/**
	 * The key usage value is forwarded without any range check.
	 */
	public int setKeyUsage(int keyUsage) {
		int ret;

		if (m_certFilter == null) {
			return setError(ErrorCodes.errNoHandle, "instance has not init. ",
					Thread.currentThread().getStackTrace()[2].toString());
		}
		ret = m_certFilter.setKeyUsage(keyUsage);
		check_call_result(m_certFilter, Thread.currentThread()
				.getStackTrace()[2].toString());
		return ret;
	}

	public int setReferenceTime(Date validationDateTime) {
		int ret;

		if (m_certFilter == null) {
			return setError(ErrorCodes.errNoHandle, "instance has not init. ",
					Thread.currentThread().getStackTrace()[2].toString());
		}
		// The Date is passed as milliseconds since the epoch from getTime().
		ret = m_certFilter.setReferenceTime(validationDateTime.getTime());
		check_call_result(m_certFilter, Thread.currentThread()
				.getStackTrace()[2].toString());
		return ret;
	}

	public int setRegexFlag(int flag) {
		int ret;

		if (m_certFilter == null) {
			return setError(ErrorCodes.errNoHandle, "instance has not init. ",
					Thread.currentThread().getStackTrace()[2].toString());
		}
		ret = m_certFilter.setRegexFlag(flag);
		check_call_result(m_certFilter, Thread.currentThread()
				.getStackTrace()[2].toString());
		return ret;
	}

	public int setSerialNumber(String serialNumber) {
		int ret;

		if (TextUtils.isEmpty(serialNumber)) {
			return setError(ErrorCodes.errInvalidInput, "input param is empty.",
					Thread.currentThread().getStackTrace()[2].toString());
		} else if (m_certFilter == null) {
			return setError(ErrorCodes.errNoHandle, "instance has not init. ",
					Thread.currentThread().getStackTrace()[2].toString());
		}
		ret = m_certFilter.setSerialNumber(serialNumber);
		check_call_result(m_certFilter, Thread.currentThread()
				.getStackTrace()[2].toString());
		return ret;
	}

	/**
	 * Unlike setIssuer and setSerialNumber, the subject is not checked for emptiness, so an empty
	 * or null value reaches the filter.
	 */
	public int setSubject(String baseSubjectDN) {
		int ret;

		if (m_certFilter == null) {
			return setError(ErrorCodes.errNoHandle, "instance has not init. ",
					Thread.currentThread().getStackTrace()[2].toString());
		}
		ret = m_certFilter.setSubject(baseSubjectDN);
		check_call_result(m_certFilter, Thread.currentThread()
				.getStackTrace()[2].toString());
		return ret;
	}
}
