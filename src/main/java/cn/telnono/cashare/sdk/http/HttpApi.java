/*
 * Static wrappers for the server's HTTP endpoints. Each method builds one request with
 * RequestBuilder, targets SdkSettings.getBaseUrl() plus a path from ApiPaths, adds named
 * parameters and hands the callback to send. No method checks its arguments or returns a value, so
 * outcomes reach the caller only through ResultCallBack. The base URL is read again on every call,
 * so a change in SdkSettings applies to the next request. PIN values pass through
 * PinEncoder.encode before being added, while every other value, including adminPin, is added as
 * given.
 */
package cn.telnono.cashare.sdk.http;

import cn.telnono.cashare.sdk.http.callBack.ResultCallBack;
import cn.telnono.cashare.sdk.http.entity.CertSnRequest;
import cn.telnono.cashare.sdk.http.entity.EnrollCertRequest;
import cn.telnono.cashare.sdk.http.entity.PushCancelSealSignDataRequest;
import cn.telnono.cashare.sdk.http.entity.PushCompanyUserEncCertRequest;
import cn.telnono.cashare.sdk.http.entity.PushCompanyUserRequest;
import cn.telnono.cashare.sdk.http.entity.PushCompanyUserSignCertRequest;
import cn.telnono.cashare.sdk.http.entity.PushDecryptDataRequest;
import cn.telnono.cashare.sdk.http.entity.PushPersonEncCertRequest;
import cn.telnono.cashare.sdk.http.entity.PushPersonInfoRequest;
import cn.telnono.cashare.sdk.http.entity.PushPersonSignCertRequest;
import cn.telnono.cashare.sdk.http.entity.PushSignMessageValueRequest;
import cn.telnono.cashare.sdk.http.entity.PushSignedDataRequest;
import cn.telnono.cashare.sdk.http.entity.RenewalCertRequest;
import cn.telnono.cashare.sdk.http.entity.UpdateCertRequest;
import cn.telnono.cashare.sdk.http.requester.RequestBuilder;
import cn.telnono.cashare.sdk.util.EnvInfo;
import cn.telnono.cashare.sdk.util.PinEncoder;
import cn.telnono.cashare.sdk.util.SdkSettings;

/**
 * 接口请求工具类
 */
public abstract class HttpApi {

    /**
     * 创建印章PIN码
     * @param personId 个人标识
     * @param pin Pin码
     * @param adminPin AdminPin
     * @param callBack 回调接口
     */
    public static void createPin(String personId, String pin, String adminPin, ResultCallBack callBack) {
        // For a base URL B, the request goes to B/catrust/person/createPin. Only pin is encoded by
        // PinEncoder; adminPin is sent exactly as received.
        RequestBuilder.create().setUrl(SdkSettings.getBaseUrl() + ApiPaths.createPin)
                .addParam("personId", personId)
                .addParam("adminPin", adminPin)
                .addParam("pin", PinEncoder.encode(pin))
                .send(callBack);
    }

    /**
     * 处理二维码访问接口
     * @param qrcodeUrl 二维码地址
     * @param personId 经办人标识
     * @param companyId 企业标识
     * @param callBack 回调接口
     */
    public static void parseQrCode(String qrcodeUrl, String personId, String companyId, ResultCallBack callBack) {
        // Besides the caller's three values, this adds operateEnv from EnvInfo.getOperateEnv(),
        // evaluated at call time, so each request reports the environment current when it is
        // built.
        RequestBuilder.create().setUrl(SdkSettings.getBaseUrl() + ApiPaths.parseQrCode)
                .addParam("qrcodeUrl", qrcodeUrl)
                .addParam("personId", personId)
                .addParam("companyId", companyId)
                .addParam("operateEnv", EnvInfo.getOperateEnv())
                .send(callBack);
    }

    /**
     * 重置印章PIN码
     * @param personId 个人标识
     * @param newPin 新Pin码
     * @param msgCode 短信验证码
     * @param callBack 回调接口
     */
    public static void resetPin(String personId, String newPin, String msgCode, ResultCallBack callBack) {
        // Only the new PIN is encoded; msgCode, the SMS verification code, is sent unchanged.
        RequestBuilder.create().setUrl(SdkSettings.getBaseUrl() + ApiPaths.resetPin)
                .addParam("personId", personId)
                .addParam("newPin", PinEncoder.encode(newPin))
                .addParam("msgCode", msgCode)
                .send(callBack);
    }

    /**
     * 修改印章PIN码（需要输入原始pin码）
     * @param personId 个人标识
     * @param newPin 新Pin码
     * @param oldPin 原Pin码
     * @param callBack 回调接口
     */
    public static void changePin(String personId, String newPin, String oldPin, ResultCallBack callBack) {
        // Both the old and the new PIN are encoded separately with PinEncoder, so the request
        // carries two encoded values and no raw PIN.
        RequestBuilder.create().setUrl(SdkSettings.getBaseUrl() + ApiPaths.changePin)
                .addParam("personId", personId)
                .addParam("newPin", PinEncoder.encode(newPin))
                .addParam("oldPin", PinEncoder.encode(oldPin))
                .send(callBack);
    }

    /**
     * 校验印章PIN码
     * @param personId 个人标识
     * @param pin Pin码
     * @param callBack 回调接口
     */
    public static void verifyPin(String personId, String pin, ResultCallBack callBack) {
        // The PIN is encoded the same way as in createPin, resetPin and changePin, keeping one
        // form of PIN across all four PIN endpoints.
        RequestBuilder.create().setUrl(SdkSettings.getBaseUrl() + ApiPaths.verifyPin)
                .addParam("personId", personId)
                .addParam("pin", PinEncoder.encode(pin))
                .send(callBack);
    }

    /**
     * 获取AdminPin
     * @param personId 个人标识
     * @param callBack 回调接口
     */
    public static void getAdminPin(String personId, ResultCallBack callBack) {
        // Only personId is sent; the admin PIN comes back through callBack, not as a return value.
        RequestBuilder.create().setUrl(SdkSettings.getBaseUrl() + ApiPaths.getAdminPin)
                .addParam("personId", personId)
                .send(callBack);
    }

    /**
     * 补发证书
     * @param signCertSn 序列号 待补办证书(原证书)的序列号
     * @param csr csr
     * @param callBack 回调接口
     */
    public static void reissueCert(String signCertSn, String csr, ResultCallBack callBack) {
        // The old certificate's serial number goes under signatureCertificateSerialNumber, the key
        // used by every certificate endpoint in this class, alongside the new csr.
        RequestBuilder.create().setUrl(SdkSettings.getBaseUrl() + ApiPaths.reissueCert)
                .addParam("signatureCertificateSerialNumber", signCertSn)
                .addParam("csr", csr)
                .send(callBack);
    }

    /**
     * 吊销证书
     * @param signCertSn 序列号 待吊销证书的序列号
     * @param reason 吊销原因
     * @param callBack 回调接口
     */
    public static void revokeCert(String signCertSn, String reason, ResultCallBack callBack) {
        // reason is sent exactly as passed. No mapping through
        // SdkResultHelper.describeRevokeReason happens here, so the server receives the caller's
        // raw value.
        RequestBuilder.create().setUrl(SdkSettings.getBaseUrl() + ApiPaths.revokeCert)
                .addParam("signatureCertificateSerialNumber", signCertSn)
                .addParam("reason", reason)
                .send(callBack);
    }

    /**
     * 推送终止二维码状态
     * @param tid tid
     * @param msg 消息
     * @param callBack 回调接口
     */
    public static void pushQuit(String tid, String msg, ResultCallBack callBack) {
        // Sends tid and msg to push/quit, the endpoint for terminating a QR-code flow.
        RequestBuilder.create().setUrl(SdkSettings.getBaseUrl() + ApiPaths.pushQuit)
                .addParam("tid", tid)
                .addParam("msg", msg)
                .send(callBack);
    }

    /**
     * 申请证书
     * @param enrollRequest 申请证书
     * @param callBack 回调接口
     */
    public static void applyCert(EnrollCertRequest enrollRequest, ResultCallBack callBack) {
        // Field names in EnrollCertRequest differ from the wire keys. platformCode becomes
        // tradingPlatformCode, caCode becomes caOrganCode, caCertType becomes certType, pubKeyAlg
        // becomes publicKeyAlgorithm, pubKeyLen becomes keyLength and b64Csr becomes csr.
        // appendAuthList is passed whole as grantTradingPlatformReqList.
        RequestBuilder.create().setUrl(SdkSettings.getBaseUrl() + ApiPaths.applyCert)
                .addParam("tradingPlatformCode", enrollRequest.platformCode)
                .addParam("caOrganCode", enrollRequest.caCode)
                .addParam("certType", enrollRequest.caCertType)
                .addParam("publicKeyAlgorithm", enrollRequest.pubKeyAlg)
                .addParam("keyLength", enrollRequest.pubKeyLen)
                .addParam("years", enrollRequest.years)
                .addParam("personId", enrollRequest.personId)
                .addParam("companyId", enrollRequest.companyId)
                .addParam("csr", enrollRequest.b64Csr)
                .addParam("grantTradingPlatformReqList", enrollRequest.appendAuthList)
                .send(callBack);
    }

    /**
     * 获取用户证书接口
     * @param signCertSn 签名证书序列号
     * @param callBack 回调接口
     */
    public static void getCertInfo(String signCertSn, ResultCallBack callBack) {
        // Looks up one certificate by its signing serial number, using the same key name as
        // reissue and revoke.
        RequestBuilder.create().setUrl(SdkSettings.getBaseUrl() + ApiPaths.certInfo)
                .addParam("signatureCertificateSerialNumber", signCertSn)
                .send(callBack);
    }

    /**
     * 根据tid获取印章二维码状态
     * @param tid tid
     * @param callBack 回调接口
     */
    public static void getDataByTid(String tid, ResultCallBack callBack) {
        // Each call sends one request for the seal QR-code status of tid, so any repeated checking
        // has to be scheduled by the caller.
        RequestBuilder.create().setUrl(SdkSettings.getBaseUrl() + ApiPaths.getDataByTid)
                .addParam("tid", tid)
                .send(callBack);
    }

    /**
     * 印章二维码流程中获取证书序列号
     * @param tid tid
     * @param callBack 回调接口
     */
    public static void querySignatureCertSn(String tid, ResultCallBack callBack) {
        // Sends the same tid-only body as getDataByTid but to the querySignatureCertSn path.
        RequestBuilder.create().setUrl(SdkSettings.getBaseUrl() + ApiPaths.querySignatureCertSn)
                .addParam("tid", tid)
                .send(callBack);
    }

    /**
     * 续期申请
     * @param renewCertRequest 续期申请
     * @param callBack 回调接口
     */
    public static void renewCert(RenewalCertRequest renewCertRequest, ResultCallBack callBack) {
        // Unlike applyCert, the validity period goes under certificateValidityYears rather than
        // years. The certificate is identified by signCertSn instead of by person and company ids.
        RequestBuilder.create().setUrl(SdkSettings.getBaseUrl() + ApiPaths.renewalCert)
                .addParam("signatureCertificateSerialNumber", renewCertRequest.signCertSn)
                .addParam("certificateValidityYears", renewCertRequest.years)
                .addParam("csr", renewCertRequest.b64Csr)
                .addParam("grantTradingPlatformReqList", renewCertRequest.appendAuthList)
                .send(callBack);
    }

    /**
     * 获取业务平台所有证书信息接口
     * @param personId 经办人标识
     * @param companyId 企业标识
     * @param callBack 回调接口
     */
    public static void getCertInfoList(String personId, String companyId, ResultCallBack callBack) {
        // Both personId and companyId are added as parameters on every call, whatever their
        // values.
        RequestBuilder.create().setUrl(SdkSettings.getBaseUrl() + ApiPaths.certInfoList)
                .addParam("personId", personId)
                .addParam("companyId", companyId)
                .send(callBack);
    }

    /**
     * 换证申请
     * @param updateCertRequest 换证申请
     * @param callBack 回调接口
     */
    public static void changeCert(UpdateCertRequest updateCertRequest, ResultCallBack callBack) {
        // Carries the new personalOrOrgName with the old serial number, a fresh csr and the grant
        // list. The list uses the same grantTradingPlatformReqList key as apply and renewal.
        RequestBuilder.create().setUrl(SdkSettings.getBaseUrl() + ApiPaths.changeCert)
                .addParam("signatureCertificateSerialNumber", updateCertRequest.signCertSn)
                .addParam("personalOrOrgName", updateCertRequest.personalOrOrgName)
                .addParam("csr", updateCertRequest.b64Csr)
                .addParam("grantTradingPlatformReqList", updateCertRequest.appendAuthList)
                .send(callBack);
    }

    /**
     * 推送个人用户编号
     * @param request 推送个人用户请求
     * @param callBack 回调接口
     */
    public static void pushPersonInfo(PushPersonInfoRequest request, ResultCallBack callBack) {
        // Pushes dataSignatureValue together with signatureData, the signing certificate serial
        // and personId, all tied to the flow by tid.
        RequestBuilder.create().setUrl(SdkSettings.getBaseUrl() + ApiPaths.pushPerson)
                .addParam("tid", request.tid)
                .addParam("dataSignatureValue", request.dataSignatureValue)
                .addParam("signatureData", request.signatureData)
                .addParam("signatureCertSn", request.signatureCertSn)
                .addParam("personId", request.personId)
                .send(callBack);
    }

    /**
     * 推送企业用户编号
     * @param request 推送企业用户请求
     * @param callBack 回调接口
     */
    public static void pushCompanyUser(PushCompanyUserRequest request, ResultCallBack callBack) {
        // Same body as pushPersonInfo plus companyId, sent to push/company instead of push/person.
        RequestBuilder.create().setUrl(SdkSettings.getBaseUrl() + ApiPaths.pushCompany)
                .addParam("tid", request.tid)
                .addParam("dataSignatureValue", request.dataSignatureValue)
                .addParam("signatureData", request.signatureData)
                .addParam("signatureCertSn", request.signatureCertSn)
                .addParam("personId", request.personId)
                .addParam("companyId", request.companyId)
                .send(callBack);
    }

    /**
     * 推送个人证书
     * @param request 推送个人签名证书请求
     * @param callBack 回调接口
     */
    public static void pushPersonSignCert(PushPersonSignCertRequest request, ResultCallBack callBack) {
        // Sends pid alongside tid, the signing serial and personId to pushPersonCert; no signature
        // value is included in this step.
        RequestBuilder.create().setUrl(SdkSettings.getBaseUrl() + ApiPaths.pushPersonCert)
                .addParam("tid", request.tid)
                .addParam("pid", request.pid)
                .addParam("signatureCertSn", request.signatureCertSn)
                .addParam("personId", request.personId)
                .send(callBack);
    }

    /**
     * 推送企业证书
     * @param request 推送企业签名证书请求
     * @param callBack 回调接口
     */
    public static void pushCompanySignCert(PushCompanyUserSignCertRequest request, ResultCallBack callBack) {
        // The company variant of pushPersonSignCert: the same fields plus companyId, sent to
        // pushCompanyPersonCert.
        RequestBuilder.create().setUrl(SdkSettings.getBaseUrl() + ApiPaths.pushCompanyPersonCert)
                .addParam("tid", request.tid)
                .addParam("pid", request.pid)
                .addParam("signatureCertSn", request.signatureCertSn)
                .addParam("personId", request.personId)
                .addParam("companyId", request.companyId)
                .send(callBack);
    }

    /**
     * 推送数据待签名原文
     * @param request 推送签名原文请求
     * @param callBack 回调接口
     */
    public static void pushSignedData(PushSignedDataRequest request, ResultCallBack callBack) {
        // The path is ApiPaths.pushSealSigned (qrCode/seal/pushSigned), not pushSignSigned.
        // signatureOriginalTextList is passed whole as a single parameter.
        RequestBuilder.create().setUrl(SdkSettings.getBaseUrl() + ApiPaths.pushSealSigned)
                .addParam("tid", request.tid)
                .addParam("signatureOriginalTextList", request.signatureOriginalTextList)
                .send(callBack);
    }

    /**
     * 推送消息签名值
     * @param request 推送消息签名值请求
     * @param callBack 回调接口
     */
    public static void pushSignMessageValue(PushSignMessageValueRequest request, ResultCallBack callBack) {
        // Uses ApiPaths.pushSignSigned (qrCode/sign/pushSigned), the signing counterpart of the
        // seal path used by pushSignedData.
        RequestBuilder.create().setUrl(SdkSettings.getBaseUrl() + ApiPaths.pushSignSigned)
                .addParam("tid", request.tid)
                .addParam("signatureCertSn", request.signatureCertSn)
                .addParam("messageSignatureValue", request.messageSignatureValue)
                .send(callBack);
    }

    /**
     * 推送组织机构用户加密证书及待签名数据
     * @param request 推送企业用户加密证书请求
     * @param callBack 回调接口
     */
    public static void pushCompanyEncCert(PushCompanyUserEncCertRequest request, ResultCallBack callBack) {
        // Carries the same keys as pushPersonEncCert plus companyId: the data signature value, the
        // signing and encryption serial numbers, tid and personId.
        RequestBuilder.create().setUrl(SdkSettings.getBaseUrl() + ApiPaths.pushOrgUserEncryptionCert)
                .addParam("dataSignatureValue", request.dataSignatureValue)
                .addParam("signatureCertSn", request.signatureCertSn)
                .addParam("tid", request.tid)
                .addParam("encryptionCertSn", request.encryptionCertSn)
                .addParam("personId", request.personId)
                .addParam("companyId", request.companyId)
                .send(callBack);
    }

    /**
     * 推送个人用户加密证书及待签名数据
     * @param request 推送个人加密证书请求
     * @param callBack 回调接口
     */
    public static void pushPersonEncCert(PushPersonEncCertRequest request, ResultCallBack callBack) {
        // Sends both the signing and the encryption certificate serial numbers with the data
        // signature value, identified by tid and personId.
        RequestBuilder.create().setUrl(SdkSettings.getBaseUrl() + ApiPaths.pushPersonalUserEncryptionCert)
                .addParam("dataSignatureValue", request.dataSignatureValue)
                .addParam("signatureCertSn", request.signatureCertSn)
                .addParam("tid", request.tid)
                .addParam("encryptionCertSn", request.encryptionCertSn)
                .addParam("personId", request.personId)
                .send(callBack);
    }

    /**
     * 推送解密数据
     * @param request 推送解密数据请求
     * @param callBack 回调接口
     */
    public static void pushDecryptData(PushDecryptDataRequest request, ResultCallBack callBack) {
        // decryptInfoList is added whole as one parameter under the same name.
        RequestBuilder.create().setUrl(SdkSettings.getBaseUrl() + ApiPaths.pushDecryptedData)
                .addParam("tid", request.tid)
                .addParam("decryptInfoList", request.decryptInfoList)
                .send(callBack);
    }

    /**
     * 推送撤销印章的数据签名值
     * @param request 推送撤销印章签名数据请求
     * @param callBack 回调接口
     */
    public static void pushCancelSealSignData(PushCancelSealSignDataRequest request, ResultCallBack callBack) {
        // The path constant is pushDataSignatureValue. The body matches pushPersonInfo's keys
        // except that personId is left out.
        RequestBuilder.create().setUrl(SdkSettings.getBaseUrl() + ApiPaths.pushDataSignatureValue)
                .addParam("tid", request.tid)
                .addParam("signatureCertSn", request.signatureCertSn)
                .addParam("dataSignatureValue", request.dataSignatureValue)
                .addParam("signatureData", request.signatureData)
                .send(callBack);
    }

    /**
     * 获取证书序列号
     * @param request 证书序列号请求
     * @param callBack 回调接口
     */
    public static void getCertSn(CertSnRequest request, ResultCallBack callBack) {
        // Sends certSnType and certSn unchanged to the getCertSn path, and the answer reaches the
        // caller only through callBack.
        RequestBuilder.create().setUrl(SdkSettings.getBaseUrl() + ApiPaths.getCertSn)
                .addParam("certSnType", request.certSnType)
                .addParam("certSn", request.certSn)
                .send(callBack);
    }
}
