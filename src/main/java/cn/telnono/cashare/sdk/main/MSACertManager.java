/*
 * Static entry points manage a user's certificates by combining a local certificate store
 * (ESACertStore, opened with initInstance(personId) and unlocked with login(pin)) with a remote
 * platform reached through HttpApi. Each public method first checks its arguments and reports the
 * first failure through its typed callback with an MSACodeDefine code, then passes the token to
 * SdkResultHelper.applyToken before any store or HTTP work. Enrollment and reissue chain genCsr,
 * an HTTP request and installCert, each stage continuing inside the previous stage's callback.
 * Renewal and renaming instead build the CSR from a certificate already in the store, then install
 * what the server returns. checkCertAvailableStatus and getCert combine server data with lookups
 * for local keys. The methods share no fields; every store or device instance is created inside
 * the call that uses it.
 */
package cn.telnono.cashare.sdk.main;

import cn.telnono.cashare.sdk.callback.BaseCallBack;
import cn.telnono.cashare.sdk.callback.CertCheckCallBack;
import cn.telnono.cashare.sdk.callback.CertDetailInfoCallBack;
import cn.telnono.cashare.sdk.callback.CertInfoCallBack;
import cn.telnono.cashare.sdk.callback.CertListCallBack;
import cn.telnono.cashare.sdk.callback.CertRequestCallBack;
import cn.telnono.cashare.sdk.deserializer.CertDetailDeserializer;
import cn.telnono.cashare.sdk.deserializer.CertInfoResultDeserializer;
import cn.telnono.cashare.sdk.deserializer.CertListResultDeserializer;
import cn.telnono.cashare.sdk.handle.SdkConfig;
import cn.telnono.cashare.sdk.handle.SdkResultHelper;
import cn.telnono.cashare.sdk.http.HttpApi;
import cn.telnono.cashare.sdk.http.callBack.BaseCallBackAdapter;
import cn.telnono.cashare.sdk.http.callBack.BusinessCallback;
import cn.telnono.cashare.sdk.http.callBack.JsonBusinessCallBack;
import cn.telnono.cashare.sdk.http.entity.AppendGrantPlatformBean;
import cn.telnono.cashare.sdk.http.entity.EnrollCertRequest;
import cn.telnono.cashare.sdk.http.entity.RenewalCertRequest;
import cn.telnono.cashare.sdk.http.entity.UpdateCertRequest;
import cn.telnono.cashare.sdk.main.outbean.BaseSdkResult;
import cn.telnono.cashare.sdk.main.outbean.CertBaseInfoResult;
import cn.telnono.cashare.sdk.main.outbean.CertCheckResult;
import cn.telnono.cashare.sdk.main.outbean.CertDetailInfoResult;
import cn.telnono.cashare.sdk.main.outbean.CertListResult;
import cn.telnono.cashare.sdk.main.outbean.CertRequestResult;
import cn.telnono.cashare.sdk.main.outbean.PlatformAuthBean;
import cn.telnono.cashare.sdk.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.my.client.ESACertDeviceUnit;
import com.my.client.ESACertStore;
import com.my.client.ESACertificate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 证书管理
 */
public class MSACertManager {
    /**
     * 查询是否存在有效证书，本地是否存在证书私钥
     * @param personId 用户唯一标识
     * @param companyId 单位标识
     * @param token 动态令牌
     */
    public static void checkCertAvailableStatus(String personId,String companyId,String token,CertCheckCallBack callBack)
    {
        //先查询平台签发的证书列表
        MSACertManager.listCerts(personId, companyId, token, new CertListCallBack() {
            // Runs with whatever listCerts delivers, whether a parameter error, an HTTP error, a
            // parse error or the parsed list, so the code check below is the single point where
            // listing failures are turned into check results.
            @Override
            public void onResult(CertListResult result) {
                //平台错误直接返回
                if(result.code != 0)
                {
                    // A non-zero code from listCerts is passed through unchanged with its message,
                    // so the caller sees the listing failure rather than any checkStatus value.
                    SdkResultHelper.sendCertCheckResult(result.code,result.message,callBack);
                    return;
                }
                // A missing or empty list is a success (code 0) with status "3" and an empty
                // serial. This is kept distinct from status "2", where certificates exist but none
                // in states 1 to 3 is found locally.
                if(result.certList == null || result.certList.isEmpty())
                {
                    CertCheckResult certCheckResult = new CertCheckResult();
                    certCheckResult.code = 0;
                    certCheckResult.message = "无证书";
                    certCheckResult.certSn = "";
                    certCheckResult.checkStatus = "3";
                    callBack.onResult(certCheckResult);
                    return;
                }
                //平台中下载的证书列表
                List<String> platCertSnList = new ArrayList<>();
                // isAvailable becomes true only when a single certificate both has state 1, 2 or 3
                // and is found locally by isCertAvailable; the loop stops at the first such
                // certificate.
                boolean isAvailable = false;
                for(CertListResult.CertOwnerInfo certOwnerInfo : result.certList)
                {
                    // Serials in states 1 to 3 are collected whether or not a local key exists.
                    // Because of the break below, the list holds only entries up to and including
                    // the first local match.
                    if(certOwnerInfo.certState == 1 || certOwnerInfo.certState == 2 || certOwnerInfo.certState == 3) {
                        platCertSnList.add(certOwnerInfo.signCertSn);
                    }
                    // personId is passed in the same position where getCert passes a store name,
                    // and it is the same value the other methods give to store.initInstance. A
                    // non-empty return means the serial was found.
                    String ourCertSn = SdkResultHelper.isCertAvailable(certOwnerInfo.signCertSn,personId);
                    if(!StringUtils.isEmptyOrNullString(ourCertSn))
                    {
                        if(certOwnerInfo.certState == 1 || certOwnerInfo.certState == 2 || certOwnerInfo.certState == 3)
                        {
                            isAvailable = true;
                            break;
                        }
                    }
                }
                // Example: for the list [A state 4, B state 1 with no local key, C state 2 found
                // locally], B and C are collected and the loop breaks at C, so certSn is C with
                // status "1". If C had no local key, the loop would run to the end and report C
                // with status "2".
                CertCheckResult certCheckResult = new CertCheckResult();
                //取最后一个收集到的证书序列号
                if(platCertSnList.size()>0)
                    certCheckResult.certSn = platCertSnList.get(platCertSnList.size()-1);
                else
                    certCheckResult.certSn = "";
                // code is 0 on both remaining branches, so the outcome is carried only by
                // checkStatus and message.
                certCheckResult.code = 0;

                if(isAvailable)
                {
                    certCheckResult.message = "存在有效证书";
                    certCheckResult.checkStatus = "1";
                }
                else
                {
                    certCheckResult.message = "本地无有效证书";
                    certCheckResult.checkStatus = "2";
                }
                // On every path through this handler the callback receives exactly one result.
                callBack.onResult(certCheckResult);
            }
        });
    }

    /**
     * 申请证书
     * @param platformCode 交易平台代码
     * @param caCode CA机构代码
     * @param certType 证书类型
     * @param keyAlg 算法标识,256为SM2,514为RSA2048,515为RSA4096
     * @param certValid 期望证书有效期(1~5)
     * @param personId 用户唯一标识
     * @param pin 用户证书PIN
     * @param companyId 单位标识,可置空
     * @param appendAuthList 追加授权交易平台列表,可置空
     * @param token 动态令牌
     * @param callBack 申请证书回调接口,需要实现onResult()方法
     */
    public static void enrollCert(final String platformCode, final String caCode, final String certType,
                                  String keyAlg,final Integer certValid,final String personId,
                                  final String pin,final String companyId,List<PlatformAuthBean> appendAuthList,
                                  String token,final CertInfoCallBack callBack)
    {
        // Checks run in this order and stop at the first failure, so only one error reaches
        // callBack. companyId and appendAuthList are not checked and may be null.
        if(StringUtils.isEmptyOrNullString(platformCode)){
            SdkResultHelper.sendCertInfoResult(MSACodeDefine.EC_PARAM_IS_EMPTY,
                    "platformCode param is empty.",callBack);
            return;
        }
        if(StringUtils.isEmptyOrNullString(caCode)){
            SdkResultHelper.sendCertInfoResult(MSACodeDefine.EC_PARAM_IS_EMPTY,
                    "caCode param is empty.",callBack);
            return;
        }
        // toCertType maps the string type to the integer sent as caCertType, and 0 is treated here
        // as a rejected type.
        final Integer intCertType = SdkResultHelper.toCertType(certType);
        if(intCertType == 0){
            SdkResultHelper.sendCertInfoResult(MSACodeDefine.EC_PARAM_IS_INVALID,
                    "certType invalid.",callBack);
            return;
        }
        // certValid is compared as an int after unboxing, so 1 through 5 inclusive are accepted;
        // for example, 0 or 6 ends the call with EC_PARAM_IS_INVALID.
        if(certValid>5 || certValid<1){
            SdkResultHelper.sendCertInfoResult(MSACodeDefine.EC_PARAM_IS_INVALID,
                    "certValid有效值范围为1～5.",
                    callBack);
            return;
        }
        if(StringUtils.isEmptyOrNullString(personId)){
            SdkResultHelper.sendCertInfoResult(MSACodeDefine.EC_PARAM_IS_EMPTY,
                    "personId param is empty.",callBack);
            return;
        }
        if(StringUtils.isEmptyOrNullString(pin)){
            SdkResultHelper.sendCertInfoResult(MSACodeDefine.EC_PARAM_IS_EMPTY,
                    "pin param is empty.",callBack);
            return;
        }
        if(StringUtils.isEmptyOrNullString(token)){
            SdkResultHelper.sendCertInfoResult(MSACodeDefine.EC_PARAM_IS_EMPTY,
                    "token param is empty.",callBack);
            return;
        }
        // The token is applied only after every parameter check passes. This happens before keyAlg
        // is checked, so an invalid keyAlg is reported after the token has been applied.
        SdkResultHelper.applyToken(token);
        //公钥算法:SM2,RSA
        final String finalPubkeyAlg;
        //公钥长度:256,2048,4096
        final Integer finalPubkeyLen;
        // Each matched branch fixes both the algorithm name and the key length sent to the server;
        // for example, the RSA 4096 identifier gives ("RSA", 4096). The else branch has to return,
        // because the two finals are captured by the callback below and must be definitely
        // assigned.
        if(keyAlg.equals(MSACodeDefine.MSA_AKA_SM2)){
            finalPubkeyLen = 256;
            finalPubkeyAlg = "SM2";
        }else if(keyAlg.equals(MSACodeDefine.MSA_AKA_RSA_2048)){
            finalPubkeyLen = 2048;
            finalPubkeyAlg = "RSA";
        }else if(keyAlg.equals(MSACodeDefine.MSA_AKA_RSA_4096)){
            finalPubkeyLen = 4096;
            finalPubkeyAlg = "RSA";
        }else{
            // Any identifier other than the three MSACodeDefine values ends the call here, before
            // genCsr opens the store.
            SdkResultHelper.sendCertInfoResult(MSACodeDefine.EC_KEY_ALG_NOT_MATCHED,
                    "keyAlg invalid.",callBack);
            return;
        }
        //先生成证书请求
        MSACertManager.genCsr(personId, pin, keyAlg, token, new CertRequestCallBack() {
            @Override
            public void onResult(CertRequestResult result) {
                // genCsr checks personId, pin and token again and applies the token a second time.
                // A failure from it, including a store init or login error, is forwarded with its
                // own code, and the server is never contacted.
                if(result.code != 0)
                {
                    SdkResultHelper.sendCertInfoResult(result.code,result.message,callBack);
                    return;
                }
                // The CSR comes from the store opened for personId, which is the same store that
                // installCert later opens to install the issued certificates.
                EnrollCertRequest reqData = new EnrollCertRequest();
                reqData.platformCode = platformCode;
                reqData.caCode = caCode;
                reqData.caCertType = intCertType;
                reqData.pubKeyAlg = finalPubkeyAlg;
                reqData.pubKeyLen = finalPubkeyLen;
                reqData.years = certValid;
                reqData.personId = personId;
                reqData.companyId = companyId;
                reqData.b64Csr = result.csr;
                //如果追加交易平台列表不空，需要转换成AppendGrantPlatformBean
                if(appendAuthList != null && appendAuthList.size()>0)
                {
                    // Each PlatformAuthBean is copied field by field, platformCode to
                    // tradingPlatformCode and platformName to tradingPlatformName. A null or empty
                    // list leaves reqData.appendAuthList unset.
                    List<AppendGrantPlatformBean> appendAuthPlatformList = new ArrayList<>();
                    for(PlatformAuthBean platformAuthBean : appendAuthList)
                    {
                        AppendGrantPlatformBean appendGrantPlatformBean = new AppendGrantPlatformBean();
                        appendGrantPlatformBean.tradingPlatformCode = platformAuthBean.platformCode;
                        appendGrantPlatformBean.tradingPlatformName = platformAuthBean.platformName;
                        appendAuthPlatformList.add(appendGrantPlatformBean);
                    }
                    reqData.appendAuthList = appendAuthPlatformList;
                }
                //调用申请证书接口
                HttpApi.applyCert(reqData, new JsonBusinessCallBack(new BusinessCallback() {
                    @Override
                    public void onBusiness(Integer errorCode, String errorMsg, String jsonData) {
                        // Any non-zero errorCode from JsonBusinessCallBack is forwarded unchanged,
                        // and the response is then neither parsed nor installed.
                        if(errorCode != 0)
                        {
                            SdkResultHelper.sendCertInfoResult(errorCode,errorMsg,callBack);
                            return;
                        }
                        // jsonData is read twice: once with org.json to pull the certificate
                        // fields out of "data", and once with Gson through
                        // CertInfoResultDeserializer to build the object handed to the caller.
                        JSONObject dataObj = null;
                        try {
                            dataObj = new JSONObject(jsonData);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        final Gson gson = new GsonBuilder()
                                .registerTypeAdapter(CertBaseInfoResult.class, new CertInfoResultDeserializer())
                                .create();
                        // Gson returns null for null or empty input, and that case is reported as
                        // EC_PARSE_RESPONSE_DATA_FAIL.
                        final CertBaseInfoResult certInfoResult = gson.fromJson(jsonData, CertBaseInfoResult.class);
                        if(certInfoResult == null){
                            SdkResultHelper.sendCertInfoResult(MSACodeDefine.EC_PARSE_RESPONSE_DATA_FAIL,
                                    SdkConfig.parseErrorMessage,
                                    callBack);
                            return;
                        }
                        // If "data" is absent or is not an object, optJSONObject returns null and
                        // the call ends with EC_HTTP_RESP_DATA_NIL.
                        JSONObject dataDetailObj = dataObj.optJSONObject("data");
                        if(dataDetailObj == null){
                            SdkResultHelper.sendCertInfoResult(MSACodeDefine.EC_HTTP_RESP_DATA_NIL,
                                    SdkConfig.parseErrorMessage,
                                    callBack);
                            return;
                        }
                        //签名证书
                        String b64SignCert = dataDetailObj.optString("base64EncodedSignaturePublicKeyCertificate");
                        // If the signature certificate key was missing, optString above yields an
                        // empty string, which installCert then rejects as an empty b64SignCert.
                        String b64EncCert;
                        String b64EncKeyEnvelope;
                        // The encryption certificate and its key envelope are taken only as a
                        // pair. If either key is missing, both stay null and installCert installs
                        // the signature certificate alone.
                        if(dataDetailObj.has("base64EncodedEncryptionPublicKeyCertificate") && dataDetailObj.has("base64EncodedEncryptionCertPrivateKeyEnvelope"))
                        {
                            //加密证书
                            b64EncCert = dataDetailObj.optString("base64EncodedEncryptionPublicKeyCertificate");
                            //加密私钥信封
                            b64EncKeyEnvelope = dataDetailObj.optString("base64EncodedEncryptionCertPrivateKeyEnvelope");
                        }
                        else
                        {
                            b64EncCert = null;
                            b64EncKeyEnvelope = null;
                        }
                        //将证书安装到本地
                        MSACertManager.installCert(personId, pin, b64SignCert, b64EncCert, b64EncKeyEnvelope, token, new BaseCallBack() {
                            // The caller receives the parsed CertBaseInfoResult only after local
                            // installation reports code 0. An install failure replaces it with the
                            // install error code and message, even though the server call has
                            // already returned success.
                            @Override
                            public void onResult(BaseSdkResult result) {
                                //安装证书异常
                                if(result.code != 0)
                                {
                                    SdkResultHelper.sendCertInfoResult(result.code,result.message,callBack);
                                    return;
                                }
                                callBack.onResult(certInfoResult);
                            }
                        });
                    }
                }));
            }
        });
    }

    /**
     * 生成证书请求文件
     * @param personId 用户唯一标识
     * @param pin 用户证书PIN
     * @param keyAlg 算法标识,SM2为256,RSA2048为514,RSA4096为515
     * @param token 动态令牌
     * @param back 生成CSR回调接口,需要实现onResult()方法
     */
    public static void genCsr(String personId,String pin,String keyAlg,String token,CertRequestCallBack back)
    {
        // b64Csr starts empty so that each early failure reports an empty CSR rather than null.
        String b64Csr = "";
        if(StringUtils.isEmptyOrNullString(personId)){
            SdkResultHelper.sendCertRequestResult(MSACodeDefine.EC_PARAM_IS_EMPTY,
                    "platformCode param is empty.",b64Csr,back);
            return;
        }
        if(StringUtils.isEmptyOrNullString(pin)){
            SdkResultHelper.sendCertRequestResult(MSACodeDefine.EC_PARAM_IS_EMPTY,
                    "pin param is empty.",b64Csr,back);
            return;
        }
        if(StringUtils.isEmptyOrNullString(token)){
            SdkResultHelper.sendCertRequestResult(MSACodeDefine.EC_PARAM_IS_EMPTY,
                    "token param is empty.",b64Csr,back);
            return;
        }
        SdkResultHelper.applyToken(token);
        // keyAlg is validated after the token is applied, and only the three MSACodeDefine
        // identifiers pass.
        if(!(keyAlg.equals(MSACodeDefine.MSA_AKA_SM2) || keyAlg.equals(MSACodeDefine.MSA_AKA_RSA_2048) || keyAlg.equals(MSACodeDefine.MSA_AKA_RSA_4096))){
            SdkResultHelper.sendCertRequestResult(MSACodeDefine.EC_KEY_ALG_NOT_MATCHED,
                    "keyAlg invalid.",b64Csr,back);
            return;
        }
        //证书仓库实例
        ESACertStore store = new ESACertStore();
        //初始化生成证书仓库实例
        int ret = store.initInstance(personId);
        //生成证书仓库实例失败
        if (ret != 0) {
            // initInstance and login signal failure through their int return, and that value is
            // forwarded as the result code together with the store's own message.
            SdkResultHelper.sendCertRequestResult(ret,store.getErrorMessage(),b64Csr,back);
            return;
        }
        // Every method here that opens an ESACertStore follows the same order:
        // initInstance(personId), then login(pin).
        ret = store.login(pin);
        //用户登录证书仓库失败
        if(ret != 0)
        {
            SdkResultHelper.sendCertRequestResult(ret,store.getErrorMessage(),b64Csr,back);
            return;
        }
        // toAlgorithmName turns the keyAlg identifier into a signing algorithm name, and
        // toHashAlgorithm derives the digest from that name, so the digest follows the chosen key
        // algorithm.
        String signAlg = SdkResultHelper.toAlgorithmName(keyAlg);
        String digestAlg = SdkResultHelper.toHashAlgorithm(signAlg);
        // The subject is CN= followed by personId; for example, personId "u01" gives the subject
        // "CN=u01".
        b64Csr = store.genCsr("CN="+personId,signAlg, digestAlg);
        // The store's genCsr signals failure with null. The long error code is cast to int and the
        // CSR field is reported empty.
        if(b64Csr == null){
            SdkResultHelper.sendCertRequestResult(((int)store.getErrorCode()),store.getErrorMessage(),"", back);
        }else{
            //生成证书请求成功
            SdkResultHelper.sendCertRequestResult(0,SdkConfig.successMessage,b64Csr, back);
        }
    }

    /**
     * 基于已有证书,生成证书请求文件
     * @param signCertSn 签名证书序列号
     * @param personId 用户唯一标识
     * @param pin 用户证书PIN
     * @param token 动态令牌
     * @param back 生成CSR回调接口,需要实现onResult()方法
     */
    public static void genCsrWithCert(String signCertSn,String personId,String pin,String token,CertRequestCallBack back)
    {
        // Unlike genCsr, no keyAlg is taken here, because both the key algorithm and the subject
        // come from the existing certificate.
        String b64Csr = "";
        if(StringUtils.isEmptyOrNullString(signCertSn)){
            SdkResultHelper.sendCertRequestResult(MSACodeDefine.EC_PARAM_IS_EMPTY,
                    "signCertSn param is empty.",b64Csr,back);
            return;
        }
        if(StringUtils.isEmptyOrNullString(personId)){
            SdkResultHelper.sendCertRequestResult(MSACodeDefine.EC_PARAM_IS_EMPTY,
                    "platformCode param is empty.",b64Csr,back);
            return;
        }
        if(StringUtils.isEmptyOrNullString(pin)){
            SdkResultHelper.sendCertRequestResult(MSACodeDefine.EC_PARAM_IS_EMPTY,
                    "pin param is empty.",b64Csr,back);
            return;
        }
        if(StringUtils.isEmptyOrNullString(token)){
            SdkResultHelper.sendCertRequestResult(MSACodeDefine.EC_PARAM_IS_EMPTY,
                    "token param is empty.",b64Csr,back);
            return;
        }
        SdkResultHelper.applyToken(token);
        //证书仓库实例
        final ESACertStore store = new ESACertStore();
        //初始化生成证书仓库实例
        int ret = store.initInstance(personId);
        //生成证书仓库实例失败
        if (ret != 0) {
            SdkResultHelper.sendCertRequestResult(ret,store.getErrorMessage(),b64Csr,back);
            return;
        }
        ret = store.login(pin);
        //用户登录证书仓库失败
        if(ret != 0)
        {
            SdkResultHelper.sendCertRequestResult(ret,store.getErrorMessage(),b64Csr,back);
            return;
        }
        //根据sn号取证书
        final ESACertificate cert = store.getCert(signCertSn.toUpperCase(), "");
        // The serial is upper-cased before lookup, so "1a2b" is searched as "1A2B". A null result
        // is reported with the store's error code cast to int.
        if(cert == null)
        {
            SdkResultHelper.sendCertRequestResult((int)store.getErrorCode(),store.getErrorMessage(),b64Csr,back);
            return;
        }
        // The digest is chosen from the stored certificate's public key algorithm, and the CSR
        // reuses that certificate and its subject instead of building CN=personId.
        String digestAlg = SdkResultHelper.toHashAlgorithm(cert.getPubKeyAlg());
        b64Csr = store.genCsr(cert,cert.getSubject(),digestAlg);
        if(b64Csr == null){
            SdkResultHelper.sendCertRequestResult(((int)store.getErrorCode()),store.getErrorMessage(),"", back);
        }else{
            //生成证书请求成功
            SdkResultHelper.sendCertRequestResult(0,SdkConfig.successMessage,b64Csr, back);
        }
    }
    /**
     * 查询证书明文信息
     * @param certSn 证书序列号
     * @param token 动态令牌
     * @param callBack 查询证书回调接口,需要实现onResult()方法
     */
    public static void getCert(String certSn, String token, final CertDetailInfoCallBack callBack)
    {
        // Only certSn and token are required, with no personId or PIN, because the key check below
        // scans every local store name instead of opening one.
        if(StringUtils.isEmptyOrNullString(certSn)){
            SdkResultHelper.sendCertDetailResult(MSACodeDefine.EC_PARAM_IS_EMPTY,
                    "certSn param is empty.",callBack);
            return;
        }
        if(StringUtils.isEmptyOrNullString(token)){
            SdkResultHelper.sendCertDetailResult(MSACodeDefine.EC_PARAM_IS_EMPTY,
                    "token param is empty.",callBack);
            return;
        }
        SdkResultHelper.applyToken(token);

        // The certificate details come from the server, and keyIsExist is filled in locally once
        // the response has been parsed.
        HttpApi.getCertInfo(certSn,
                new JsonBusinessCallBack(new BusinessCallback() {
                    @Override
                    public void onBusiness(Integer errorCode, String errorMsg, String jsonData) {
                        if(errorCode != 0)
                        {
                            SdkResultHelper.sendCertDetailResult(errorCode,errorMsg,callBack);
                            return;
                        }
                        final Gson gson = new GsonBuilder()
                                .registerTypeAdapter(CertDetailInfoResult.class, new CertDetailDeserializer())
                                .create();
                        CertDetailInfoResult certInfo = gson.fromJson(jsonData, CertDetailInfoResult.class);
                        // A null Gson result for null or empty jsonData is reported as
                        // EC_PARSE_RESPONSE_DATA_FAIL, and no local lookup is done.
                        if(certInfo == null){
                            SdkResultHelper.sendCertDetailResult(MSACodeDefine.EC_PARSE_RESPONSE_DATA_FAIL,
                                    SdkConfig.parseErrorMessage,callBack);
                            return;
                        }
                        //证书设备实例
                        ESACertDeviceUnit certDeviceUnit = new ESACertDeviceUnit();
                        certDeviceUnit.initInstance();
                        //获取证书仓库列表
                        String[] arrCertStores = certDeviceUnit.getCertStoreNames();
                        //判断本地是否存在私钥
                        String foundCertSn = null;
                        // Each store name is tried in turn with isCertAvailable, and the loop
                        // stops at the first non-empty serial. With no store names, foundCertSn
                        // stays null.
                        for(String storeName: arrCertStores)
                        {
                            foundCertSn = SdkResultHelper.isCertAvailable(certSn,storeName);
                            if(!StringUtils.isEmptyOrNullString(foundCertSn))
                                break;
                        }
                        // keyIsExist is 1 when some store reported the serial and 0 otherwise; for
                        // example, with stores [a, b] where only b holds it, two lookups run and
                        // the result is 1.
                        certInfo.keyIsExist = StringUtils.isEmptyOrNullString(foundCertSn)?0:1;
                        callBack.onResult(certInfo);

                    }
                }));
    }

    /**
     * 证书安装
     * @param personId 用户唯一标识
     * @param pin 用户证书PIN
     * @param b64SignCert 签名证书
     * @param b64EncCert 加密证书
     * @param b64EncKeyEnvelope 加密私钥
     * @param token 动态令牌
     * @param back 安装证书回调接口,需要实现onResult()方法
     */
    public static void installCert(String personId, String pin, String b64SignCert, String b64EncCert, String b64EncKeyEnvelope, String token, BaseCallBack back)
    {
        // personId, pin, b64SignCert and token are required. b64EncCert and b64EncKeyEnvelope are
        // optional and are not checked here.
        if(StringUtils.isEmptyOrNullString(personId)){
            SdkResultHelper.sendBaseResult(MSACodeDefine.EC_PARAM_IS_EMPTY,
                    "personId param is empty.", back);
            return;
        }
        if(StringUtils.isEmptyOrNullString(pin)){
            SdkResultHelper.sendBaseResult(MSACodeDefine.EC_PARAM_IS_EMPTY,
                    "pin param is empty.", back);
            return;
        }
        if(StringUtils.isEmptyOrNullString(b64SignCert)){
            SdkResultHelper.sendBaseResult(MSACodeDefine.EC_PARAM_IS_EMPTY,
                    "b64SignCert param is empty.", back);
            return;
        }
        if(StringUtils.isEmptyOrNullString(token)){
            SdkResultHelper.sendBaseResult(MSACodeDefine.EC_PARAM_IS_EMPTY,
                    "token param is empty.", back);
            return;
        }
        SdkResultHelper.applyToken(token);
        //证书仓库实例
        ESACertStore store = new ESACertStore();
        //初始化生成证书仓库实例
        int ret = store.initInstance(personId);
        //生成证书仓库实例失败
        if (ret != 0) {
            SdkResultHelper.sendBaseResult(ret,store.getErrorMessage(), back);
            return;
        }
        ret = store.login(pin);
        //用户登录证书仓库失败
        if(ret != 0)
        {
            SdkResultHelper.sendBaseResult(ret,store.getErrorMessage(), back);
            return;
        }
        // The signature certificate is installed first, and the encryption pair is considered only
        // after that succeeds.
        ESACertificate signCert = store.installCert(b64SignCert);
        if(signCert == null)
        {
            SdkResultHelper.sendBaseResult((int)store.getErrorCode(),store.getErrorMessage(), back);
            return;
        }
        //存在加密证书
        if(!StringUtils.isEmptyOrNullString(b64EncCert)
                && !StringUtils.isEmptyOrNullString(b64EncKeyEnvelope))
        {
            // installEncCert1 receives the signature certificate along with the encryption
            // certificate and its envelope. The pair is installed only when both strings are
            // non-empty, so a lone certificate or lone envelope is skipped without an error.
            ESACertificate encCert = store.installEncCert1(b64SignCert,b64EncCert,b64EncKeyEnvelope);
            if(encCert == null)
            {
                SdkResultHelper.sendBaseResult((int)store.getErrorCode(),store.getErrorMessage(), back);
                return;
            }
        }
        //证书安装成功后登出
        store.logout();
        //成功
        SdkResultHelper.sendBaseResult(0,SdkConfig.successMessage, back);
    }


    /**
     * 查询签发的证书列表
     * @param personId 用户唯一标识
     * @param companyId 单位标识,可空
     * @param token 动态令牌
     * @param callBack 查询证书列表回调接口,需要实现onResult()方法
     */
    public static void listCerts(String personId,String companyId,String token,final CertListCallBack callBack)
    {
        // Only personId and token are required before the request is sent.
        if(StringUtils.isEmptyOrNullString(personId)){
            SdkResultHelper.sendCertListResult(MSACodeDefine.EC_PARAM_IS_EMPTY,
                    "personId param is empty.",callBack);
            return;
        }
        if(StringUtils.isEmptyOrNullString(token)){
            SdkResultHelper.sendCertListResult(MSACodeDefine.EC_PARAM_IS_EMPTY,
                    "token param is empty.",callBack);
            return;
        }
        SdkResultHelper.applyToken(token);
        // companyId is not checked and may be empty; it is passed to the server as given.
        HttpApi.getCertInfoList(personId,companyId,
                new JsonBusinessCallBack(new BusinessCallback() {
            @Override
            public void onBusiness(Integer errorCode, String errorMsg, String jsonData) {
                // A non-zero errorCode is forwarded as a list result carrying that code and
                // message, and no parsing takes place.
                if(errorCode != 0)
                {
                    SdkResultHelper.sendCertListResult(errorCode,errorMsg,callBack);
                    return;
                }
                final Gson gson = new GsonBuilder()
                        .registerTypeAdapter(CertListResult.class, new CertListResultDeserializer())
                        .create();
                // The whole response is deserialised through CertListResultDeserializer.
                // checkCertAvailableStatus reads code, message, certList and each entry's
                // certState and signCertSn from this object.
                CertListResult certList = gson.fromJson(jsonData, CertListResult.class);
                if(certList == null){
                    SdkResultHelper.sendCertListResult(MSACodeDefine.EC_PARSE_RESPONSE_DATA_FAIL,
                            SdkConfig.parseErrorMessage,callBack);
                    return;
                }
                // The parsed object is passed on as is, so its code and message are whatever the
                // deserializer produced.
                callBack.onResult(certList);
            }
        }));
    }

    /**
     * 证书补办
     * @param signCertSn 签名证书序列号
     * @param keyAlg 证书请求文件使用的算法标识
     * @param personId 用户唯一标识
     * @param pin 用户证书PIN
     * @param token 动态令牌
     * @param callBack 补办证书回调接口,需要实现onResult()方法
     */
    public static void reissueCert(String signCertSn,String keyAlg,final String personId,
                                   final String pin,String token,final CertInfoCallBack callBack)
    {
        // Unlike enrollCert, no platform, CA, type or validity is sent; the server receives only
        // the old signature serial and a CSR that genCsr builds with subject CN=personId.
        if(StringUtils.isEmptyOrNullString(signCertSn)){
            SdkResultHelper.sendCertInfoResult(MSACodeDefine.EC_PARAM_IS_EMPTY,
                    "signCertSn param is empty.",callBack);
            return;
        }
        if(StringUtils.isEmptyOrNullString(personId)){
            SdkResultHelper.sendCertInfoResult(MSACodeDefine.EC_PARAM_IS_EMPTY,
                    "personId param is empty.",callBack);
            return;
        }
        if(StringUtils.isEmptyOrNullString(pin)){
            SdkResultHelper.sendCertInfoResult(MSACodeDefine.EC_PARAM_IS_EMPTY,
                    "pin param is empty.",callBack);
            return;
        }
        if(StringUtils.isEmptyOrNullString(token)){
            SdkResultHelper.sendCertInfoResult(MSACodeDefine.EC_PARAM_IS_EMPTY,
                    "token param is empty.",callBack);
            return;
        }
        SdkResultHelper.applyToken(token);
        // Checking keyAlg here reports EC_KEY_ALG_NOT_MATCHED as a certificate-info result before
        // genCsr opens the store; genCsr repeats the same check.
        if(!(keyAlg.equals(MSACodeDefine.MSA_AKA_SM2) || keyAlg.equals(MSACodeDefine.MSA_AKA_RSA_2048) || keyAlg.equals(MSACodeDefine.MSA_AKA_RSA_4096))){
            SdkResultHelper.sendCertInfoResult(MSACodeDefine.EC_KEY_ALG_NOT_MATCHED,
                    "keyAlg invalid.",callBack);
            return;
        }
        //先生成证书请求
        MSACertManager.genCsr(personId, pin, keyAlg, token, new CertRequestCallBack() {
            @Override
            public void onResult(CertRequestResult result) {
                // The CSR is produced before the HTTP call, so a store init, login or CSR failure
                // stops the reissue without contacting the server.
                if(result.code != 0)
                {
                    SdkResultHelper.sendCertInfoResult(result.code,result.message,callBack);
                    return;
                }
                //调用补办证书接口
                HttpApi.reissueCert(signCertSn, result.csr, new JsonBusinessCallBack(new BusinessCallback() {
                    @Override
                    public void onBusiness(Integer errorCode, String errorMsg, String jsonData) {
                        if(errorCode != 0)
                        {
                            SdkResultHelper.sendCertInfoResult(errorCode,errorMsg,callBack);
                            return;
                        }
                        // Response handling matches enrollCert: Gson builds the caller's result,
                        // org.json extracts the certificate fields under "data", and installCert
                        // writes them into the store for personId.
                        JSONObject dataObj = null;
                        try {
                            dataObj = new JSONObject(jsonData);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        final Gson gson = new GsonBuilder()
                                .registerTypeAdapter(CertBaseInfoResult.class, new CertInfoResultDeserializer())
                                .create();
                        final CertBaseInfoResult certInfoResult = gson.fromJson(jsonData, CertBaseInfoResult.class);
                        if(certInfoResult == null){
                            SdkResultHelper.sendCertInfoResult(MSACodeDefine.EC_PARSE_RESPONSE_DATA_FAIL,
                                    SdkConfig.parseErrorMessage,
                                    callBack);
                            return;
                        }
                        JSONObject dataDetailObj = dataObj.optJSONObject("data");
                        if(dataDetailObj == null){
                            SdkResultHelper.sendCertInfoResult(MSACodeDefine.EC_HTTP_RESP_DATA_NIL,
                                    SdkConfig.parseErrorMessage,
                                    callBack);
                            return;
                        }
                        //签名证书
                        String b64SignCert = dataDetailObj.optString("base64EncodedSignaturePublicKeyCertificate");
                        String b64EncCert;
                        String b64EncKeyEnvelope;
                        // As in enrollCert, both encryption fields are passed on, or neither is.
                        if(dataDetailObj.has("base64EncodedEncryptionPublicKeyCertificate") && dataDetailObj.has("base64EncodedEncryptionCertPrivateKeyEnvelope"))
                        {
                            //加密证书
                            b64EncCert = dataDetailObj.optString("base64EncodedEncryptionPublicKeyCertificate");
                            //加密私钥信封
                            b64EncKeyEnvelope = dataDetailObj.optString("base64EncodedEncryptionCertPrivateKeyEnvelope");
                        }
                        else
                        {
                            b64EncCert = null;
                            b64EncKeyEnvelope = null;
                        }
                        //将证书安装到本地
                        MSACertManager.installCert(personId, pin, b64SignCert, b64EncCert, b64EncKeyEnvelope, token, new BaseCallBack() {
                            @Override
                            public void onResult(BaseSdkResult result) {
                                //安装证书异常
                                if(result.code != 0)
                                {
                                    SdkResultHelper.sendCertInfoResult(result.code,result.message,callBack);
                                    return;
                                }
                                // Success is reported only after installCert returns code 0 for
                                // the certificates the server issued.
                                callBack.onResult(certInfoResult);
                            }
                        });
                    }
                }));
            }
        });
    }

    /**
     * 证书续期
     * @param signCertSn 签名证书序列号
     * @param personId 用户唯一标识
     * @param pin 用户证书PIN
     * @param certValid 期望证书有效期(1~5)
     * @param appendAuthList 追加授权交易平台列表,可置空
     * @param token 动态令牌
     * @param callBack 续期证书回调接口,需要实现onResult()方法
     */
    public static void renewalCert(String signCertSn,final String personId,final String pin,final Integer certValid,List<PlatformAuthBean> appendAuthList, String token, final CertInfoCallBack callBack)
    {
        // The checks run in the order signCertSn, personId, certValid, pin, token, which differs
        // from the parameter order; the first one that fails decides the error.
        if(StringUtils.isEmptyOrNullString(signCertSn)){
            SdkResultHelper.sendCertInfoResult(MSACodeDefine.EC_PARAM_IS_EMPTY,
                    "signCertSn param is empty.",callBack);
            return;
        }
        if(StringUtils.isEmptyOrNullString(personId)){
            SdkResultHelper.sendCertInfoResult(MSACodeDefine.EC_PARAM_IS_EMPTY,
                    "personId param is empty.",callBack);
            return;
        }
        if(certValid>5 || certValid<1){
            SdkResultHelper.sendCertInfoResult(MSACodeDefine.EC_PARAM_IS_INVALID,
                    "certValid有效值范围为1～5.",
                    callBack);
            return;
        }
        if(StringUtils.isEmptyOrNullString(pin)){
            SdkResultHelper.sendCertInfoResult(MSACodeDefine.EC_PARAM_IS_EMPTY,
                    "pin param is empty.",callBack);
            return;
        }
        if(StringUtils.isEmptyOrNullString(token)){
            SdkResultHelper.sendCertInfoResult(MSACodeDefine.EC_PARAM_IS_EMPTY,
                    "token param is empty.",callBack);
            return;
        }
        // From here the flow is synchronous up to the HTTP call: open the store, find the
        // certificate, build the CSR, then build the request.
        SdkResultHelper.applyToken(token);
        //证书仓库实例
        final ESACertStore store = new ESACertStore();
        //初始化生成证书仓库实例
        int ret = store.initInstance(personId);
        //生成证书仓库实例失败
        if (ret != 0) {
            SdkResultHelper.sendCertInfoResult(ret,store.getErrorMessage(),callBack);
            return;
        }
        ret = store.login(pin);
        //用户登录证书仓库失败
        if(ret != 0)
        {
            SdkResultHelper.sendCertInfoResult(ret,store.getErrorMessage(),callBack);
            return;
        }
        //根据sn号取证书
        final ESACertificate cert = store.getCert(signCertSn.toUpperCase(), "");
        // A certificate missing from the local store ends the renewal with the store's error code
        // before any request is sent.
        if(cert == null)
        {
            SdkResultHelper.sendCertInfoResult((int)store.getErrorCode(),store.getErrorMessage(),callBack);
            return;
        }
        // The derivation matches genCsrWithCert: the digest comes from the certificate's public
        // key algorithm and the subject is copied from the certificate.
        String digestAlg = SdkResultHelper.toHashAlgorithm(cert.getPubKeyAlg());
        String b64Csr = store.genCsr(cert,cert.getSubject(),digestAlg);
        if(b64Csr == null){
            SdkResultHelper.sendCertInfoResult(((int)store.getErrorCode()),store.getErrorMessage(), callBack);
            return;
        }
        // signCertSn is sent to the server as given, not upper-cased as it was for the local
        // lookup.
        RenewalCertRequest reqData = new RenewalCertRequest();
        reqData.signCertSn = signCertSn;
        reqData.years = certValid;
        reqData.b64Csr = b64Csr;
        //如果追加交易平台列表不空，需要转换成AppendGrantPlatformBean
        if(appendAuthList != null && appendAuthList.size()>0)
        {
            // Appended platforms are converted the same way as in enrollCert; a null or empty list
            // leaves the field unset.
            List<AppendGrantPlatformBean> appendAuthPlatformList = new ArrayList<>();
            for(PlatformAuthBean platformAuthBean : appendAuthList)
            {
                AppendGrantPlatformBean appendGrantPlatformBean = new AppendGrantPlatformBean();
                appendGrantPlatformBean.tradingPlatformCode = platformAuthBean.platformCode;
                appendGrantPlatformBean.tradingPlatformName = platformAuthBean.platformName;
                appendAuthPlatformList.add(appendGrantPlatformBean);
            }
            reqData.appendAuthList = appendAuthPlatformList;
        }
        // installCert, called from the response handler, opens its own ESACertStore for personId
        // rather than reusing the store opened above.
        HttpApi.renewCert(reqData, new JsonBusinessCallBack(new BusinessCallback() {
            @Override
            public void onBusiness(Integer errorCode, String errorMsg, String jsonData) {
                if(errorCode != 0)
                {
                    SdkResultHelper.sendCertInfoResult(errorCode,errorMsg,callBack);
                    return;
                }
                // Parsing follows enrollCert: org.json for the fields under "data" and Gson with
                // CertInfoResultDeserializer for the result handed to the caller.
                JSONObject dataObj = null;
                try {
                    dataObj = new JSONObject(jsonData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                final Gson gson = new GsonBuilder()
                        .registerTypeAdapter(CertBaseInfoResult.class, new CertInfoResultDeserializer())
                        .create();
                final CertBaseInfoResult certInfoResult = gson.fromJson(jsonData, CertBaseInfoResult.class);
                if(certInfoResult == null){
                    SdkResultHelper.sendCertInfoResult(MSACodeDefine.EC_PARSE_RESPONSE_DATA_FAIL,
                            SdkConfig.parseErrorMessage,
                            callBack);
                    return;
                }
                JSONObject dataDetailObj = dataObj.optJSONObject("data");
                if(dataDetailObj == null){
                    SdkResultHelper.sendCertInfoResult(MSACodeDefine.EC_HTTP_RESP_DATA_NIL,
                            SdkConfig.parseErrorMessage,
                            callBack);
                    return;
                }
                //签名证书
                String b64SignCert = dataDetailObj.optString("base64EncodedSignaturePublicKeyCertificate");
                String b64EncCert;
                String b64EncKeyEnvelope;
                if(dataDetailObj.has("base64EncodedEncryptionPublicKeyCertificate") && dataDetailObj.has("base64EncodedEncryptionCertPrivateKeyEnvelope"))
                {
                    //加密证书
                    b64EncCert = dataDetailObj.optString("base64EncodedEncryptionPublicKeyCertificate");
                    //加密私钥信封
                    b64EncKeyEnvelope = dataDetailObj.optString("base64EncodedEncryptionCertPrivateKeyEnvelope");
                }
                else
                {
                    b64EncCert = null;
                    b64EncKeyEnvelope = null;
                }
                //将证书安装到本地
                MSACertManager.installCert(personId, pin, b64SignCert, b64EncCert, b64EncKeyEnvelope, token, new BaseCallBack() {
                    @Override
                    public void onResult(BaseSdkResult result) {
                        //安装证书异常
                        if(result.code != 0)
                        {
                            SdkResultHelper.sendCertInfoResult(result.code,result.message,callBack);
                            return;
                        }
                        // The renewed certificate info reaches the caller only after the returned
                        // certificates are installed locally.
                        callBack.onResult(certInfoResult);
                    }
                });
            }
        }));
    }


    /**
     * 吊销证书
     * @param signCertSn 签名证书序列号
     * @param revokeCode 吊销原因编码
     * @param token 动态令牌
     * @param back 吊销证书回调接口,需要实现onResult()方法
     */
    public static void revokeCert(String signCertSn,String revokeCode, String token, BaseCallBack back)
    {
        // No personId, PIN or local store is involved; revocation consists of the reason lookup
        // and a single HTTP call.
        if(StringUtils.isEmptyOrNullString(signCertSn)){
            SdkResultHelper.sendBaseResult(MSACodeDefine.EC_PARAM_IS_EMPTY,
                    "signCertSn param is empty.",back);
            return;
        }
        if(StringUtils.isEmptyOrNullString(revokeCode)){
            SdkResultHelper.sendBaseResult(MSACodeDefine.EC_PARAM_IS_EMPTY,
                    "personId param is empty.",back);
            return;
        }
        // The revocation reason sent to the server is derived from revokeCode. It is computed before
        // the token check but used only after that check passes.
        String revokeReason = SdkResultHelper.describeRevokeReason(revokeCode);
        if(StringUtils.isEmptyOrNullString(token)){
            SdkResultHelper.sendBaseResult(MSACodeDefine.EC_PARAM_IS_EMPTY,
                    "token param is empty.",back);
            return;
        }
        SdkResultHelper.applyToken(token);
        // The HTTP outcome reaches back through BaseCallBackAdapter, and nothing in the local
        // store is changed here.
        HttpApi.revokeCert(signCertSn, revokeReason, new BaseCallBackAdapter(back));
    }

    /**
     * 修改证书名称
     * @param signCertSn 签名证书序列号
     * @param newName 新证书名称
     * @param personId 用户唯一标识
     * @param pin 用户证书PIN
     * @param token 动态令牌
     * @param callBack 修改证书信息回调接口,需要实现onResult()方法
     */
    public static void updateCertInfo(String signCertSn,String newName,final String personId,final String pin,String token,final CertInfoCallBack callBack)
    {
        // newName is required and is sent as personalOrOrgName. The rest of the flow matches
        // renewalCert, without validity years or appended platforms.
        if(StringUtils.isEmptyOrNullString(signCertSn)){
            SdkResultHelper.sendCertInfoResult(MSACodeDefine.EC_PARAM_IS_EMPTY,
                    "signCertSn param is empty.",callBack);
            return;
        }
        if(StringUtils.isEmptyOrNullString(newName)){
            SdkResultHelper.sendCertInfoResult(MSACodeDefine.EC_PARAM_IS_EMPTY,
                    "newName param is empty.",callBack);
            return;
        }
        if(StringUtils.isEmptyOrNullString(personId)){
            SdkResultHelper.sendCertInfoResult(MSACodeDefine.EC_PARAM_IS_EMPTY,
                    "personId param is empty.",callBack);
            return;
        }
        if(StringUtils.isEmptyOrNullString(pin)){
            SdkResultHelper.sendCertInfoResult(MSACodeDefine.EC_PARAM_IS_EMPTY,
                    "pin param is empty.",callBack);
            return;
        }
        if(StringUtils.isEmptyOrNullString(token)){
            SdkResultHelper.sendCertInfoResult(MSACodeDefine.EC_PARAM_IS_EMPTY,
                    "token param is empty.",callBack);
            return;
        }
        SdkResultHelper.applyToken(token);
        //证书仓库实例
        final ESACertStore store = new ESACertStore();
        //初始化生成证书仓库实例
        int ret = store.initInstance(personId);
        //生成证书仓库实例失败
        if (ret != 0) {
            SdkResultHelper.sendCertInfoResult(ret,store.getErrorMessage(),callBack);
            return;
        }
        ret = store.login(pin);
        //用户登录证书仓库失败
        if(ret != 0)
        {
            SdkResultHelper.sendCertInfoResult(ret,store.getErrorMessage(),callBack);
            return;
        }
        //根据sn号取证书
        ESACertificate cert = store.getCert(signCertSn.toUpperCase(), "");
        if(cert == null)
        {
            SdkResultHelper.sendCertInfoResult((int)store.getErrorCode(),store.getErrorMessage(),callBack);
            return;
        }
        String digestAlg = SdkResultHelper.toHashAlgorithm(cert.getPubKeyAlg());
        // The CSR subject is the current certificate's subject taken from the store, not newName;
        // the new name travels only in the request field.
        String b64Csr = store.genCsr(cert,cert.getSubject(),digestAlg);
        if(b64Csr == null){
            SdkResultHelper.sendCertInfoResult(((int)store.getErrorCode()),store.getErrorMessage(), callBack);
            return;
        }
        // The request carries the original serial as given, the new name and the CSR built above.
        UpdateCertRequest reqData = new UpdateCertRequest();
        reqData.signCertSn = signCertSn;
        reqData.personalOrOrgName = newName;
        reqData.b64Csr = b64Csr;
        //调用变更证书信息
        HttpApi.changeCert(reqData,new JsonBusinessCallBack(new BusinessCallback() {
            @Override
            public void onBusiness(Integer errorCode, String errorMsg, String jsonData) {
                // A non-zero errorCode from the change request is forwarded unchanged, and nothing
                // is installed.
                if(errorCode != 0)
                {
                    SdkResultHelper.sendCertInfoResult(errorCode,errorMsg,callBack);
                    return;
                }
                JSONObject dataObj = null;
                try {
                    dataObj = new JSONObject(jsonData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                final Gson gson = new GsonBuilder()
                        .registerTypeAdapter(CertBaseInfoResult.class, new CertInfoResultDeserializer())
                        .create();
                final CertBaseInfoResult certInfoResult = gson.fromJson(jsonData, CertBaseInfoResult.class);
                if(certInfoResult == null){
                    SdkResultHelper.sendCertInfoResult(MSACodeDefine.EC_PARSE_RESPONSE_DATA_FAIL,
                            SdkConfig.parseErrorMessage,
                            callBack);
                    return;
                }
                JSONObject dataDetailObj = dataObj.optJSONObject("data");
                if(dataDetailObj == null){
                    SdkResultHelper.sendCertInfoResult(MSACodeDefine.EC_HTTP_RESP_DATA_NIL,
                            SdkConfig.parseErrorMessage,
                            callBack);
                    return;
                }
                //签名证书
                String b64SignCert = dataDetailObj.optString("base64EncodedSignaturePublicKeyCertificate");
                String b64EncCert;
                String b64EncKeyEnvelope;
                if(dataDetailObj.has("base64EncodedEncryptionPublicKeyCertificate") && dataDetailObj.has("base64EncodedEncryptionCertPrivateKeyEnvelope"))
                {
                    //加密证书
                    b64EncCert = dataDetailObj.optString("base64EncodedEncryptionPublicKeyCertificate");
                    //加密私钥信封
                    b64EncKeyEnvelope = dataDetailObj.optString("base64EncodedEncryptionCertPrivateKeyEnvelope");
                }
                else
                {
                    b64EncCert = null;
                    b64EncKeyEnvelope = null;
                }
                //将证书安装到本地
                MSACertManager.installCert(personId, pin, b64SignCert, b64EncCert, b64EncKeyEnvelope, token, new BaseCallBack() {
                    @Override
                    public void onResult(BaseSdkResult result) {
                        //安装证书异常
                        if(result.code != 0)
                        {
                            SdkResultHelper.sendCertInfoResult(result.code,result.message,callBack);
                            return;
                        }
                        // The caller sees the server's CertBaseInfoResult only after the returned
                        // certificates have been installed into the store for personId.
                        callBack.onResult(certInfoResult);
                    }
                });
            }
        }));
    }
}
