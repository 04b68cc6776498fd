/*
 * Makes symmetric keys through a native generator. initInstance creates the generator handle.
 * generateSecretKey then builds a key from caller-supplied key bytes and an optional IV, while
 * generateSecretKeyByName produces one from a cipher name alone. Keys are returned as SymmetricKey
 * wrappers built with borrowed set to false, unlike the borrowed wrappers the other classes
 * return.
 */
package com.my.topesa;

public class KeyGenerator extends BaseNativeObject {
	
	public SymmetricKey generateSecretKey(String symmetricCipher, byte[] key, byte[] iv)
	{
		if (symmetricCipher == null || symmetricCipher.isEmpty() || key == null || key.length == 0)
		{
			setError(ErrorCodes.errInvalidInput, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
			return null;
		}

		if (handle == 0)
		{
			setError(ErrorCodes.errNoHandle, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
			return null;
		}

		long result;

		// A null IV and an empty IV are both sent as null with length 0, so the native call sees
		// the two cases the same way.
		if (iv != null && iv.length != 0)
			result = bridge.KG_generateSecretKey1(handle, symmetricCipher, key, key.length, iv, iv.length);
		else
			result = bridge.KG_generateSecretKey1(handle, symmetricCipher, key, key.length, null, 0);
		
		if (!this.checkResult(handle, Thread.currentThread().getStackTrace()[2].toString()))
		{
			return null;
		}			

		return new SymmetricKey(result, false);
	}

	public SymmetricKey generateSecretKeyByName(String symmetricCipher)
	{
		if (symmetricCipher == null || symmetricCipher.isEmpty())
		{
			setError(ErrorCodes.errInvalidInput, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
			return null;
		}

		if (handle == 0)
		{
			setError(ErrorCodes.errNoHandle, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
			return null;
		}

		long result = bridge.KG_generateSecretKey(handle, symmetricCipher);
		if (!this.checkResult(handle, Thread.currentThread().getStackTrace()[2].toString()))
		{
			return null;
		}
		
		return new SymmetricKey( result, false);
	}

	/**
	 * Takes no arguments and creates the handle only if it is absent. A creation failure is
	 * reported as errInvalidInput.
	 */
	public int initInstance()
	{
		if (handle == 0)
		{
			if (0 == (handle = bridge.KG_create()))
				return setError(ErrorCodes.errInvalidInput, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
		}

		int ret = bridge.KG_initInstance(handle);
		
		this.checkResult(handle, Thread.currentThread().getStackTrace()[2].toString());

		return ret;
	}

}
