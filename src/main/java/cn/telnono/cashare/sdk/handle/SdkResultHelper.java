/*
 * Static helpers that do one of two jobs: deliver a result to an SDK callback, or translate code
 * strings from MSACodeDefine into names, numeric certificate types and hash algorithms. Every send
 * method follows the same pattern: create a fresh result, set code and message, copy any extra
 * values, then call onResult synchronously. A null callback therefore throws NullPointerException.
 * applyToken always writes the token into SdkSettings, and writes it into ESAOLGlobalConfig only
 * when SdkConfig.envMode is 7. isCertAvailable opens a local certificate store to test for a
 * serial number.
 */
package cn.telnono.cashare.sdk.handle;

import cn.telnono.cashare.sdk.callback.BaseCallBack;
import cn.telnono.cashare.sdk.callback.CertCheckCallBack;
import cn.telnono.cashare.sdk.callback.CertDetailInfoCallBack;
import cn.telnono.cashare.sdk.callback.CertInfoCallBack;
import cn.telnono.cashare.sdk.callback.CertListCallBack;
import cn.telnono.cashare.sdk.callback.CertRequestCallBack;
import cn.telnono.cashare.sdk.callback.LocalStoreCheckCallBack;
import cn.telnono.cashare.sdk.callback.QrCodeCancelSealCallBack;
import cn.telnono.cashare.sdk.callback.QrCodeDecryptCallBack;
import cn.telnono.cashare.sdk.callback.QrCodeParseCallBack;
import cn.telnono.cashare.sdk.callback.QrCodeSignSealCallBack;
import cn.telnono.cashare.sdk.main.MSACodeDefine;
import cn.telnono.cashare.sdk.main.outbean.BaseSdkResult;
import cn.telnono.cashare.sdk.main.outbean.CertBaseInfoResult;
import cn.telnono.cashare.sdk.main.outbean.CertCheckResult;
import cn.telnono.cashare.sdk.main.outbean.CertDetailInfoResult;
import cn.telnono.cashare.sdk.main.outbean.CertListResult;
import cn.telnono.cashare.sdk.main.outbean.CertRequestResult;
import cn.telnono.cashare.sdk.main.outbean.LocalStoreCheckResult;
import cn.telnono.cashare.sdk.main.outbean.QrCodeCancelSealResult;
import cn.telnono.cashare.sdk.main.outbean.QrCodeDecryptResult;
import cn.telnono.cashare.sdk.main.outbean.QrCodeParseResult;
import cn.telnono.cashare.sdk.main.outbean.QrCodeSignSealResult;
import cn.telnono.cashare.sdk.util.SdkSettings;

import com.my.client.ESACertStore;
import com.my.client.ESAOLGlobalConfig;

/**
 * sdk异步回调辅助类
 */
public abstract class SdkResultHelper {
    /**
     * 发送基础结果回调
     * @param code 错误码
     * @param message 提示信息
     * @param callBack 回调
     */
    public static void sendBaseResult(Integer code, String message, BaseCallBack callBack) {
        // The base result carries only code and message; callers that need extra data use the
        // typed send methods below.
        BaseSdkResult result = new BaseSdkResult();
        result.code = code;
        result.setMessage(message);
            // onResult runs inside this call, so the callback executes on whichever thread calls
            // sendBaseResult.
            callBack.onResult(result);
    }

    /**
     * 转换证书吊销原因
     * @param revokeCode 吊销原因编码
     * @return 吊销原因名称
     */
    public static String describeRevokeReason(String revokeCode) {
        String revokeReason = "";
        // Each branch calls equals on revokeCode, so a null code throws NullPointerException. A
        // code that matches none of the thirteen constants returns the empty string. The first
        // eight names are lower-case English words and the last five are Chinese descriptions.
        if (revokeCode.equals(MSACodeDefine.MSA_UNSPECIFIED)) {
            revokeReason = "unspecified";
        } else if (revokeCode.equals(MSACodeDefine.MSA_KEYCOMPROMISE)) {
            revokeReason = "keycompromise";
        } else if (revokeCode.equals(MSACodeDefine.MSA_CACOMPROMISE)) {
            revokeReason = "cacompromise";
        } else if (revokeCode.equals(MSACodeDefine.MSA_AFFILIATIONCHANGED)) {
            revokeReason = "affiliationchanged";
        } else if (revokeCode.equals(MSACodeDefine.MSA_SUPERSEDED)) {
            revokeReason = "superseded";
        } else if (revokeCode.equals(MSACodeDefine.MSA_CESSATIONOFOPERATION)) {
            revokeReason = "cessationofoperation";
        } else if (revokeCode.equals(MSACodeDefine.MSA_CERTIFICATEHOLD)) {
            revokeReason = "certificatehold";
        } else if (revokeCode.equals(MSACodeDefine.MSA_REMOVEFROMCRL)) {
            revokeReason = "removefromcrl";
        } else if (revokeCode.equals(MSACodeDefine.MSA_KEY_DAMAGE)) {
            revokeReason = "证书私钥损坏";
        } else if (revokeCode.equals(MSACodeDefine.MSA_CERT_CHANGE)) {
            revokeReason = "证书信息变更";
        } else if (revokeCode.equals(MSACodeDefine.MSA_CERT_STOP)) {
            revokeReason = "证书停止使用";
        } else if (revokeCode.equals(MSACodeDefine.MSA_CERT_LOSE)) {
            revokeReason = "证书丢失";
        } else if (revokeCode.equals(MSACodeDefine.MSA_OTHE_REASON)) {
            revokeReason = "其他";
        }
        return revokeReason;
    }

    /**
     * 转换证书类型
     * @param certTypeCode 证书类型编码
     * @return 证书类型
     */
    public static Integer toCertType(String certTypeCode) {
        // Unknown codes map to 0. The four known codes give 1018 and 1020 for the RSA person and
        // company constants, and 1026 and 1028 for the SM2 ones. A null code throws
        // NullPointerException.
        Integer certType = 0;
        if (certTypeCode.equals(MSACodeDefine.MSA_CT_RSA_PERSON)) {
            certType = 1018;
        } else if (certTypeCode.equals(MSACodeDefine.MSA_CT_RSA_COMPANY)) {
            certType = 1020;
        } else if (certTypeCode.equals(MSACodeDefine.MSA_CT_SM2_PERSON)) {
            certType = 1026;
        } else if (certTypeCode.equals(MSACodeDefine.MSA_CT_SM2_COMPANY)) {
            certType = 1028;
        }
        return certType;
    }

    /**
     * 根据算法标识获取摘要算法
     * @param algorithmCode 算法标识
     * @return 摘要算法
     */
    public static String toHashAlgorithm(String algorithmCode) {
        // SM3 is the default, so any code other than the three RSA strings yields HA_SM3. That
        // includes AKA_SM2 and AKA_UNKNOWN from toAlgorithmName. For example, AKA_RSA_4096 yields
        // HA_SHA256.
        String hashAlg = "HA_SM3";
        if (algorithmCode.equals("AKA_RSA_2048")
                || algorithmCode.equals("AKA_RSA_4096")
                || algorithmCode.equals("AKA_RSA")) {
            hashAlg = "HA_SHA256";
        }
        return hashAlg;
    }

    /**
     * 更新token配置
     * @param token 用户token
     */
    public static void applyToken(String token) {
        // The global config token is refreshed only when envMode is 7, which is the default value
        // in SdkConfig; every other mode skips this step.
        if (SdkConfig.envMode == 7) {
            ESAOLGlobalConfig.getInstance().updateConfigToken(token);
        }
        // SdkSettings receives the token whatever the mode.
        SdkSettings.setAuthToken(token);
    }

    /**
     * 发送证书基本信息回调
     * @param code 错误码
     * @param message 错误信息
     * @param callBack 证书基本信息回调接口
     */
    public static void sendCertInfoResult(Integer code,
                                           String message,
                                           CertInfoCallBack callBack) {
        // Only code and message are set, so the certificate fields of this result stay at their
        // defaults.
        CertBaseInfoResult result = new CertBaseInfoResult();
        result.code = code;
        result.setMessage(message);
        callBack.onResult(result);
    }

    /**
     * 发送二维码解析结果回调
     * @param code 错误码
     * @param message 错误信息
     * @param callBack 二维码解析回调接口
     */
    public static void sendQrCodeParseResult(Integer code,
                                          String message,
                                          QrCodeParseCallBack callBack) {
        QrCodeParseResult result = new QrCodeParseResult();
        result.code = code;
        result.setMessage(message);
        // A parse result created here carries no parsed QR-code data, only code and message.
        callBack.onResult(result);
    }

    /**
     * 发送获取申请证书数据回调
     * @param code 错误码
     * @param message 错误信息
     * @param csr 证书申请数据对象
     * @param callBack 回调接口
     */
    public static void sendCertRequestResult(Integer code,
                                              String message,
                                              String csr,
                                              CertRequestCallBack callBack) {
        CertRequestResult result = new CertRequestResult();
        result.code = code;
        result.setMessage(message);
        // The csr string is stored as given, with no check for null or empty.
        result.csr = csr;
        callBack.onResult(result);
    }

    /**
     * 证书列表回调
     * @param code 错误码
     * @param message 错误信息
     * @param callBack 回调接口
     */
    public static void sendCertListResult(Integer code,
                                           String message,
                                           CertListCallBack callBack) {
        CertListResult result = new CertListResult();
        result.code = code;
        result.setMessage(message);
        callBack.onResult(result);
    }

    /**
     * 证书详细信息回调
     * @param code 错误码
     * @param message 错误信息
     * @param callBack 回调接口
     */
    public static void sendCertDetailResult(Integer code,
                                                String message,
                                                CertDetailInfoCallBack callBack) {
        CertDetailInfoResult result = new CertDetailInfoResult();
        result.code = code;
        result.setMessage(message);
        callBack.onResult(result);
    }

    /**
     * 证书有效性检验回调
     * @param code 错误码
     * @param message 错误信息
     * @param callBack 回调接口
     */
    public static void sendCertCheckResult(Integer code,
                                            String message,
                                            CertCheckCallBack callBack) {
        CertCheckResult result = new CertCheckResult();
        result.code = code;
        result.setMessage(message);
        callBack.onResult(result);
    }

    /**
     * 设备状态检测回调
     * @param code 错误码
     * @param message 信息
     * @param checkStatus 检测状态
     * @param pinStatus 口令状态
     * @param callBack 设备状态检测回调
     */
    public static void sendLocalStoreCheckResult(Integer code,
                                           String message,
                                           boolean checkStatus,
                                           boolean pinStatus,
                                           LocalStoreCheckCallBack callBack) {
        LocalStoreCheckResult result = new LocalStoreCheckResult();
        result.code = code;
        result.setMessage(message);
        // The booleans become the strings "1" for true and "2" for false. For example, checkStatus
        // false and pinStatus true give "2" and "1".
        result.checkStatus = checkStatus ? "1" : "2";
        result.pinStatus = pinStatus ? "1" : "2";
        callBack.onResult(result);
    }

    ///////////////////////////////////////////////////////////////////////////////////////二维码相关////////////////////////////////////////////////////////////////////////

    /**
     * 印章签署结果回调
     * @param code 错误码
     * @param message 错误信息
     * @param sealCode 印章码
     * @param callBack 回调接口
     */
    public static void sendQrCodeSignSealResult(Integer code,
                                               String message,
                                               String sealCode,
                                               QrCodeSignSealCallBack callBack) {
        QrCodeSignSealResult result = new QrCodeSignSealResult();
        result.code = code;
        result.setMessage(message);
        // The seal code is the only payload beyond code and message.
        result.sealCode = sealCode;
        callBack.onResult(result);
    }

    /**
     * 二维码解密结果回调
     * @param code 错误码
     * @param message 错误信息
     * @param signCertSn 签名证书序列号
     * @param encCertSn 加密证书序列号
     * @param callBack 回调接口
     */
    public static void sendQrCodeDecryptResult(Integer code,
                                                String message,
                                                String signCertSn,
                                                String encCertSn,
                                                QrCodeDecryptCallBack callBack) {
        QrCodeDecryptResult result = new QrCodeDecryptResult();
        result.code = code;
        result.setMessage(message);
        // Both serial numbers are copied unchanged whatever the code, so the receiver sees them on
        // error results too.
        result.signCertSn = signCertSn;
        result.encCertSn = encCertSn;
        callBack.onResult(result);
    }

    /**
     * 撤销印章二维码
     * @param code 错误码
     * @param message 错误信息
     * @param signCertSn 签名证书序列号
     * @param encCertSn 加密证书序列号
     * @param callBack 回调接口
     */
    public static void sendQrCodeCancelSealResult(Integer code,
                                               String message,
                                                  String signCertSn,
                                                  String encCertSn,
                                               QrCodeCancelSealCallBack callBack) {
        QrCodeCancelSealResult result = new QrCodeCancelSealResult();
        result.code = code;
        result.setMessage(message);
        // Same payload as the decrypt result: the signing and encryption serial numbers alongside
        // code and message.
        result.signCertSn = signCertSn;
        result.encCertSn = encCertSn;
        callBack.onResult(result);
    }

    /**
     * 获取证书算法名称
     * @param algorithmCode 算法id
     * @return 算法名称
     */
    public static String toAlgorithmName(String algorithmCode) {
        // Only three codes are recognised; anything else returns AKA_UNKNOWN, and a null code
        // throws NullPointerException. The returned names are the strings toHashAlgorithm tests,
        // so AKA_RSA_2048 leads on to HA_SHA256.
        String algorithmName = "AKA_UNKNOWN";
        if (algorithmCode.equals(MSACodeDefine.MSA_AKA_SM2)) {
            algorithmName = "AKA_SM2";
        } else if (algorithmCode.equals(MSACodeDefine.MSA_AKA_RSA_2048)) {
            algorithmName = "AKA_RSA_2048";
        } else if (algorithmCode.equals(MSACodeDefine.MSA_AKA_RSA_4096)) {
            algorithmName = "AKA_RSA_4096";
        }
        return algorithmName;
    }

    /**
     * 将算法和长度转为算法标识
     * @param algorithm 算法名称
     * @param algorithmLen 算法长度
     * @return 算法编码
     */
    public static String toCertAlgorithmCode(String algorithm, int algorithmLen) {
        // Maps a name plus key length back to a code, the opposite direction of toAlgorithmName.
        // RSA with 2048 or 4096, or SM2 with 256, gives a code. Any other pair, such as RSA with
        // 1024 or SM2 with 384, returns the empty string.
        String algorithmStr = "";
        if (algorithm.equals("RSA")) {
            if (algorithmLen == 2048) {
                algorithmStr = MSACodeDefine.MSA_AKA_RSA_2048;
            } else if (algorithmLen == 4096) {
                algorithmStr = MSACodeDefine.MSA_AKA_RSA_4096;
            }
        }
        // This test runs after the RSA block without an else, but the two conditions cannot both
        // hold because algorithm can equal only one of the names.
        if (algorithm.equals("SM2") && algorithmLen == 256) {
            algorithmStr = MSACodeDefine.MSA_AKA_SM2;
        }
        return algorithmStr;
    }

    /**
     * 校验证书是否存在
     * @param signCertSn 待检验证书的序列号
     * @param storePath 证书容器路径
     * @return 证书存在时返回其序列号，否则返回空串
     */
    public static String isCertAvailable(String signCertSn, String storePath) {
        // A new store object is created and initialised with storePath on every call, and nothing
        // is cached between checks. The lookup upper-cases the serial number but returns the
        // caller's spelling: "ab12" is searched as "AB12" and returned as "ab12".
        final ESACertStore localCertStore = new ESACertStore();
        // 这里初始化本地证书容器
        if (localCertStore.initInstance(storePath) != 0) {
            // A non-zero return from initInstance is reported exactly like a missing certificate,
            // so the caller cannot tell the two cases apart from the empty string.
            return "";
        }
        // 获取本地证书
        return localCertStore.getCert(signCertSn.toUpperCase(), "") == null ? "" : signCertSn;
    }
}
