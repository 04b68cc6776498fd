/*
 * Wraps a native device-unit object kept in the inherited handle. The four init variants create
 * that handle lazily through bridge.CDU_create and then initialise it with no argument, a name, a
 * provider type, or both. The getters and createCertStore never create a handle, so an init call
 * must come first. Without one they record errNoHandle through setError and return its code, or
 * null. Each native call is followed by checkResult with the handle and the caller's stack frame.
 * getCertStore alone uses that boolean, to choose between wrapping the store handle and returning
 * null.
 */
package com.my.topesa;

public class CertDeviceUnit extends BaseNativeObject {

    public CertDeviceUnit() {
    }

    /**
     * A handle left by an earlier init call is kept and only initialised again. If creation yields
     * 0, the setError code is returned and no native init runs.
     */
    public int initInstance() {
        if ( handle == 0) {
            handle = bridge.CDU_create();
            if ( handle == 0) {
                return setError(ErrorCodes.errInvalidInput, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
            }
        }        
        int result = bridge.CDU_initInstance(handle);
        // Index 2 of the stack trace is the frame that called this method, since 0 is
        // getStackTrace and 1 is this method, so the recorded location is the caller's. The native
        // result is returned whatever checkResult reports.
        checkResult(handle, Thread.currentThread().getStackTrace()[2].toString());
        return result;
    }


    /**
     * The name is checked before any native object is created, so a null or empty name leaves the
     * handle as it was, possibly still 0.
     */
    public int initWithName(String name) {
        if (isNullOrEmpty(name)) {
            return setError(ErrorCodes.errInvalidInput, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
        }
        if ( handle == 0) {
            handle = bridge.CDU_create();
            if ( handle == 0) {
                return setError(ErrorCodes.errInvalidInput, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
            }
        }        
        int result = bridge.CDU_initInstance2(handle, name);
        checkResult(handle, Thread.currentThread().getStackTrace()[2].toString());
        return result;
    }

    /**
     * providerType reaches CDU_initInstance1 without a range check. As in initInstance, there is
     * no argument check before creation.
     */
    public int initWithType(int providerType) {
        if ( handle == 0) {
            handle = bridge.CDU_create();
            if ( handle == 0) {
                return setError(ErrorCodes.errInvalidInput, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
            }
        }        
        int result = bridge.CDU_initInstance1(handle, providerType);
        checkResult(handle, Thread.currentThread().getStackTrace()[2].toString());
        return result;
    }

    /**
     * Follows the same validate, create, then init path as initWithName, with the provider type
     * added to the native call.
     */
    public int initWithNameAndType(String name, int providerType) {
        if (isNullOrEmpty(name)) {
            return setError(ErrorCodes.errInvalidInput, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
        }
        if ( handle == 0) {
            handle = bridge.CDU_create();
            if ( handle == 0) {
                return setError(ErrorCodes.errInvalidInput, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
            }
        }        
        int result = bridge.CDU_initInstance3(handle, name, providerType);
        checkResult(handle, Thread.currentThread().getStackTrace()[2].toString());
        return result;
    }

    /**
     * Because the return type is a String, a missing handle is reported as null, while the
     * errNoHandle code is only recorded.
     */
    public String getName() {
        if (handle == 0) {
            setError(ErrorCodes.errNoHandle,"target has no create", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        String result = bridge.CDU_getName(handle);
        checkResult(handle, Thread.currentThread().getStackTrace()[2].toString());
        return result;
    }

    public int getProviderType() {
        if (handle == 0) {
            return setError(ErrorCodes.errNoHandle,"target has no create", Thread.currentThread().getStackTrace()[2].toString());
        }
        int result = bridge.CDU_getProviderType(handle);
        checkResult(handle, Thread.currentThread().getStackTrace()[2].toString());
        return result;
    }

    /**
     * The array from bridge.CDU_getCertStoreNameList is returned as it came, whether or not
     * checkResult reports a failure.
     */
    public String[] getCertStoreNames() {
        if (handle == 0) {
            setError(ErrorCodes.errNoHandle,"target has no create", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        String[] result = bridge.CDU_getCertStoreNameList(handle);
        checkResult(handle, Thread.currentThread().getStackTrace()[2].toString());
        return result;
    }

    /**
     * The name check runs before the handle check, so an empty name yields errInvalidInput even
     * when no handle exists.
     */
    public CertStore getCertStore(String name) {
        if (isNullOrEmpty(name)) {
            setError(ErrorCodes.errInvalidInput, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        if (handle == 0) {
            setError(ErrorCodes.errNoHandle,"target has no create", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        // On a failed check the native handle is dropped and null is returned. On success the
        // store is wrapped with borrowed=true.
        long certStoreHandle = bridge.CDU_getCertStore(handle, name);
        if (checkResult(handle, Thread.currentThread().getStackTrace()[2].toString())) {
            return new CertStore(certStoreHandle, true);
        } else {
            return null;
        }
    }

    public int createCertStore(String name, String adminPin, String userPin) {
        // This is rejected only when name, adminPin and userPin are all null or empty. Any one
        // non-empty value lets the call reach the native side.
        if (isNullOrEmpty(name) && (adminPin == null || adminPin.isEmpty()) && (userPin == null || userPin.isEmpty())) {
            return setError(ErrorCodes.errInvalidInput, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
        }
        // The handle is checked only after the input test, so an all-empty call on an uncreated
        // unit reports errInvalidInput rather than errNoHandle.
        if (handle == 0) {
            return setError(ErrorCodes.errNoHandle,"target has no create", Thread.currentThread().getStackTrace()[2].toString());
        }
        int result = bridge.CDU_createCertStore(handle, name, adminPin, userPin);
        checkResult(handle, Thread.currentThread().getStackTrace()[2].toString());
        return result;
    }
}
