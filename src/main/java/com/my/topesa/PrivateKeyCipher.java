/*
 * Wraps a native private-key object, identified by a long handle, and exposes signing of data,
 * signing of a hash, and decryption through calls on bridge. Each method follows the same
 * sequence: reject null or empty arguments, reject a zero handle, call the native function with
 * the array and its length, then return null if checkResult fails. Failures go to setError or
 * checkResult along with a stack frame string, so callers must test the result for null.
 */
package com.my.topesa;

/**
 * @apiDefine setPrivateKeyCipher 私钥接口
 */
public class PrivateKeyCipher extends BaseNativeObject {
    /**
     * handle and borrowed go unchanged to BaseNativeObject; with a handle of 0, any method below
     * that gets valid input fails with errNoHandle.
     */
    public PrivateKeyCipher(long handle, boolean borrowed) {
        super(handle, borrowed);
    }

    /**
     * @apiGroup setPrivateKeyCipher
     * @apiDescription 私钥签名原文
     * @apiParam {String} digestName 签名算法
     * @apiParam {byte[]} data 待签名数据
     * @apiSuccess {byte} 返回数据
     */
    public byte[] sign(String digestName, byte[] data) {
        // 校验参数
        if (digestName == null
                || digestName.isEmpty()
                || data == null
                || data.length == 0) {
            // Arguments are checked before the handle, so sign(null, ...) on an object whose
            // handle is 0 reports errInvalidInput, not errNoHandle.
            StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[2];
            setError(ErrorCodes.errInvalidInput, "input param is empty", stackTraceElement.toString());
            return null;
        }

        if (handle == 0) {
            StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[2];
            setError(ErrorCodes.errNoHandle, "target has no create", stackTraceElement.toString());
            return null;
        }

        // The length is passed beside the array, so a 32-byte message sends 32. res is returned
        // only if checkResult on this handle passes; otherwise null replaces it.
        byte[] res = bridge.PRIK_sign(handle, digestName, data, data.length);

        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[2];
        if (!checkResult(this.handle, stackTraceElement.toString())) {
            return null;
        }

        return res;
    }

    /**
     * @apiGroup setPrivateKeyCipher
     * @apiDescription 私钥解密
     * @apiParam {byte[]} data 待解密的数据
     * @apiSuccess {byte} 返回数据
     */
    public byte[] decrypt(byte[] data) {
        // decrypt takes no algorithm name, so only data is checked; a zero-length array returns
        // null and never reaches the bridge.
        if (data == null
                || data.length == 0) {
            StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[2];
            setError(ErrorCodes.errInvalidInput, "input param is empty", stackTraceElement.toString());
            return null;
        }

        if (handle == 0) {
            StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[2];
            setError(ErrorCodes.errNoHandle, "target has no create", stackTraceElement.toString());
            return null;
        }

        byte[] res = bridge.PRIK_decrypt(handle, data,data.length);

        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[2];
        if (!checkResult(this.handle, stackTraceElement.toString())) {
            return null;
        }

        return res;
    }
    /**
     * @apiGroup setPrivateKeyCipher
     * @apiDescription 私钥签名hash值
     * @apiParam {String} digestName 签名算法
     * @apiParam {byte[]} data 待签名的hash值
     * @apiSuccess {byte} 返回数据
     */
    public byte[] signHash(String digestName, byte[] data) {
        // 校验参数
        if (digestName == null
                || digestName.isEmpty()
                || data == null
                || data.length == 0) {
            StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[2];
            setError(ErrorCodes.errInvalidInput, "input param is empty", stackTraceElement.toString());
            return null;
        }

        if (handle == 0) {
            StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[2];
            setError(ErrorCodes.errNoHandle, "target has no create", stackTraceElement.toString());
            return null;
        }

        // Same flow as sign; only the native entry point differs. A 32-byte array is passed with
        // length 32.
        byte[] res = bridge.PRIK_signHash(handle, digestName, data, data.length);

        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[2];
        if (!checkResult(this.handle, stackTraceElement.toString())) {
            return null;
        }

        return res;
    }

}
