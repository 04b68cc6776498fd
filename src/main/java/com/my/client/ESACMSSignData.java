/*
 * Wraps a CmsSignedData: an initInstance overload parses signed data after a license check and
 * keeps it only when check_call_result accepts the parse; the other methods then query or verify
 * it. Failures are recorded in the inherited error state instead of thrown, and calls made before
 * initialization record errNoHandle. Some methods return their value whether or not the check
 * passes, so callers should read the recorded error as well as the return value.
 */
package com.my.client;

import com.my.topesa.Certificate;
import com.my.topesa.CmsSignedData;
import com.my.topesa.CryptoManager;
import com.my.topesa.ErrorCodes;

public class ESACMSSignData extends ESASObject
{
	CmsSignedData m_cmsSignData;

	public boolean containContent() {
		boolean ret=false;
		long encap=0;
		if(m_cmsSignData == null)
		{
			setError(ErrorCodes.errNoHandle, "instance has not init. ",Thread.currentThread().getStackTrace()[2].toString()) ;
			return false;
		}
		// getEncapsulated gives a long where 1 means the content is embedded; 0 or any other
		// value, such as a failure result, gives false.
		encap = m_cmsSignData.getEncapsulated();
		if (encap == 1) // true is 1,false is 0
		{
			ret = true;
		}
		// Both branches return ret, so a failed check only leaves the error recorded and does not
		// change the result.
		if(!check_call_result(m_cmsSignData,Thread.currentThread().getStackTrace()[2].toString()))
		{
			return ret;
		}
		return ret;
	}

	public byte[] getContent() {
		byte[] content;
		if(m_cmsSignData == null)
		{
			setError(ErrorCodes.errNoHandle, "instance has not init. ",Thread.currentThread().getStackTrace()[2].toString()) ;
			return null;
		}
		content = m_cmsSignData.getContent();
		// Unlike the envelope wrappers, the content is returned even when this check fails.
		if(!check_call_result(m_cmsSignData,Thread.currentThread().getStackTrace()[2].toString()))
		{
			return content;
		}
		return content;
	}

	/**
	 * bContent is passed unchanged to CmsSignedData.getEncoded.
	 */
	public byte[] getEncoded(boolean bContent) {
		byte[] encoded;
		if(m_cmsSignData == null)
		{
			setError(ErrorCodes.errNoHandle, "instance has not init. ",Thread.currentThread().getStackTrace()[2].toString()) ;
			return (null);
		}
		encoded = m_cmsSignData.getEncoded(bContent);
		if(!check_call_result(m_cmsSignData,Thread.currentThread().getStackTrace()[2].toString()))
		{
			return (null);
		}
		return encoded;

	}

	public ESACertificate getSignerCert() {
		ESACertificate retCert;
		Certificate temp_retCert;
		if(m_cmsSignData == null)
		{
			setError(ErrorCodes.errNoHandle, "instance has not init. ",Thread.currentThread().getStackTrace()[2].toString()) ;
			return (null);
		}

		// getSignerCerts returns a single Certificate, which is wrapped in a new ESACertificate.
		temp_retCert = m_cmsSignData.getSignerCerts();
		if(!check_call_result(m_cmsSignData,Thread.currentThread().getStackTrace()[2].toString()))
		{
			return (null);
		}
		retCert = new ESACertificate(temp_retCert);
		if(!check_call_result(m_cmsSignData,Thread.currentThread().getStackTrace()[2].toString()))
		{
			return (null);
		}
		return retCert;

	}

	public int initInstance(byte[] digitSignedPData) {
		int res;

		CryptoManager.getInstance().checkLicense();
		if(!check_call_result(CryptoManager.getInstance(),Thread.currentThread().getStackTrace()[2].toString()))
		{
			return	(int)getErrorCode();
		}

		if(digitSignedPData == null )
		{
			return setError(ErrorCodes.errInvalidInput, "input param is empty.",Thread.currentThread().getStackTrace()[2].toString()) ;
		}

		if(m_cmsSignData != null)
		{
			return setError(ErrorCodes.errReserved1, "instance has inited.",Thread.currentThread().getStackTrace()[2].toString()) ;
		}

		CmsSignedData temp_cmsSignData = new CmsSignedData();

		res=temp_cmsSignData.initInstance(digitSignedPData);
		if(!check_call_result(temp_cmsSignData,Thread.currentThread().getStackTrace()[2].toString()))
		{
			return res;
		}

		m_cmsSignData = temp_cmsSignData;
		return res;

	}

	/**
	 * The uninitialized test runs outside the lock, and the lock keeps verify calls on the same
	 * object from overlapping. The underlying result is returned whether or not the check passes.
	 */
	public int verify(byte[] signedData)
	{
		int ret=0;
		if(m_cmsSignData == null)
		{
			return setError(ErrorCodes.errNoHandle, "instance has not init. ",Thread.currentThread().getStackTrace()[2].toString()) ;
		}
		synchronized (this)
		{
			ret=m_cmsSignData.verify(signedData);
			if(!check_call_result(m_cmsSignData,Thread.currentThread().getStackTrace()[2].toString()))
			{
				return ret;
			}
			return ret;
		}
	}

	/**
	 * Both signed-data overloads refuse an already initialized object with errReserved1; flags is
	 * forwarded to CmsSignedData.initInstance.
	 */
	public int initInstance(byte[] digitSignedPData, int flags) {
		int res;

		CryptoManager.getInstance().checkLicense();
		if(!check_call_result(CryptoManager.getInstance(),Thread.currentThread().getStackTrace()[2].toString()))
		{
			return	(int)getErrorCode();
		}

		if(digitSignedPData == null )
		{
			return setError(ErrorCodes.errInvalidInput, "input param is empty.",Thread.currentThread().getStackTrace()[2].toString()) ;
		}

		if(m_cmsSignData != null)
		{
			return setError(ErrorCodes.errReserved1, "instance has inited.",Thread.currentThread().getStackTrace()[2].toString()) ;
		}

		CmsSignedData temp_cmsSignData = new CmsSignedData();

		res=temp_cmsSignData.initInstance(digitSignedPData,flags);
		if(!check_call_result(temp_cmsSignData,Thread.currentThread().getStackTrace()[2].toString()))
		{
			return res;
		}

		m_cmsSignData = temp_cmsSignData;
		return res;

	}
}
