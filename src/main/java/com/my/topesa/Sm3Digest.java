/*
 * Drives a native digest object. initDigest or initDigestWithFlag create it lazily and initialise
 * it with a public key, the latter adding a chip id. update feeds data to it and doFinal returns
 * its output, while digest sends one buffer and returns bytes in a single call. reset calls the
 * native init again on the existing handle. update, digest, doFinal and reset all need a handle
 * from one of the init methods. Each array is sent with its length, and byte results are returned
 * only when checkResult succeeds.
 */
package com.my.topesa;

public class Sm3Digest extends BaseNativeObject {
    
    public Sm3Digest() {
    }

    /**
     * An empty key is rejected before creation, so a fresh instance keeps handle 0. This branch
     * returns ErrorCodes.errInvalidInput itself rather than the value from setError.
     */
    public int initDigest(byte[] publicKey) {
        if (publicKey == null || publicKey.length == 0) {
            setError(ErrorCodes.errInvalidInput,"input param is empty", Thread.currentThread().getStackTrace()[2].toString());
            return ErrorCodes.errInvalidInput;
        }
        if (handle == 0) {
            handle = bridge.ZSM3MD_create();
            if (handle == 0) {
                return setError(ErrorCodes.errInvalidInput, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
            }
        }
        int result = bridge.ZSM3MD_initInstance(handle, publicKey, publicKey.length);
        checkResult(handle, Thread.currentThread().getStackTrace()[2].toString());
        return result;
    }

    /**
     * Data must be non-empty. Each call forwards the whole array with its length to ZSM3MD_update.
     */
    public int update(byte[] data) {
        if (data == null || data.length == 0) {
            return setError(ErrorCodes.errInvalidInput,"input param is empty", Thread.currentThread().getStackTrace()[2].toString());
        }
        if (handle == 0) {
            return setError(ErrorCodes.errNoHandle,"target has no create", Thread.currentThread().getStackTrace()[2].toString());
        }
        int result = bridge.ZSM3MD_update(handle,  data, data.length);
        checkResult(handle, Thread.currentThread().getStackTrace()[2].toString());
        return result;
    }

    /**
     * The input is checked before the handle. If checkResult fails, null is returned in place of
     * the native bytes.
     */
    public byte[] digest(byte[] in) {
        if (in == null || in.length == 0) {
            setError(ErrorCodes.errInvalidInput,"input param is empty", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        if (handle == 0) {
            setError(ErrorCodes.errNoHandle,"target has no create", Thread.currentThread().getStackTrace()[2].toString());
            return null;            
        }
        byte[] result = bridge.ZSM3MD_digest(handle,  in, in.length);
        if (checkResult(handle, Thread.currentThread().getStackTrace()[2].toString())) {
            return result;
        } else {
            return null;
        }
    }
    
    public byte[] doFinal() {
        if (handle == 0) {
            setError(ErrorCodes.errNoHandle,"target has no create", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        byte[] result = bridge.ZSM3MD_final(handle);
        if (checkResult(handle, Thread.currentThread().getStackTrace()[2].toString())) {
            return result;
        } else {
            return null;
        }
    }

    /**
     * chipId goes to the native call unchanged and is not range-checked.
     */
    public int initDigestWithFlag(byte[] publicKey, int chipId) {
        if (publicKey == null || publicKey.length == 0) {
            setError(ErrorCodes.errInvalidInput,"input param is empty", Thread.currentThread().getStackTrace()[2].toString());
            return ErrorCodes.errInvalidInput;
        }
        if (handle == 0) {
            handle = bridge.ZSM3MD_create();
            if (handle == 0) {
                return setError(ErrorCodes.errInvalidInput, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
            }
        }
        // Follows the same path as initDigest, adding chipId to the native call through
        // ZSM3MD_initInstance1.
        int result = bridge.ZSM3MD_initInstance1(handle, publicKey, publicKey.length, chipId);
        checkResult(handle, Thread.currentThread().getStackTrace()[2].toString());
        return result;
    }

    /**
     * Works only on an existing handle and never creates one, so an init method must run first.
     */
    public int reset() {
        if (handle == 0) {
            return setError(ErrorCodes.errNoHandle,"target has no create", Thread.currentThread().getStackTrace()[2].toString());
        }
        int result = bridge.ZSM3MD_init(handle);
        checkResult(handle, Thread.currentThread().getStackTrace()[2].toString());
        return result;
    }
    
}
