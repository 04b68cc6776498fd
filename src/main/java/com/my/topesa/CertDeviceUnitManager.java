/*
 * Wraps a native device-unit manager kept in the inherited handle. initInstance or initWithType
 * create it lazily with bridge.CDUM_create and initialise it, either plainly or with a provider
 * type. Listing unit names, reading the provider type and the exist lookup all need that handle;
 * without it they record errNoHandle and return its code or null. Each native call is followed by
 * checkResult with the caller's stack frame, and the native value is returned whatever that check
 * reports.
 */
package com.my.topesa;

public class CertDeviceUnitManager extends BaseNativeObject {
    public CertDeviceUnitManager( ) {
    }

    public int initInstance() {
        if ( handle == 0) {
            handle = bridge.CDUM_create();
            if ( handle == 0) {
                return setError(ErrorCodes.errInvalidInput, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
            }
        }        
        int result = bridge.CDUM_initInstance(handle);
        checkResult(handle, Thread.currentThread().getStackTrace()[2].toString());
        return result;
    }

    public String[] getDeviceUnitNames() {
        if (handle == 0) {
            setError(ErrorCodes.errNoHandle,"target has no create", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        String[] result = bridge.CDUM_getDeviceUnitNameList(handle);
        checkResult(handle, Thread.currentThread().getStackTrace()[2].toString());
        return result;
    }

    public int getProviderType() {
        if (handle == 0) {
            return setError(ErrorCodes.errNoHandle,"target has no create", Thread.currentThread().getStackTrace()[2].toString());
        }
        int result = bridge.CDUM_getProviderType(handle);
        checkResult(handle, Thread.currentThread().getStackTrace()[2].toString());
        return result;
    }

    /**
     * A handle already made by initInstance is reused, so calling both methods initialises the
     * same native object again, this time with the given provider type.
     */
    public int initWithType(int providerType) {
        if ( handle == 0) {
            handle = bridge.CDUM_create();
            if ( handle == 0) {
                return setError(ErrorCodes.errInvalidInput, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
            }
        }        
        int result = bridge.CDUM_initInstance1(handle, providerType);
        checkResult(handle, Thread.currentThread().getStackTrace()[2].toString());
        return result;
    }

    /**
     * The name is checked before the handle, so an empty name is reported as errInvalidInput even
     * when there is no handle. Otherwise the int from bridge.CDUM_exist is returned unchanged.
     */
    public int exist(String deviceUnitName) {
        if (isNullOrEmpty(deviceUnitName)) {
            return setError(ErrorCodes.errInvalidInput, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
        }
        if (handle == 0) {
            return setError(ErrorCodes.errNoHandle,"target has no create", Thread.currentThread().getStackTrace()[2].toString());
        }
        int result = bridge.CDUM_exist(handle, deviceUnitName);
        checkResult(handle, Thread.currentThread().getStackTrace()[2].toString());
        return result;
    }
}
