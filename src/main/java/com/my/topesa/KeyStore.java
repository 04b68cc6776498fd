/*
 * Wraps a native key store handle supplied at construction and exposes its access control as a
 * borrowed PinAuthenticator. It returns null when the handle is zero or when checkResult fails.
 */
package com.my.topesa;

public class KeyStore extends BaseNativeObject {
	
	public KeyStore(long h, boolean borrowed)
	{
		super(h, borrowed);
	}

	public PinAuthenticator getAccessControl()
	{
		if (handle == 0)
		{
			setError(ErrorCodes.errNoHandle, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
			return null;
		}

		long result = bridge.KS_getAccessControl(handle);
		if (!this.checkResult(handle, Thread.currentThread().getStackTrace()[2].toString()))
		{
			return null;
		}
		
		return new PinAuthenticator(result, true);
	}

}
