/*
 * Wraps a native certificate object, reached through a handle. The init methods create that handle
 * if it is missing and load certificate text into it. The getters then read fields, keys and
 * encodings back through the bridge. Each method checks that the handle is nonzero, makes one
 * bridge call and then asks checkResult about the handle. Getters return null when the handle is
 * zero, and most also return null when checkResult fails. A Certificate built with the no-argument
 * constructor has no handle until an init method creates one.
 */
package com.my.topesa;

import java.util.Date;

public class Certificate extends BaseNativeObject {
	
	public Certificate()
	{
	}
	
	/**
	 * Loads certBuf together with a caller flag through the flagged bridge call. An existing
	 * handle is reused rather than recreated, so a second call reinitialises the same native
	 * object.
	 */
	public int initInstanceWithFlag(String certBuf, int flag)
	{
		if (isNullOrEmpty(certBuf))
			return setError(ErrorCodes.errInvalidInput, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());

		if (handle == 0)
		{
			// The handle is assigned and tested in one expression. A zero result leaves the handle
			// at zero, so the next call tries to create it again.
			if (0 == (handle = bridge.CERT_create()))
				return setError(ErrorCodes.errInvalidInput, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
		}

		int ret = bridge.CERT_initInstance1(handle, certBuf, flag);
		
		// The bridge's return value is passed back as is; the answer from checkResult is not used
		// to change it.
		this.checkResult(handle, Thread.currentThread().getStackTrace()[2].toString());

		return ret;
	}
	
	/**
	 * Same flow as initInstanceWithFlag, but uses the bridge call that takes no flag.
	 */
	public int initInstance(String certBuf)
	{
		if (isNullOrEmpty(certBuf))
			return setError(ErrorCodes.errInvalidInput, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());

		if (handle == 0)
		{
			if (0 == (handle = bridge.CERT_create()))
				return setError(ErrorCodes.errInvalidInput, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
		}

		int ret = bridge.CERT_initInstance3(handle, certBuf);
		
		this.checkResult(handle, Thread.currentThread().getStackTrace()[2].toString());

		return ret;
	}

	public PublicKeyCipher getPublicKey()
	{
		if (handle == 0)
		{
			setError(ErrorCodes.errNoHandle, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
			return null;
		}

		long h = bridge.CERT_getPublicKey(handle);
		
		if (!this.checkResult(handle, Thread.currentThread().getStackTrace()[2].toString()))
		{
			return null;
		}

		// The key is wrapped with borrowed set to true, unlike the keys KeyGenerator returns,
		// which pass false.
		return new PublicKeyCipher(h, true);
	}

	/**
	 * Returns the P12 bytes produced natively under pwd. A null or empty password is refused
	 * before the handle is checked.
	 */
	public byte[] exportP12WithP12Pwd(String pwd)
	{
		if (pwd == null || pwd.isEmpty())
		{
			setError(ErrorCodes.errInvalidInput, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
			return null;
		}

		if (handle == 0)
		{
			setError(ErrorCodes.errNoHandle, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
			return null;
		}

		byte[] result = bridge.CERT_exportP12(handle, pwd);
		
		if (!this.checkResult(handle, Thread.currentThread().getStackTrace()[2].toString()))
		{
			return null;
		}

		return result;
	}

	public String getB64Encoded()
	{
		if (handle == 0)
		{
			setError(ErrorCodes.errNoHandle, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
			return null;
		}

		String result = bridge.CERT_getB64tEncoded(handle);
		if (!this.checkResult(handle, Thread.currentThread().getStackTrace()[2].toString()))
		{
			return null;
		}

		return result;	
	}
	
	public String getIssuer()
	{
		if (handle == 0)
		{
			setError(ErrorCodes.errNoHandle, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
			return null;
		}

		// The issuer text is returned even when checkResult reports failure; getSerialNumber and
		// getSubject do the same, whereas getB64Encoded returns null in that case.
		String result = bridge.CERT_getIssuer(handle);
		this.checkResult(handle, Thread.currentThread().getStackTrace()[2].toString());

		return result;
	}

	public Date getNotAfter()
	{
		if (handle == 0)
		{
			setError(ErrorCodes.errNoHandle, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
			return null;
		}

		long result = bridge.CERT_getNotAfter(handle);
		
		if (!this.checkResult(handle, Thread.currentThread().getStackTrace()[2].toString()))
		{
			return null;
		}
		
		// The native value counts seconds and is multiplied by 1000 for Date's milliseconds, so
		// 1000000000 becomes 1000000000000 ms.
		return new Date(result * 1000);
	}

	public Date getNotBefore()
	{
		if (handle == 0)
		{
			setError(ErrorCodes.errNoHandle, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
			return null;
		}

		long result = bridge.CERT_getNotBefore(handle);
		
		if (!this.checkResult(handle, Thread.currentThread().getStackTrace()[2].toString()))
		{
			return null;
		}
		
		// Same seconds-to-milliseconds conversion as getNotAfter.
		return new Date(result * 1000);
	}

	/**
	 * Gets the public key handle and wraps it as a borrowed PublicKeyCipher only to read its
	 * algorithm name. The second check is made on the key handle, not on the certificate handle.
	 */
	public String getPubKeyAlg()
	{
		if (handle == 0)
		{
			setError(ErrorCodes.errNoHandle, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
			return null;
		}

		long pk = bridge.CERT_getPublicKey(handle);
		
		if (!this.checkResult(handle, Thread.currentThread().getStackTrace()[2].toString()))
		{
			return null;
		}

		PublicKeyCipher pc = new PublicKeyCipher(pk, true);

		String result = pc.getAlg();
		
		if (!this.checkResult(pk, Thread.currentThread().getStackTrace()[2].toString()))
		{
			return null;
		}
		
		return result;
	}
	
	public String getSerialNumber()
	{
		if (handle == 0)
		{
			setError(ErrorCodes.errNoHandle, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
			return null;
		}

		String result = bridge.CERT_getSerialNumber(handle);
		
		this.checkResult(handle, Thread.currentThread().getStackTrace()[2].toString());

		return result;
	}

	public String getSignAlg()
	{
		if (handle == 0)
		{
			setError(ErrorCodes.errNoHandle, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
			return null;
		}

		String result = bridge.CERT_getSignAlg(handle);
		
		if (!this.checkResult(handle, Thread.currentThread().getStackTrace()[2].toString()))
		{
			return null;
		}
		
		return result;
	}

	public String getSubject()
	{
		if (handle == 0)
		{
			setError(ErrorCodes.errNoHandle, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
			return null;
		}

		String result = bridge.CERT_getSubject(handle);
				
		this.checkResult(handle, Thread.currentThread().getStackTrace()[2].toString());

		return result;
	}

	public Certificate(long h, boolean borrowed)
	{
		super(h, borrowed);
	}

	/**
	 * Checks this certificate against an issuer given as a raw native handle, such as another
	 * Certificate's getNativeHandle() value. A zero issuer handle is refused as invalid input.
	 */
	public int verify(long issuerCertHandle)
	{
		if (0 == handle)
			return setError(ErrorCodes.errNoHandle, "target has no create", Thread.currentThread().getStackTrace()[2].toString());

		if (0 == issuerCertHandle)
		{
			return setError(ErrorCodes.errInvalidInput, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
		}

		int ret = bridge.CERT_verify(handle, issuerCertHandle);
		
		this.checkResult(handle, Thread.currentThread().getStackTrace()[2].toString());
		
		return ret;
	}
	
	public PrivateKeyCipher getPrivateKey()
	{
		if (handle == 0)
		{
			setError(ErrorCodes.errNoHandle, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
			return null;
		}
		
		long key = bridge.CERT_getPrivateKey(handle);
		if (!this.checkResult(handle, Thread.currentThread().getStackTrace()[2].toString()))
		{
			return null;
		}

		// Wrapped as borrowed, the same way getPublicKey wraps its key.
		return new PrivateKeyCipher(key, true);
	}

	public long getNativeHandle()
	{
		if (handle == 0)
			return setError(ErrorCodes.errNoHandle, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
		return handle;
	}
	
}
