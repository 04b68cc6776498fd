/*
 * Wraps a native PIN access-control handle, such as the borrowed one KeyStore.getAccessControl
 * returns. It forwards PIN changes, login, logout and user PIN resets to that handle. The methods
 * reject empty PIN strings before checking the handle. Each returns the bridge's code and calls
 * checkResult without acting on its answer.
 */
package com.my.topesa;

public class PinAuthenticator extends BaseNativeObject {
	
	public PinAuthenticator(long handle, boolean borrowed)
	{
		super(handle, borrowed);
	}

	/**
	 * Both PINs must be non-empty. usePinType is forwarded to the native call unchanged.
	 */
	public int changePin(String oldPin, String newPin, int usePinType)
	{
		if (oldPin == null || oldPin.isEmpty() || newPin == null || newPin.isEmpty())
			return setError(ErrorCodes.errInvalidInput, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());

		if (handle == 0)
			return setError(ErrorCodes.errNoHandle, "target has no create", Thread.currentThread().getStackTrace()[2].toString());

		int result = bridge.PAC_changePin(handle, oldPin, newPin, usePinType);
			
		this.checkResult(handle, Thread.currentThread().getStackTrace()[2].toString());
			
		return result;
	}

	public int login(String pin)
	{
		if (pin == null || pin.isEmpty())
			return setError(ErrorCodes.errInvalidInput, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());

		if (handle == 0)
			return setError(ErrorCodes.errNoHandle, "target has no create", Thread.currentThread().getStackTrace()[2].toString());

		int result = bridge.PAC_login(handle,pin);

		this.checkResult(handle, Thread.currentThread().getStackTrace()[2].toString());

		return result;
	}

	/**
	 * With no handle, this returns errNoHandle itself rather than setError's value, unlike login
	 * and changePin.
	 */
	public int logout()
	{
		if (handle == 0)
		{
			setError(ErrorCodes.errNoHandle, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
			return ErrorCodes.errNoHandle;
		}

		int result = bridge.PAC_logout(handle);

		this.checkResult(handle, Thread.currentThread().getStackTrace()[2].toString());

		return result;
	}
	
	/**
	 * Both the admin PIN and the new user PIN must be non-empty before the handle is checked.
	 */
	public int resetUserPin(String adminPin, String  newUserPin)
	{
		if (adminPin == null || adminPin.isEmpty() || newUserPin == null || newUserPin.isEmpty())
			return setError(ErrorCodes.errInvalidInput, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());

		if (handle == 0)
			return setError(ErrorCodes.errNoHandle, "target has no create", Thread.currentThread().getStackTrace()[2].toString());

		int result = bridge.PAC_resetUserPin(handle, adminPin, newUserPin);

		this.checkResult(handle, Thread.currentThread().getStackTrace()[2].toString());

		return result;
	}

}
