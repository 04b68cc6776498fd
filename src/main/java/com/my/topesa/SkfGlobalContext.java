/*
 * Provides one shared context, created eagerly in a static field, for listing and registering
 * drivers through native calls. Its handle is obtained only inside registerDriver. getDriverCount
 * and getDriverName therefore report errNoHandle until a registerDriver call has passed validation
 * and received a nonzero handle.
 */
package com.my.topesa;

public class SkfGlobalContext extends BaseNativeObject {
    // 私有的静态成员变量，用于保存类的一个实例
    private static SkfGlobalContext instance = new SkfGlobalContext();

    // 公有的静态方法，用于获取类的实例
    public static synchronized SkfGlobalContext getInstance() {
        return instance;

    }

    /**
     * Returns the native count, or errNoHandle (0x06000002) when no handle exists; both come back
     * as an int, so compare the result against that code.
     */
    public int getDriverCount() {
        if (this.handle == 0) {
            return setError(ErrorCodes.errNoHandle, "target has no create",Thread.currentThread().getStackTrace()[2].toString());
        }
        int lRet= bridge.SKFGC_getDriverCount(this.handle);
        checkResult(this.handle,Thread.currentThread().getStackTrace()[2].toString());
        return lRet;
    }
    /**
     * nIndex is forwarded without a range check; any native error makes the result null.
     */
    public String getDriverName(int nIndex)

    {
        if (this.handle == 0) {
            setError(ErrorCodes.errNoHandle, "target has no create",Thread.currentThread().getStackTrace()[2].toString());

            return null;
        }
        String driverName= bridge.SKFGC_getDriverName(this.handle,nIndex);
        Boolean bRet=checkResult(this.handle,Thread.currentThread().getStackTrace()[2].toString());
        if(!bRet){
            return null;
        }
        return driverName;
    }

    /**
     * All the string and byte inputs are checked first, so empty values never trigger handle
     * acquisition; enableBatchSign is forwarded unchanged.
     */
    public int registerDriver(String pszDriverName,String strDriverPath,byte[] authenFileData,int enableBatchSign)
    {
        if(isNullOrEmpty(pszDriverName) ||isNullOrEmpty(strDriverPath) || authenFileData==null || authenFileData.length==0 ){
            return setError(ErrorCodes.errInvalidInput, "input param is empty",Thread.currentThread().getStackTrace()[2].toString());

        }

        if(this.handle==0){
            this.handle=bridge.SKFGC_getInstance();
        }
        if(this.handle==0){
            return setError(ErrorCodes.errInvalidInput, "input param is empty",Thread.currentThread().getStackTrace()[2].toString());

        }
        int nRet=bridge.SKFGC_registerDriver(this.handle,pszDriverName,strDriverPath,
                authenFileData,authenFileData.length,enableBatchSign);
        checkResult(this.handle,Thread.currentThread().getStackTrace()[2].toString());
        return nRet;


    }
}
