/*
 * Process-wide singleton that fetches its native handle lazily on the first setDefaultDBPath call
 * and forwards the path to it.
 */
package com.my.topesa;

public class DatabaseManager extends BaseNativeObject {
	
	private static DatabaseManager _instance = new DatabaseManager();

	public synchronized static DatabaseManager getInstance()
	{
		return _instance;
	}

	public void setDefaultDBPath( String path)
	{
		if (0 == this.handle)
		{
			if (0 == (this.handle = bridge.CGC_getInstance()))
			{
				setError(ErrorCodes.errInvalidInput, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
				return;
			}
		}
		
		// The bridge's result is discarded, and checkResult is not called after this step.
		bridge.CGC_setDefaultDBPath(this.handle, path);
	}

}
