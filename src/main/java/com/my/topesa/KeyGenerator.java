package com.my.topesa;

public class KeyGenerator extends BaseNativeObject {
	
	public SymmetricKey generateSecretKey(String symmetricCipher, byte[] password, byte[] salt)
	{
		if (symmetricCipher == null || symmetricCipher.isEmpty() || password == null || password.length == 0)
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

		if (salt != null && salt.length != 0)
			result = bridge.KG_generateSecretKey1(handle, symmetricCipher, password, password.length, salt, salt.length);
		else
			result = bridge.KG_generateSecretKey1(handle, symmetricCipher, password, password.length, null, 0);
		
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
