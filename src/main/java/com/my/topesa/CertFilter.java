/*
 * Sets search criteria on a native certificate filter: reference time, issuer, subject, serial
 * number, key usage and a regex flag, and clear can also be called on it. Each setter checks its
 * argument first and then the handle. On failure it records an error through setError and returns
 * that code. Otherwise it forwards to the matching bridge.CF_ call and returns its result after
 * checkResult. Since the handle always comes from the constructor, the filter works only when that
 * handle is non-zero.
 */
package com.my.topesa;

/**
 * Has no creating constructor and only wraps an existing native handle. CertStore.getCertFilter
 * builds it with borrowed=true.
 */
public class CertFilter extends BaseNativeObject {
    public CertFilter(long handle, boolean borrowed) {
        super(handle, borrowed);
    }

    /**
     * Only a time of exactly 0 counts as empty. Any other value, negative ones included, is
     * forwarded unchanged to CF_setReferenceTime.
     */
    public int setReferenceTime(long time) {
        if (time == 0) {
            return setError(ErrorCodes.errInvalidInput,"input param is empty", Thread.currentThread().getStackTrace()[2].toString());
        }
        if (handle == 0) {
            return setError(ErrorCodes.errNoHandle,"target has no create", Thread.currentThread().getStackTrace()[2].toString());
        }
        int result = bridge.CF_setReferenceTime(handle, time);
        checkResult(handle, Thread.currentThread().getStackTrace()[2].toString());
        return result;
    }

    /**
     * Returns nothing, so a missing handle or a native failure can be seen only through the error
     * recorded by setError or checkResult.
     */
    public void clear() {
        if (handle == 0) {
            setError(ErrorCodes.errNoHandle,"target has no create", Thread.currentThread().getStackTrace()[2].toString());
            return;
        }
        bridge.CF_clear(handle);
        checkResult(handle, Thread.currentThread().getStackTrace()[2].toString());
    }

    /**
     * The issuer, serial number and subject setters reject null or empty strings before looking at
     * the handle, so when both are wrong the input error is the one recorded.
     */
    public int setIssuer(String issuer) {
        if (isNullOrEmpty(issuer)) {
            return setError(ErrorCodes.errInvalidInput,"input param is empty", Thread.currentThread().getStackTrace()[2].toString());
        }
        if (handle == 0) {
            return setError(ErrorCodes.errNoHandle,"target has no create", Thread.currentThread().getStackTrace()[2].toString());
        }
        int result = bridge.CF_setIssuer(handle, issuer);
        checkResult(handle, Thread.currentThread().getStackTrace()[2].toString());
        return result;
    }

    /**
     * keyUsage here, and regexFlag in the next setter, are not validated. A value of 0 is
     * forwarded like any other.
     */
    public int setKeyUsage(int keyUsage) {
        if (handle == 0) {
            return setError(ErrorCodes.errNoHandle,"target has no create", Thread.currentThread().getStackTrace()[2].toString());
        }
        int result = bridge.CF_setKeyUsage(handle, keyUsage);
        checkResult(handle, Thread.currentThread().getStackTrace()[2].toString());
        return result;
    }

    public int setRegexFlag(int regexFlag) {
        if (handle == 0) {
            return setError(ErrorCodes.errNoHandle,"target has no create", Thread.currentThread().getStackTrace()[2].toString());
        }
        int result = bridge.CF_setRegexFlag(handle, regexFlag);
        checkResult(handle, Thread.currentThread().getStackTrace()[2].toString());
        return result;
    }

    public int setSerialNumber(String serialNumber) {
        if (isNullOrEmpty(serialNumber)) {
            return setError(ErrorCodes.errInvalidInput,"input param is empty", Thread.currentThread().getStackTrace()[2].toString());
        }
        if (handle == 0) {
            return setError(ErrorCodes.errNoHandle,"target has no create", Thread.currentThread().getStackTrace()[2].toString());
        }
        int result = bridge.CF_setSerialNumber(handle, serialNumber);
        checkResult(handle, Thread.currentThread().getStackTrace()[2].toString());
        return result;
    }

    public int setSubject(String subject) {
        if (isNullOrEmpty(subject)) {
            return setError(ErrorCodes.errInvalidInput,"input param is empty", Thread.currentThread().getStackTrace()[2].toString());
        }
        if (handle == 0) {
            return setError(ErrorCodes.errNoHandle,"target has no create", Thread.currentThread().getStackTrace()[2].toString());
        }
        int result = bridge.CF_setSubject(handle, subject);
        checkResult(handle, Thread.currentThread().getStackTrace()[2].toString());
        return result;
    }
}
