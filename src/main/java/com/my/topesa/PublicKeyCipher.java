/*
 * Wraps a native public-key object, identified by its long handle, and forwards verification,
 * encryption and key inspection to bridge. Methods that return bytes or a String follow one path:
 * check the arguments, require a non-zero handle, make the native call, then return null if
 * checkResult fails. The two verify methods return an int instead. When a check fails before the
 * call they return an error value; otherwise they return the native result code, whatever
 * checkResult reports. getAlg and getEncoded take no input, so the handle check is their only
 * guard.
 */
package com.my.topesa;

/**
 * @apiDefine getPublicKeyCipher 公钥接口
 */
public class PublicKeyCipher extends BaseNativeObject {
    /**
     * Arguments pass unchanged to BaseNativeObject; a handle of 0 makes every method here fail
     * with errNoHandle once its arguments pass their checks.
     */
    public PublicKeyCipher(long handle, boolean borrowed) {
        super(handle, borrowed);
    }

    /**
     * @apiGroup getPublicKeyCipher
     * @apiDescription 公钥验签
     * @apiParam {String} digestName 签名算法
     * @apiParam {byte[]} data 待验证签名的原文
     * @apiParam {byte[]} sign 签名值
     * @apiSuccess {int} 返回码
     */
    public int verify(String digestName, byte[] data, byte[] sign) {
        // 校验参数
        if (digestName == null || digestName.isEmpty() || data == null || data.length == 0 || sign == null || sign.length == 0) {
            // The six conditions short-circuit left to right, so a null sign array is caught
            // before sign.length is read. The value returned is the errInvalidInput constant
            // itself, after setError has recorded it.
            StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[2];
            setError(ErrorCodes.errInvalidInput, "input param is empty", stackTraceElement.toString());
            return ErrorCodes.errInvalidInput;
        }

        if (handle == 0) {
            StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[2];
            setError(ErrorCodes.errNoHandle, "target has no create", stackTraceElement.toString());
            return ErrorCodes.errNoHandle;
        }

        // Both arrays travel with their lengths, so 100 bytes of data and a 64-byte signature pass
        // 100 and 64.
        int res = bridge.PUBK_verify(handle, digestName, data, data.length, sign, sign.length);

        // 结果码直接返回，这里只记录错误
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[2];
        checkResult(this.handle, stackTraceElement.toString());

        return res;
    }

    /**
     * @apiGroup getPublicKeyCipher
     * @apiDescription 公钥加密
     * @apiParam {byte[]} data 待加密的数据
     * @apiSuccess {byte} 返回数据
     */
    public byte[] encrypt(byte[] data) {
        if (data == null
                || data.length == 0) {
            // An empty array is refused here, so the bridge never receives a length of 0.
            StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[2];
            setError(ErrorCodes.errInvalidInput, "input param is empty", stackTraceElement.toString());
            return null;
        }

        if (handle == 0) {
            StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[2];
            setError(ErrorCodes.errNoHandle, "target has no create", stackTraceElement.toString());
            return null;
        }

        // The native side decides the ciphertext length; null is returned instead of res whenever
        // checkResult fails.
        byte[] res = bridge.PUBK_encrypt(handle, data,data.length);

        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[2];
        if (!checkResult(this.handle, stackTraceElement.toString())) {
            return null;
        }

        return res;
    }

    /**
     * @apiGroup getPublicKeyCipher
     * @apiDescription 获取公钥算法信息
     * @apiSuccess {String} 成功返回公钥算法，如果失败返回null
     */
    public String getAlg() {
        // 校验目标
        if (handle == 0) {
            StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[2];
            setError(ErrorCodes.errNoHandle, "target has no create", stackTraceElement.toString());
            return null;
        }

        // The algorithm name reaches the caller only if checkResult passes afterward; otherwise
        // the caller gets null, as for a zero handle.
        String str = bridge.PUBK_getAlg(handle);

        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[2];
        if (!checkResult(this.handle, stackTraceElement.toString())) {
            return null;
        }
        return str;
    }

    /**
     * @apiGroup getPublicKeyCipher
     * @apiDescription 获取公钥编码
     * @apiSuccess {byte} 成功返回公钥编码，如果失败返回null
     */
    public byte[] getEncoded() {
        // 校验目标
        if (handle == 0) {
            StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[2];
            setError(ErrorCodes.errNoHandle, "target has no create", stackTraceElement.toString());
            return null;
        }

        // The encoding from PUBK_getEncoded is dropped in favour of null when checkResult fails.
        byte[] res = bridge.PUBK_getEncoded(handle);

        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[2];
        if (!checkResult(this.handle, stackTraceElement.toString())) {
            return null;
        }

        return res;
    }

    /**
     * @apiGroup getPublicKeyCipher
     * @apiDescription 公钥验签hash值
     * @apiParam {String} digestName 签名算法
     * @apiParam {byte[]} data 待验证签名的hash值
     * @apiParam {byte[]} sign 签名值
     * @apiSuccess {int} 返回码
     */
    public int verifyHash(String digestName, byte[] data, byte[] sign) {
        // 校验参数
        if (digestName == null || digestName.isEmpty() || data == null || data.length == 0 || sign == null || sign.length == 0) {
            StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[2];
            // This returns the int that setError gives back, whereas verify returns the ErrorCodes
            // constant directly. The two agree only if setError returns the code it is given.
            return setError(ErrorCodes.errInvalidInput, "input param is empty", stackTraceElement.toString());
        }

        if (handle == 0) {
            StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[2];
            return setError(ErrorCodes.errNoHandle, "target has no create", stackTraceElement.toString());
        }

        // Same call shape as verify, but through PUBK_verifyHash: a 32-byte hash and a 64-byte
        // signature pass lengths 32 and 64.
        int res = bridge.PUBK_verifyHash(handle, digestName, data, data.length, sign, sign.length);

        // 结果码直接返回，这里只记录错误
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[2];
        checkResult(this.handle, stackTraceElement.toString());

        return res;
    }
}
