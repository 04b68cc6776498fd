/*
 * Read-only view over a native certificate collection whose handle is supplied at construction.
 * getSize reports the count, and get wraps one element as a borrowed Certificate.
 */
package com.my.topesa;

public class CertificateList extends BaseNativeObject {

	public CertificateList(long h, boolean borrowed)
	{
		super(h, borrowed);
	}
	
	public int getSize()
	{
		if (handle == 0)
			return setError(ErrorCodes.errNoHandle, "target has no create", Thread.currentThread().getStackTrace()[2].toString());

		int result = bridge.CERTS_getSize(handle);
		
		this.checkResult(handle, Thread.currentThread().getStackTrace()[2].toString());

		return result;
	}
	
	public Certificate get(int index)
	{
		if (handle == 0)
		{
			setError(ErrorCodes.errNoHandle, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
			return null;
		}

		// The index is passed to the native side without any range check here. An out-of-range
		// index surfaces only through checkResult, which makes get return null.
		long c = bridge.CERTS_get(handle, index);
		if (!this.checkResult(handle, Thread.currentThread().getStackTrace()[2].toString()))
		{
			return null;
		}
		
		return new Certificate(c, true);
	}
}
