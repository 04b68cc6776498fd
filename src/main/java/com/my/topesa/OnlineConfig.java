/*
 * Singleton that passes online service settings to a native configuration object. Whichever of its
 * three methods is called first fetches the handle. Each method returns the bridge's code directly
 * without consulting checkResult, and a failed handle fetch is reported as errInvalidInput.
 */
package com.my.topesa;

public class OnlineConfig extends BaseNativeObject {
	
	private static OnlineConfig _instance = new OnlineConfig();
	
	private OnlineConfig()
	{		
	}

	public synchronized static OnlineConfig getInstance()
	{
		return _instance;
	}

	public int updateAuthenToken(String token)
	{
		if (this.handle == 0)
		{
			if (0 == (this.handle = bridge.OLGC_getInstance()))
				return setError(ErrorCodes.errInvalidInput, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
		}

		return bridge.OLGC_updateAuthenToken(this.handle, token);
	}

	public int setOnlineConfig(String baseUrl, String appId, String appSecret, String token, int connTimeoutMilliSec, int readTimeoutMilliSec, int tryTimes)
	{
		if (this.handle == 0)
		{
			if (0 == (this.handle = bridge.OLGC_getInstance()))
				return setError(ErrorCodes.errInvalidInput, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
		}

		return bridge.OLGC_setOnlineConfig(this.handle, baseUrl, appId, appSecret, token, connTimeoutMilliSec, readTimeoutMilliSec, tryTimes);
	}

	/**
	 * The parameter order differs from setOnlineConfig: tryTimes comes before the two timeouts,
	 * and no token is passed.
	 */
	public int setOnlineConfigBasic(String baseUrl, String appId, String appSecret, int tryTimes, int connTimeoutMilliSec, int readTimeoutMilliSec)
	{
		if (this.handle == 0)
		{
			if (0 == (this.handle = bridge.OLGC_getInstance()))
				return setError(ErrorCodes.errInvalidInput, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
		}

		return bridge.OLGC_setOnlineConfig2(this.handle, baseUrl, appId, appSecret, tryTimes, connTimeoutMilliSec, readTimeoutMilliSec);
	}

}
