/*
 * Holds the process-wide native crypto context through a single instance built when the class
 * loads. initialize takes its handle from bridge.GCS_getGlobalHandle, after which the default
 * provider type can be read or set. setLicense first verifies the license in Java with
 * LicenseVerifier, and only a zero result lets it hand the license to the native side. The static
 * licenseStatus, shared by all callers, holds 0 for success and -1 otherwise, and checkLicense
 * reads it.
 */
package com.my.topesa;

import android.content.Context;

public class CryptoManager extends BaseNativeObject {
    private static CryptoManager INSTANCE = new CryptoManager();

    /**
     * Starts at -1, so checkLicense fails until a setLicense or setLicense2 call succeeds.
     */
    public static int licenseStatus = -1;

    public static synchronized CryptoManager getInstance() {
        return INSTANCE;
    }

    // Returns 0 when a valid license has been set, otherwise records and returns the license error.
    public int checkLicense() {
        int licStatus =  licenseStatus;
        if (licStatus == 0) return  licStatus;
        return setError(ErrorCodes.errReserved2, "err liense", Thread.currentThread().getStackTrace()[2].toString());
    }

    private CryptoManager() {
    }

    public int initialize() {
        if (handle == 0) {
            handle = bridge.GCS_getGlobalHandle();
            if ( handle == 0) {
                return setError(ErrorCodes.errInvalidInput, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
            }
        }
        int result = bridge.GCS_initialize(handle);
        checkResult(handle, Thread.currentThread().getStackTrace()[2].toString());
        return result;
    }
    public int getDefaultProviderType() {
        if (handle == 0) {
            return setError(ErrorCodes.errNoHandle,"target has no create", Thread.currentThread().getStackTrace()[2].toString());
        }
        int result = bridge.GCS_getDefaultProviderType(handle);
        checkResult(handle, Thread.currentThread().getStackTrace()[2].toString());
        return result;
    }
    public int setDefaultProviderType(int providerType) {
        if (handle == 0) {
            return setError(ErrorCodes.errNoHandle,"target has no create", Thread.currentThread().getStackTrace()[2].toString());
        }
        int result = bridge.GCS_setDefaultProviderType(handle, providerType);
        checkResult(handle, Thread.currentThread().getStackTrace()[2].toString());
        return result;
    }
    public int setLicense(String license, Context context) {

    	int liRststus = 0;
		int left = LicenseVerifier.getInstance().verify(license, context);
		// Any nonzero verifier result, for example 3, becomes -1. It is stored before the native
		// call, so a failed check leaves licenseStatus at -1 and skips bridge.GCS_setLicense.
		liRststus = (left == 0) ? 0 : -1;
		licenseStatus = liRststus;

		if(liRststus != 0){
			return setError(ErrorCodes.errReserved2, "err liense", Thread.currentThread().getStackTrace()[2].toString());
		}
		int result = bridge.GCS_setLicense(handle, license);
		// A nonzero native result also lowers the status to -1, so licenseStatus ends at 0 only
		// when both the Java and the native checks pass.
		if(result != 0){
			liRststus = -1;
		}
		licenseStatus = liRststus;
		checkResult(handle, Thread.currentThread().getStackTrace()[2].toString());
        return result;
    }

    /**
     * Skips the Java verification and sets licenseStatus from the native result alone. context is
     * not used.
     */
    public int setLicense2(String license, Context context) {
        int result = bridge.GCS_setLicense(handle, license);

        licenseStatus = result == 0 ? 0 : -1;
        checkResult(handle, Thread.currentThread().getStackTrace()[2].toString());
        return result;
    }
}
