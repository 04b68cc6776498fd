/*
 * Drives a native message digest. initInstance creates the handle if needed and selects the
 * algorithm by name, optionally with an engine type. Data then goes either in one call through
 * digest, or step by step through init, update and doFinal. No constructor takes a handle, so
 * every other method reports errNoHandle until initInstance has created one. Byte-array methods
 * return null on any failure.
 */
package com.my.topesa;

public class Digest extends BaseNativeObject{

	/**
	 * Runs the native init on the existing handle. It does not create a handle, so initInstance
	 * must be called first.
	 */
	public int init()
	{
		if (handle == 0)
			return setError(ErrorCodes.errNoHandle, "target has no create", Thread.currentThread().getStackTrace()[2].toString());

		int result = bridge.MD_init(handle);
		this.checkResult(handle, Thread.currentThread().getStackTrace()[2].toString());

		return result;
	}
	
	/**
	 * One-call digest of the whole array, with the array length passed alongside it. Empty input
	 * is rejected before the handle check, so an empty array yields null with errInvalidInput even
	 * on a fresh object.
	 */
	public byte[] digest(byte[] srcData)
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

		byte[] result =bridge.MD_digest(handle, srcData, srcData.length);
		
		if (!this.checkResult(handle, Thread.currentThread().getStackTrace()[2].toString()))
		{
			return null;
		}
		
		return result;
	}

	/**
	 * Ends an update sequence and returns the native result bytes, or null when checkResult fails.
	 */
	public byte[] doFinal()
	{
		if (handle == 0)
		{
			setError(ErrorCodes.errNoHandle, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
			return null;
		}

		byte[] result = bridge.MD_final(handle);
		
		if (!this.checkResult(handle, Thread.currentThread().getStackTrace()[2].toString()))
		{
			return null;
		}
		
		return result;
	}

	/**
	 * Returns the result length as reported natively. With a zero handle, setError's value is
	 * returned in its place, so callers must check for that before using the number as a size.
	 */
	public int getResultSize()
	{
		if (handle == 0)
			return setError(ErrorCodes.errNoHandle, "target has no create", Thread.currentThread().getStackTrace()[2].toString());

		int result = bridge.MD_getResultSize(handle);
		
		this.checkResult(handle, Thread.currentThread().getStackTrace()[2].toString());

		return result;
	}

	public int initInstance(String mdName)
	{
		if (mdName == null || mdName.isEmpty())
			return setError(ErrorCodes.errInvalidInput, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());

		if (handle == 0)
		{
			if (0 == (handle = bridge.MD_create()))
				return setError(ErrorCodes.errInvalidInput, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
		}

		int ret = bridge.MD_initInstance(handle, mdName);
		
		this.checkResult(handle, Thread.currentThread().getStackTrace()[2].toString());

		return ret;
	}

	/**
	 * Unlike digest, the handle is checked before the input. A fresh object given empty input
	 * therefore reports errNoHandle rather than errInvalidInput.
	 */
	public int update( byte[] srcData)
	{
		if (handle == 0)
			return setError(ErrorCodes.errNoHandle, "target has no create", Thread.currentThread().getStackTrace()[2].toString());

		if (srcData == null || srcData.length == 0)
			return setError(ErrorCodes.errInvalidInput, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());

		int result = bridge.MD_update(handle, srcData, srcData.length);
		this.checkResult(handle, Thread.currentThread().getStackTrace()[2].toString());

		return result;
	}

	/**
	 * Unlike the one-argument overload, empty input here returns errInvalidInput directly and
	 * ignores setError's own return value.
	 */
	public int initInstance(String mdName, int engineType)
	{
		if (mdName == null || mdName.isEmpty())
		{
			setError(ErrorCodes.errInvalidInput, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
			return ErrorCodes.errInvalidInput;
		}

		if (handle == 0)
		{
			if (0 == (handle = bridge.MD_create()))
				return setError(ErrorCodes.errInvalidInput, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
		}

		int ret = bridge.MD_initInstance1(handle, mdName, engineType);
		
		checkResult(handle, Thread.currentThread().getStackTrace()[2].toString());
		
		return ret;
	}
}
