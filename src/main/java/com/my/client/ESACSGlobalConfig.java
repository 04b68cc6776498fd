/*
 * Eager singleton around the CryptoManager singleton: the static field builds the only instance
 * when the class loads. Its constructor calls initialize and keeps the manager only if
 * check_call_result accepts the result. Each method then forwards to the manager and returns the
 * recorded error code instead of the manager's result when the check fails. If initialization
 * failed, each method records errNoHandle and returns it.
 */
package com.my.client;

import android.content.Context;

import com.my.topesa.CryptoManager;
import com.my.topesa.ErrorCodes;

public class ESACSGlobalConfig extends ESASObject
{
	public final static String softVersion = "1.6.1.0";

	/**
	 * Built during class initialization, so the constructor's initialize call runs the first time
	 * the class is used.
	 */
	private static ESACSGlobalConfig INSTANCE = new ESACSGlobalConfig();
	private CryptoManager m_csGlobal;

	private ESACSGlobalConfig() {
		CryptoManager tempCM;
		if (m_csGlobal != null) {
			setError(ErrorCodes.errReserved1, "instance has inited.",Thread.currentThread().getStackTrace()[2].toString()) ;
			return;
		}

		tempCM = CryptoManager.getInstance();
		tempCM.initialize();
		if (!check_call_result(tempCM,Thread.currentThread().getStackTrace()[2].toString())) {
			return;
		}

		m_csGlobal = tempCM;
	}

	public static synchronized ESACSGlobalConfig getInstance() {
		return INSTANCE;
	}

	public int getDefaultProviderType() {
		int type;
		if (m_csGlobal == null) {
			return setError(ErrorCodes.errNoHandle, "instance has not init. ",Thread.currentThread().getStackTrace()[2].toString());
		}
		type = m_csGlobal.getDefaultProviderType();
		if (!check_call_result(m_csGlobal,Thread.currentThread().getStackTrace()[2].toString())) {
			// A failed check replaces the provider type with the recorded error code, so callers
			// receive one int that may be either.
			type = (int)getErrorCode();
		}
		return type;

	}

	public int setDefaultProviderType(int providerType) {
		int ret;
		if (m_csGlobal == null) {
			return setError(ErrorCodes.errNoHandle, "instance has not init. ",Thread.currentThread().getStackTrace()[2].toString());
		}
		ret = m_csGlobal.setDefaultProviderType(providerType);
		if (!check_call_result(m_csGlobal,Thread.currentThread().getStackTrace()[2].toString())) {
			ret = (int)getErrorCode();
		}
		return ret;
	}

	/**
	 * Forwards to CryptoManager.setLicense; the envelope and signed-data wrappers call
	 * checkLicense on that same manager before they initialize.
	 */
	public int setLicense(String swId, Context ctx) {
		int ret;
		if (m_csGlobal == null) {
			return setError(ErrorCodes.errNoHandle, "instance has not init. ",Thread.currentThread().getStackTrace()[2].toString());
		}
		ret = m_csGlobal.setLicense(swId,ctx);
		if (!check_call_result(m_csGlobal,Thread.currentThread().getStackTrace()[2].toString())) {
			ret = (int)getErrorCode();
		}
		return ret;

	}

	public int setLicense2(String licfile_name,Context ctx) {
		int ret;
		if (m_csGlobal == null) {
			return setError(ErrorCodes.errNoHandle, "instance has not init. ",Thread.currentThread().getStackTrace()[2].toString());
		}
		ret = m_csGlobal.setLicense2(licfile_name, ctx);
		if (!check_call_result(m_csGlobal,Thread.currentThread().getStackTrace()[2].toString())) {
			ret = (int)getErrorCode();
		}
		return ret;
	}
}
