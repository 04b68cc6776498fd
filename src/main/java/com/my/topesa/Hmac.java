/*
 * Native HMAC wrapper with the same life cycle as Digest. initInstance creates the handle on
 * demand and keys it with a digest name and a secret, optionally with an isSalt value. Then hmac
 * computes a tag in one call, or init, update and doFinal build it step by step. Every other
 * method needs a nonzero handle, which only initInstance can create.
 */
package com.my.topesa;

public class Hmac extends BaseNativeObject {
	
	/**
	 * Runs the native init on the existing handle without creating one.
	 */
	public int init()
	{
		if (handle == 0)
			return setError(ErrorCodes.errNoHandle, "target has no create", Thread.currentThread().getStackTrace()[2].toString());

		int result = bridge.HMAC_init(handle);
		
		this.checkResult(handle, Thread.currentThread().getStackTrace()[2].toString());

		return result;
	}
	
	public byte[] doFinal()
	{
		if (handle == 0)
		{
			setError(ErrorCodes.errNoHandle, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
			return null;
		}

		byte[] result = bridge.HMAC_final(handle);
		
		if (!this.checkResult(handle, Thread.currentThread().getStackTrace()[2].toString()))
		{
			return null;
		}
		
		return result;
	}

	/**
	 * One-call HMAC over the whole array. Input is validated before the handle, so empty data
	 * gives null with errInvalidInput.
	 */
	public byte[] hmac(byte[] srcData)
	{
		if (srcData == null || srcData.length == 0)
		{
			setError(ErrorCodes.errInvalidInput, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
			return null;
		}

		if (handle == 0)
		{
			setError(ErrorCodes.errNoHandle, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
			return null;
		}

		byte[] result = bridge.HMAC_hmac(handle, srcData, srcData.length);
		if (!this.checkResult(handle, Thread.currentThread().getStackTrace()[2].toString()))
		{
			return null;
		}
		
		return result;
	}

	/**
	 * Both the algorithm name and the secret must be non-empty. The secret's length is passed
	 * explicitly to the native call.
	 */
	public int initInstance(String mdName, byte[] secret)
	{
		if (mdName == null || mdName.isEmpty() || secret == null || secret.length == 0)
			return setError(ErrorCodes.errInvalidInput, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());

		if (handle == 0)
		{
			if (0 == (handle = bridge.HMAC_create()))
				return setError(ErrorCodes.errInvalidInput, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
		}

		int ret = bridge.HMAC_initInstance(handle, mdName, secret, secret.length);
		
		this.checkResult(handle, Thread.currentThread().getStackTrace()[2].toString());

		return ret;
	}

	/**
	 * Input is checked before the handle, the reverse of Digest.update, so empty data on a fresh
	 * object reports errInvalidInput.
	 */
	public int update( byte[] srcData)
	{
		if (srcData == null || srcData.length == 0)
			return setError(ErrorCodes.errInvalidInput, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());

		if (handle == 0)
			return setError(ErrorCodes.errNoHandle, "target has no create", Thread.currentThread().getStackTrace()[2].toString());

		int result = bridge.HMAC_update(handle, srcData, srcData.length);
		
		this.checkResult(handle, Thread.currentThread().getStackTrace()[2].toString());

		return result;
	}

	/**
	 * isSalt is forwarded to the native call unchanged; this class does not interpret it.
	 */
	public int initInstance(String mdName, byte[] secret, int isSalt)
	{
		if (mdName == null || mdName.isEmpty() || secret == null || secret.length == 0)
			return setError(ErrorCodes.errInvalidInput, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());

		if (handle == 0)
		{
			if (0 == (handle = bridge.HMAC_create()))
				return setError(ErrorCodes.errInvalidInput, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
		}

		int ret = bridge.HMAC_initInstance1(handle, mdName, secret, secret.length, isSalt);
		
		this.checkResult(handle, Thread.currentThread().getStackTrace()[2].toString());

		return ret;
	}
}
