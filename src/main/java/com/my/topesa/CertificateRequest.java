/*
 * Wraps a native certificate request handle given at construction and exposes only its base64
 * encoding. It returns null when the handle is zero or when checkResult reports failure.
 */
package com.my.topesa;

public class CertificateRequest extends BaseNativeObject {

	public CertificateRequest(long h, boolean borrowed)
	{
		super(h, borrowed);
	}

	public String getB64Encoded()
	{
		if (handle == 0)
		{
			setError(ErrorCodes.errNoHandle, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
			return null;
		}

		String result = bridge.CSR_getB64Encoded(handle);
		if (!this.checkResult(handle, Thread.currentThread().getStackTrace()[2].toString()))
		{
			return null;
		}
				
		return result;
	}
}
