/*
 * Wraps a CmsEnvelopedData and reports failures through the inherited ESASObject error state,
 * returning null from getters or an error code from initializers instead of throwing. An
 * initInstance overload must succeed before getContent, getEncoded or getRecipCertStore can return
 * data. Initialization runs, in order, the license check, the null input check and the re-init
 * check (skipped by the flags overload). It then parses into a temporary object that becomes the
 * field only if check_call_result passes.
 */
package com.my.client;

import com.my.topesa.CertStore;
import com.my.topesa.CmsEnvelopedData;
import com.my.topesa.CryptoManager;
import com.my.topesa.ErrorCodes;
import com.my.topesa.ESACodeObject;

public class ESACMSEnvelopeData extends ESASObject
{
	/**
	 * Null until an initInstance overload succeeds; every getter tests this first and records
	 * errNoHandle when it is unset.
	 */
	CmsEnvelopedData m_cmsEnvelopeData;

	public byte[] getContent() {
		byte[] content;
		if(m_cmsEnvelopeData == null)
		{
			setError(ErrorCodes.errNoHandle, "instance has not init. ",Thread.currentThread().getStackTrace()[2].toString()) ;
			return null;
		}

		content = m_cmsEnvelopeData.getContent();
		// A failure recorded here discards the result and returns null, the same return as an
		// uninitialized object; only the recorded error tells the two apart.
		if(!check_call_result(m_cmsEnvelopeData,Thread.currentThread().getStackTrace()[2].toString()))
		{
			return null;
		}
		return content;
	}

	/**
	 * bSign is passed unchanged to CmsEnvelopedData.getEncoded.
	 */
	public byte[] getEncoded(boolean bSign) {
		byte[] encoded;
		if(m_cmsEnvelopeData == null)
		{
			setError(ErrorCodes.errNoHandle, "instance has not init. ",Thread.currentThread().getStackTrace()[2].toString()) ;
			return (null);
		}
		encoded = m_cmsEnvelopeData.getEncoded(bSign);
		if(!check_call_result(m_cmsEnvelopeData,Thread.currentThread().getStackTrace()[2].toString()))
		{
			return (null);
		}
		return encoded;

	}

	public ESACertStore getRecipCertStore() {
		ESACertStore retCertStore;
		CertStore temp_retCertStore;
		if(m_cmsEnvelopeData == null)
		{
			setError(ErrorCodes.errNoHandle, "instance has not init. ",Thread.currentThread().getStackTrace()[2].toString()) ;
			return (null);
		}
		temp_retCertStore = m_cmsEnvelopeData.getRecipCertStore();
		if(!check_call_result(m_cmsEnvelopeData,Thread.currentThread().getStackTrace()[2].toString()))
		{
			return (null);
		}
		// Wrapping the store can itself fail, so the new ESACertStore is checked before it is
		// returned.
		retCertStore = new ESACertStore(temp_retCertStore);
		if(!check_call_result(retCertStore,Thread.currentThread().getStackTrace()[2].toString()))
		{
			return (null);
		}
		return retCertStore;

	}

	/**
	 * Cs supplies the certificate store used to open the envelope. Both arguments must be
	 * non-null, otherwise errInvalidInput is recorded and returned.
	 */
	public int initInstance(byte[] digitEnvelopedPData, ESACertStore Cs) {
		int res;

		// The license check comes first, so an unlicensed call fails even with bad input and
		// returns the error code saved by check_call_result.
		CryptoManager.getInstance().checkLicense();
		if(!check_call_result(CryptoManager.getInstance(),Thread.currentThread().getStackTrace()[2].toString()))
		{
			return	(int)getErrorCode();
		}

		if(digitEnvelopedPData == null || Cs == null)
		{
			return setError(ErrorCodes.errInvalidInput, "input param is empty.",Thread.currentThread().getStackTrace()[2].toString()) ;
		}

		if(m_cmsEnvelopeData != null)
		{
			return setError(ErrorCodes.errReserved1, "instance has inited.",Thread.currentThread().getStackTrace()[2].toString()) ;
		}

		CmsEnvelopedData temp_cmsEnvelopeData = new CmsEnvelopedData();

		ESACodeObject storeObject=Cs.getESACodeObject();
		if(!check_call_result(Cs,Thread.currentThread().getStackTrace()[2].toString()))
		{
			return	(int)getErrorCode();
		}
		// The cast throws ClassCastException if Cs does not hold a CertStore.
		CertStore myCS=(CertStore) storeObject;

		if(!check_call_result(Cs,Thread.currentThread().getStackTrace()[2].toString()))
		{
			return	(int)getErrorCode();
		}

		res=temp_cmsEnvelopeData.initWithCertStore(digitEnvelopedPData,myCS);
		if(!check_call_result(temp_cmsEnvelopeData,Thread.currentThread().getStackTrace()[2].toString()))
		{
			return res;
		}

		m_cmsEnvelopeData = temp_cmsEnvelopeData;
		return res;

	}

	public int initInstance(byte[] digitEnvelopedPData) {
		int res;

		CryptoManager.getInstance().checkLicense();
		if(!check_call_result(CryptoManager.getInstance(),Thread.currentThread().getStackTrace()[2].toString()))
		{
			return	(int)getErrorCode();
		}

		if(digitEnvelopedPData == null)
		{
			return setError(ErrorCodes.errInvalidInput, "input param is empty.",Thread.currentThread().getStackTrace()[2].toString()) ;
		}

		if(m_cmsEnvelopeData != null)
		{
			return setError(ErrorCodes.errReserved1, "instance has inited.",Thread.currentThread().getStackTrace()[2].toString()) ;
		}

		CmsEnvelopedData temp_cmsEnvelopeData = new CmsEnvelopedData();

		res=temp_cmsEnvelopeData.initInstance(digitEnvelopedPData);
		if(!check_call_result(temp_cmsEnvelopeData,Thread.currentThread().getStackTrace()[2].toString()))
		{
			return res;
		}

		m_cmsEnvelopeData = temp_cmsEnvelopeData;
		return res;

	}

	/**
	 * This overload skips the re-init guard used by the others. On an initialized object it swaps
	 * in the newly parsed data when parsing succeeds, and keeps the old data when parsing fails.
	 */
	public int initInstance(byte[] digitEnvelopedPData, int flags) {
		int res;

		CryptoManager.getInstance().checkLicense();
		if(!check_call_result(CryptoManager.getInstance(),Thread.currentThread().getStackTrace()[2].toString()))
		{
			return	(int)getErrorCode();
		}

		if(digitEnvelopedPData == null)
		{
			return setError(ErrorCodes.errInvalidInput, "input param is empty.",Thread.currentThread().getStackTrace()[2].toString()) ;
		}

		CmsEnvelopedData temp_cmsEnvelopeData = new CmsEnvelopedData();

		res=temp_cmsEnvelopeData.initInstance(digitEnvelopedPData,flags);
		if(!check_call_result(temp_cmsEnvelopeData,Thread.currentThread().getStackTrace()[2].toString()))
		{
			return res;
		}

		m_cmsEnvelopeData = temp_cmsEnvelopeData;
		return res;
	}
}
