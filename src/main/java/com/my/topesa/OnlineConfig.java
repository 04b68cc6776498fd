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

	public int setOnlineConfig(String host, String entityCd, String partyCd, String procName, int sgndCnt, int encCnt, int decCnt)
	{
		if (this.handle == 0)
		{
			if (0 == (this.handle = bridge.OLGC_getInstance()))
				return setError(ErrorCodes.errInvalidInput, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
		}

		return bridge.OLGC_setOnlineConfig(this.handle, host, entityCd, partyCd, procName, sgndCnt, encCnt, decCnt);
	}

	public int setOnlineConfigBasic(String host, String entityCd, String partyCd, int sgndCnt, int encCnt, int decCnt)
	{
		if (this.handle == 0)
		{
			if (0 == (this.handle = bridge.OLGC_getInstance()))
				return setError(ErrorCodes.errInvalidInput, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
		}

		return bridge.OLGC_setOnlineConfig2(this.handle, host, entityCd, partyCd, sgndCnt, encCnt, decCnt);
	}

}
