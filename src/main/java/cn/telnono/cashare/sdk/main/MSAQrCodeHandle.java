/*
 * Runs the SDK's QR-code actions as chains of asynchronous HttpApi requests, where each nested
 * BusinessCallback starts the next step: login, message signing, encryption-cert push, decryption,
 * seal signing, seal cancel, quit and parse. Each public entry point first checks its required
 * arguments and then applies sdkToken. All entry points except quit and parse call verifyPin
 * before touching local keys. Local work opens an ESACertStore for personId, logs in with the PIN,
 * and signs with an ESACertificate or opens an ESACMS2EnvelopeData. Decryption and seal signing
 * poll getDataByTid through a DelayedTaskRunner until the server reports an operateResult, pushing
 * locally produced data between rounds.
 */
package cn.telnono.cashare.sdk.main;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;

import cn.telnono.cashare.sdk.callback.BaseCallBack;
import cn.telnono.cashare.sdk.callback.QrCodeCancelSealCallBack;
import cn.telnono.cashare.sdk.callback.QrCodeDecryptCallBack;
import cn.telnono.cashare.sdk.callback.QrCodeParseCallBack;
import cn.telnono.cashare.sdk.callback.QrCodeSignSealCallBack;
import cn.telnono.cashare.sdk.deserializer.QrCodeParseDeserializer;
import cn.telnono.cashare.sdk.handle.DelayedTaskRunner;
import cn.telnono.cashare.sdk.handle.SdkConfig;
import cn.telnono.cashare.sdk.handle.SdkResultHelper;
import cn.telnono.cashare.sdk.http.HttpApi;
import cn.telnono.cashare.sdk.http.callBack.BaseCallBackAdapter;
import cn.telnono.cashare.sdk.http.callBack.BusinessCallback;
import cn.telnono.cashare.sdk.http.callBack.JsonBusinessCallBack;
import cn.telnono.cashare.sdk.http.entity.CertSnRequest;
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
import cn.telnono.cashare.sdk.main.outbean.QrCodeParseResult;
import cn.telnono.cashare.sdk.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.my.client.ESACMS2EnvelopeData;
import com.my.client.ESACertStore;
import com.my.client.ESACertificate;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields. All state of a running flow lives in method parameters,
 * locals and the map or one-element array captured by its callbacks, so concurrent flows share
 * nothing here.
 */
public class MSAQrCodeHandle {

    /**
     * Cancels a seal signing for tid. The steps run in this order: the server checks the PIN, the
     * server returns the signature and encryption cert serials bound to tid, the local key is
     * checked, the UTF-8 bytes of tid are signed with signP7, and the signature is pushed.
     * companyId is not checked. Once the serials are known, every later result carries both of
     * them, even on failure.
     */
    public static void cancelQrCodeSignSeal(String tid, String personId, String companyId, String signCertPin, String sdkToken, QrCodeCancelSealCallBack callBack) {
        // The checks stop at the first empty argument. For example, a call with both tid and
        // personId empty reports only the tid message. Every early failure sends empty strings for
        // both serials, because none is known yet.
        if (StringUtils.isEmptyOrNullString(tid)) {
            SdkResultHelper.sendQrCodeCancelSealResult(MSACodeDefine.EC_PARAM_IS_EMPTY, "tid param is empty.", "", "", callBack);
            return;
        }
        if (StringUtils.isEmptyOrNullString(personId)) {
            SdkResultHelper.sendQrCodeCancelSealResult(MSACodeDefine.EC_PARAM_IS_EMPTY, "personId param is empty.", "", "", callBack);
            return;
        }
        if (StringUtils.isEmptyOrNullString(signCertPin)) {
            SdkResultHelper.sendQrCodeCancelSealResult(MSACodeDefine.EC_PARAM_IS_EMPTY, "pin param is empty.", "", "", callBack);
            return;
        }
        if (StringUtils.isEmptyOrNullString(sdkToken)) {
            SdkResultHelper.sendQrCodeCancelSealResult(MSACodeDefine.EC_PARAM_IS_EMPTY, "token param is empty.", "", "", callBack);
            return;
        }
        // The token is applied only after every argument check has passed, and before the first
        // HttpApi request of the flow.
        SdkResultHelper.applyToken(sdkToken);
        // A non-zero verifyPin code and its message go to callBack unchanged, and the flow stops
        // there. Serial lookup and signing only happen after a zero code.
        HttpApi.verifyPin(personId, signCertPin, new JsonBusinessCallBack(new BusinessCallback() {
            @Override
            public void onBusiness(Integer code, String resMsg, String resData) {
                if (code != 0) {
                    SdkResultHelper.sendQrCodeCancelSealResult(code, resMsg, "", "", callBack);
                    return;
                }
                // The lookup callback is built first and handed to querySignatureCertSn at the end
                // of this block, so the serial query is only issued after the PIN was accepted.
                JsonBusinessCallBack jsonBusinessCallBack = new JsonBusinessCallBack(new BusinessCallback() {
                    @Override
                    public void onBusiness(Integer code, String resMsg, String resData) {
                        if (code != 0) {
                            SdkResultHelper.sendQrCodeCancelSealResult(code, resMsg, "", "", callBack);
                            return;
                        }
                        try {
                            JSONObject resJson = new JSONObject(resData);
                            // optJSONObject yields null when "data" is missing or is not an
                            // object. That case is reported as EC_HTTP_RESP_DATA_NIL with the
                            // shared parse message.
                            JSONObject dataJson = resJson.optJSONObject("data");
                            if (dataJson == null) {
                                SdkResultHelper.sendQrCodeCancelSealResult(MSACodeDefine.EC_HTTP_RESP_DATA_NIL, SdkConfig.parseErrorMessage, "", "", callBack);
                                return;
                            }
                            // optString returns an empty string for a missing key. Only
                            // signatureCertSn is checked for emptiness; encryptionCertSn is passed
                            // into every later result as received, even if empty.
                            String signatureCertSn = dataJson.optString("signatureCertSn");
                            String encryptionCertSn = dataJson.optString("encryptionCertSn");
                            if (StringUtils.isEmptyOrNullString(signatureCertSn)) {
                                SdkResultHelper.sendQrCodeCancelSealResult(MSACodeDefine.EC_HTTP_RESP_DATA_NIL, "signatureCertSn is null", "", "", callBack);
                                return;
                            }
                            // isCertAvailable returns a serial, and the local key counts as
                            // present only when that serial equals the one the server named. From
                            // here on, failures carry both serials.
                            if (!SdkResultHelper.isCertAvailable(signatureCertSn, personId).equals(signatureCertSn)) {
                                SdkResultHelper.sendQrCodeCancelSealResult(MSACodeDefine.EC_CERT_IS_NOT_EXIST, "sign cert key is not exist.", signatureCertSn, encryptionCertSn, callBack);
                                return;
                            }
                            // A fresh store is opened for personId and logged in with the same PIN
                            // that verifyPin accepted. Each non-zero return code is reported with
                            // the store's own error message.
                            ESACertStore certStore = new ESACertStore();
                            int iResult = certStore.initInstance(personId);
                            if (iResult != 0) {
                                SdkResultHelper.sendQrCodeCancelSealResult(iResult, certStore.getErrorMessage(), signatureCertSn, encryptionCertSn, callBack);
                                return;
                            }
                            iResult = certStore.login(signCertPin);
                            if (iResult != 0) {
                                SdkResultHelper.sendQrCodeCancelSealResult(iResult, certStore.getErrorMessage(), signatureCertSn, encryptionCertSn, callBack);
                                return;
                            }
                            // The store is queried with the upper-cased serial and an empty second
                            // argument. A null certificate is reported with the store's error code
                            // narrowed to int.
                            ESACertificate signCert = certStore.getCert(signatureCertSn.toUpperCase(), "");
                            if (signCert == null) {
                                SdkResultHelper.sendQrCodeCancelSealResult((int) certStore.getErrorCode(), certStore.getErrorMessage(), signatureCertSn, encryptionCertSn, callBack);
                                return;
                            }
                            // The signed content is exactly the UTF-8 bytes of tid, and the push
                            // below sends tid again as signatureData. The hash algorithm is
                            // derived from the certificate's public-key algorithm through
                            // toHashAlgorithm.
                            byte[] tidData = tid.getBytes(StandardCharsets.UTF_8);
                            byte[] signature = signCert.signP7(SdkResultHelper.toHashAlgorithm(signCert.getPubKeyAlg()), tidData, true);
                            if (signature == null) {
                                SdkResultHelper.sendQrCodeCancelSealResult((int) signCert.getErrorCode(), signCert.getErrorMessage(), signatureCertSn, encryptionCertSn, callBack);
                                return;
                            }
                            // NO_WRAP keeps the Base64 signature on one line without line breaks,
                            // so it can go into a request field as a single string.
                            String signatureValue = Base64.encodeToString(signature, Base64.NO_WRAP);
                            PushCancelSealSignDataRequest request = new PushCancelSealSignDataRequest();
                            request.tid = tid;
                            request.signatureCertSn = signatureCertSn;
                            request.dataSignatureValue = signatureValue;
                            request.signatureData = tid;
                            // Only this push's outcome decides the final result. A zero code maps
                            // to SdkConfig.successMessage, and any other code is passed through
                            // with the server message.
                            HttpApi.pushCancelSealSignData(request, new JsonBusinessCallBack(new BusinessCallback() {
                                @Override
                                public void onBusiness(Integer code, String resMsg, String resData) {
                                    if (code != 0) {
                                        SdkResultHelper.sendQrCodeCancelSealResult(code, resMsg, signatureCertSn, encryptionCertSn, callBack);
                                        return;
                                    }
                                    SdkResultHelper.sendQrCodeCancelSealResult(0, SdkConfig.successMessage, signatureCertSn, encryptionCertSn, callBack);
                                }
                            }));
                        } catch (JSONException e) {
                            // A malformed lookup body is rethrown as an unchecked exception
                            // instead of being sent to callBack.
                            throw new RuntimeException(e);
                        }
                    }
                });
                // The serial lookup is keyed by tid alone. personId only enters again in the local
                // key check and the store login.
                HttpApi.querySignatureCertSn(tid, jsonBusinessCallBack);
            }
        }));
    }

    /**
     * Decrypts the key envelopes the server holds for tid. After verifyPin succeeds, the work
     * moves to innerPollingSearchForDecryptWithTid, which polls until envelopes appear or an
     * operateResult ends the flow. companyId is not used anywhere in this path.
     */
    public static void qrCodeDecryptMessage(String tid, String personId, String companyId, String certPin, String sdkToken, QrCodeDecryptCallBack callBack) {
        if (StringUtils.isEmptyOrNullString(tid)) {
            SdkResultHelper.sendQrCodeDecryptResult(MSACodeDefine.EC_PARAM_IS_EMPTY, "tid param is empty.", "", "", callBack);
            return;
        }
        if (StringUtils.isEmptyOrNullString(personId)) {
            SdkResultHelper.sendQrCodeDecryptResult(MSACodeDefine.EC_PARAM_IS_EMPTY, "personId param is empty.", "", "", callBack);
            return;
        }
        if (StringUtils.isEmptyOrNullString(certPin)) {
            SdkResultHelper.sendQrCodeDecryptResult(MSACodeDefine.EC_PARAM_IS_EMPTY, "pin param is empty.", "", "", callBack);
            return;
        }
        if (StringUtils.isEmptyOrNullString(sdkToken)) {
            SdkResultHelper.sendQrCodeDecryptResult(MSACodeDefine.EC_PARAM_IS_EMPTY, "token param is empty.", "", "", callBack);
            return;
        }
        // From here the result arrives asynchronously. The early failures above are the only ones
        // that callBack receives before this method returns.
        SdkResultHelper.applyToken(sdkToken);
        HttpApi.verifyPin(personId, certPin, new JsonBusinessCallBack(new BusinessCallback() {
            @Override
            public void onBusiness(Integer code, String resMsg, String resData) {
                if (code != 0) {
                    SdkResultHelper.sendQrCodeDecryptResult(code, resMsg, "", "", callBack);
                    return;
                }
                // Polling starts inside the verifyPin callback, so the Handler created there is
                // bound to whatever thread delivers this callback.
                innerPollingSearchForDecryptWithTid(tid, personId, certPin, callBack);
            }
        }));
    }

    /**
     * Signs tid with the certificate named by signCertSn and pushes that signature together with
     * both serials. Unlike the seal flows, the serials come from the caller rather than the
     * server, and there is no isCertAvailable check before the store lookup.
     */
    public static void qrCodeEncryptMessage(String tid, String personId, String companyId, String signCertSn, String encCertSn, String certPin, String sdkToken, BaseCallBack callBack) {
        if (StringUtils.isEmptyOrNullString(tid)) {
            SdkResultHelper.sendBaseResult(MSACodeDefine.EC_PARAM_IS_EMPTY, "tid param is empty.", callBack);
            return;
        }
        if (StringUtils.isEmptyOrNullString(personId)) {
            SdkResultHelper.sendBaseResult(MSACodeDefine.EC_PARAM_IS_EMPTY, "personId param is empty.", callBack);
            return;
        }
        if (StringUtils.isEmptyOrNullString(signCertSn)) {
            SdkResultHelper.sendBaseResult(MSACodeDefine.EC_PARAM_IS_EMPTY, "signCertSn param is empty.", callBack);
            return;
        }
        if (StringUtils.isEmptyOrNullString(encCertSn)) {
            SdkResultHelper.sendBaseResult(MSACodeDefine.EC_PARAM_IS_EMPTY, "encCertSn param is empty.", callBack);
            return;
        }
        if (StringUtils.isEmptyOrNullString(certPin)) {
            SdkResultHelper.sendBaseResult(MSACodeDefine.EC_PARAM_IS_EMPTY, "pin param is empty.", callBack);
            return;
        }
        if (StringUtils.isEmptyOrNullString(sdkToken)) {
            SdkResultHelper.sendBaseResult(MSACodeDefine.EC_PARAM_IS_EMPTY, "token param is empty.", callBack);
            return;
        }
        // Both serials and the PIN must be non-empty before the token is applied. companyId is
        // optional and only chooses the request type further down.
        SdkResultHelper.applyToken(sdkToken);
        HttpApi.verifyPin(personId, certPin, new JsonBusinessCallBack(new BusinessCallback() {
            @Override
            public void onBusiness(Integer code, String resMsg, String resData) {
                if (code != 0) {
                    SdkResultHelper.sendBaseResult(code, resMsg, callBack);
                    return;
                }
                // The store is opened and logged in only after the server accepted the PIN. A
                // local login failure can therefore still be reported after a successful
                // verifyPin.
                ESACertStore certStore = new ESACertStore();
                int iResult = certStore.initInstance(personId);
                if (iResult != 0) {
                    SdkResultHelper.sendBaseResult(iResult, certStore.getErrorMessage(), callBack);
                    return;
                }
                iResult = certStore.login(certPin);
                if (iResult != 0) {
                    SdkResultHelper.sendBaseResult(iResult, certStore.getErrorMessage(), callBack);
                    return;
                }
                // Only the signing certificate is loaded. encCertSn is never looked up locally; it
                // is just forwarded in the request.
                ESACertificate signCert = certStore.getCert(signCertSn.toUpperCase(), "");
                if (signCert == null) {
                    SdkResultHelper.sendBaseResult((int) certStore.getErrorCode(), certStore.getErrorMessage(), callBack);
                    return;
                }
                // The signed content is the UTF-8 bytes of tid, the same input that qrCodeLogin
                // and the seal cancel sign.
                byte[] tidData = tid.getBytes(StandardCharsets.UTF_8);
                byte[] signature = signCert.signP7(SdkResultHelper.toHashAlgorithm(signCert.getPubKeyAlg()), tidData, true);
                if (signature == null) {
                    SdkResultHelper.sendBaseResult((int) signCert.getErrorCode(), signCert.getErrorMessage(), callBack);
                    return;
                }
                String signatureValue = Base64.encodeToString(signature, Base64.NO_WRAP);
                // An empty or null companyId selects the personal request. Any other value adds
                // companyId and uses the company endpoint, with the same signature and serials in
                // both cases.
                if (StringUtils.isEmptyOrNullString(companyId)) {
                    PushPersonEncCertRequest request = new PushPersonEncCertRequest();
                    request.tid = tid;
                    request.personId = personId;
                    request.dataSignatureValue = signatureValue;
                    request.signatureCertSn = signCertSn;
                    request.encryptionCertSn = encCertSn;
                    // The adapter is handed callBack, and the push's response reaches the caller
                    // only through it.
                    BaseCallBackAdapter baseCallBackAdapter = new BaseCallBackAdapter();
                    baseCallBackAdapter.setCallback(callBack);
                    HttpApi.pushPersonEncCert(request, baseCallBackAdapter);
                } else {
                    PushCompanyUserEncCertRequest request = new PushCompanyUserEncCertRequest();
                    request.tid = tid;
                    request.personId = personId;
                    request.companyId = companyId;
                    request.dataSignatureValue = signatureValue;
                    request.signatureCertSn = signCertSn;
                    request.encryptionCertSn = encCertSn;
                    BaseCallBackAdapter baseCallBackAdapter = new BaseCallBackAdapter();
                    baseCallBackAdapter.setCallback(callBack);
                    HttpApi.pushCompanyEncCert(request, baseCallBackAdapter);
                }
            }
        }));
    }

    /**
     * QR code login: signs the UTF-8 bytes of tid and pushes the signature, with tid as
     * signatureData. An empty companyId selects the personal request, otherwise the company one.
     */
    public static void qrCodeLogin(String tid, String personId, String companyId, String signCertSn, String certPin, String sdkToken, BaseCallBack callBack) {
        // The arguments are checked in the order tid, personId, signCertSn, certPin, sdkToken. The
        // first empty one is reported as EC_PARAM_IS_EMPTY with its own message.
        if (StringUtils.isEmptyOrNullString(tid)) {
            SdkResultHelper.sendBaseResult(MSACodeDefine.EC_PARAM_IS_EMPTY, "tid param is empty.", callBack);
            return;
        }
        if (StringUtils.isEmptyOrNullString(personId)) {
            SdkResultHelper.sendBaseResult(MSACodeDefine.EC_PARAM_IS_EMPTY, "personId param is empty.", callBack);
            return;
        }
        if (StringUtils.isEmptyOrNullString(signCertSn)) {
            SdkResultHelper.sendBaseResult(MSACodeDefine.EC_PARAM_IS_EMPTY, "signCertSn param is empty.", callBack);
            return;
        }
        if (StringUtils.isEmptyOrNullString(certPin)) {
            SdkResultHelper.sendBaseResult(MSACodeDefine.EC_PARAM_IS_EMPTY, "pin param is empty.", callBack);
            return;
        }
        if (StringUtils.isEmptyOrNullString(sdkToken)) {
            SdkResultHelper.sendBaseResult(MSACodeDefine.EC_PARAM_IS_EMPTY, "token param is empty.", callBack);
            return;
        }
        SdkResultHelper.applyToken(sdkToken);
        HttpApi.verifyPin(personId, certPin, new JsonBusinessCallBack(new BusinessCallback() {
            @Override
            public void onBusiness(Integer code, String resMsg, String resData) {
                if (code != 0) {
                    SdkResultHelper.sendBaseResult(code, resMsg, callBack);
                    return;
                }
                // The local store work mirrors qrCodeEncryptMessage: open for personId, log in
                // with certPin, and load the upper-cased signCertSn. Each failure is reported with
                // the store's message.
                ESACertStore certStore = new ESACertStore();
                int iResult = certStore.initInstance(personId);
                if (iResult != 0) {
                    SdkResultHelper.sendBaseResult(iResult, certStore.getErrorMessage(), callBack);
                    return;
                }
                iResult = certStore.login(certPin);
                if (iResult != 0) {
                    SdkResultHelper.sendBaseResult(iResult, certStore.getErrorMessage(), callBack);
                    return;
                }
                ESACertificate signCertificate = certStore.getCert(signCertSn.toUpperCase(), "");
                if (signCertificate == null) {
                    SdkResultHelper.sendBaseResult((int) certStore.getErrorCode(), certStore.getErrorMessage(), callBack);
                    return;
                }
                byte[] tidData = tid.getBytes(StandardCharsets.UTF_8);
                // The result is a P7 signature over the UTF-8 bytes of tid. A null return is
                // reported with the certificate's error code narrowed to int and its message.
                byte[] signature = signCertificate.signP7(SdkResultHelper.toHashAlgorithm(signCertificate.getPubKeyAlg()), tidData, true);
                if (signature == null) {
                    SdkResultHelper.sendBaseResult((int) signCertificate.getErrorCode(), signCertificate.getErrorMessage(), callBack);
                    return;
                }
                String signatureValue = Base64.encodeToString(signature, Base64.NO_WRAP);
                // Both requests carry the same tid, signatureData, serial and signature value. The
                // company request only adds companyId.
                if (StringUtils.isEmptyOrNullString(companyId)) {
                    PushPersonInfoRequest request = new PushPersonInfoRequest();
                    request.tid = tid;
                    request.personId = personId;
                    request.signatureData = tid;
                    request.signatureCertSn = signCertSn;
                    request.dataSignatureValue = signatureValue;
                    HttpApi.pushPersonInfo(request, new BaseCallBackAdapter(callBack));
                } else {
                    PushCompanyUserRequest request = new PushCompanyUserRequest();
                    request.tid = tid;
                    request.personId = personId;
                    request.signatureData = tid;
                    request.signatureCertSn = signCertSn;
                    request.dataSignatureValue = signatureValue;
                    request.companyId = companyId;
                    HttpApi.pushCompanyUser(request, new BaseCallBackAdapter(callBack));
                }
            }
        }));
    }

    /**
     * Signs the content the server holds for tid rather than tid itself. After verifyPin,
     * getDataByTid supplies beforeContent, which is signed with signCertSn and pushed as
     * messageSignatureValue. companyId is accepted but not used.
     */
    public static void qrCodeSignMessage(String tid, String personId, String companyId, String signCertSn, String certPin, String sdkToken, BaseCallBack callBack) {
        if (StringUtils.isEmptyOrNullString(tid)) {
            SdkResultHelper.sendBaseResult(MSACodeDefine.EC_PARAM_IS_EMPTY, "tid param is empty.", callBack);
            return;
        }
        if (StringUtils.isEmptyOrNullString(personId)) {
            SdkResultHelper.sendBaseResult(MSACodeDefine.EC_PARAM_IS_EMPTY, "personId param is empty.", callBack);
            return;
        }
        if (StringUtils.isEmptyOrNullString(signCertSn)) {
            SdkResultHelper.sendBaseResult(MSACodeDefine.EC_PARAM_IS_EMPTY, "signCertSn param is empty.", callBack);
            return;
        }
        if (StringUtils.isEmptyOrNullString(certPin)) {
            SdkResultHelper.sendBaseResult(MSACodeDefine.EC_PARAM_IS_EMPTY, "pin param is empty.", callBack);
            return;
        }
        if (StringUtils.isEmptyOrNullString(sdkToken)) {
            SdkResultHelper.sendBaseResult(MSACodeDefine.EC_PARAM_IS_EMPTY, "token param is empty.", callBack);
            return;
        }
        SdkResultHelper.applyToken(sdkToken);
        HttpApi.verifyPin(personId, certPin, new JsonBusinessCallBack(new BusinessCallback() {
            @Override
            public void onBusiness(Integer code, String resMsg, String resData) {
                if (code != 0) {
                    SdkResultHelper.sendBaseResult(code, resMsg, callBack);
                    return;
                }
                // This callback handles the getDataByTid response issued at the end of the outer
                // callback, so the content is fetched only after the PIN was accepted.
                JsonBusinessCallBack jsonBusinessCallBack = new JsonBusinessCallBack(new BusinessCallback() {
                    @Override
                    public void onBusiness(Integer code, String resMsg, String resData) {
                        if (code != 0) {
                            SdkResultHelper.sendBaseResult(code, resMsg, callBack);
                            return;
                        }
                        try {
                            // A malformed body throws JSONException and is rethrown unchecked
                            // below. A body without a "data" object is reported as
                            // EC_HTTP_RESP_DATA_NIL.
                            JSONObject resJson = new JSONObject(resData);
                            JSONObject dataJson = resJson.optJSONObject("data");
                            if (dataJson == null) {
                                SdkResultHelper.sendBaseResult(MSACodeDefine.EC_HTTP_RESP_DATA_NIL, SdkConfig.parseErrorMessage, callBack);
                                return;
                            }
                            // A missing or empty beforeContent ends the flow with
                            // EC_GET_SIGN_CONTENT_NIL. There is no polling here, so content that
                            // is not yet ready counts as a failure.
                            String beforeContent = dataJson.optString("beforeContent");
                            if (StringUtils.isEmptyOrNullString(beforeContent)) {
                                SdkResultHelper.sendBaseResult(MSACodeDefine.EC_GET_SIGN_CONTENT_NIL, "get sign content is empty.", callBack);
                                return;
                            }
                            ESACertStore certStore = new ESACertStore();
                            int iResult = certStore.initInstance(personId);
                            if (iResult != 0) {
                                SdkResultHelper.sendBaseResult(iResult, certStore.getErrorMessage(), callBack);
                                return;
                            }
                            iResult = certStore.login(certPin);
                            if (iResult != 0) {
                                SdkResultHelper.sendBaseResult(iResult, certStore.getErrorMessage(), callBack);
                                return;
                            }
                            ESACertificate signCert = certStore.getCert(signCertSn.toUpperCase(), "");
                            if (signCert == null) {
                                SdkResultHelper.sendBaseResult((int) certStore.getErrorCode(), certStore.getErrorMessage(), callBack);
                                return;
                            }
                            // beforeContent is signed as its UTF-8 text. The seal flow, by
                            // contrast, Base64-decodes its content before signing.
                            byte[] contentData = beforeContent.getBytes(StandardCharsets.UTF_8);
                            byte[] signature = signCert.signP7(SdkResultHelper.toHashAlgorithm(signCert.getPubKeyAlg()), contentData, true);
                            if (signature == null) {
                                SdkResultHelper.sendBaseResult((int) signCert.getErrorCode(), signCert.getErrorMessage(), callBack);
                                return;
                            }
                            String signatureValue = Base64.encodeToString(signature, Base64.NO_WRAP);
                            // Only tid, the serial and the signature are pushed. The signed
                            // content itself is not sent back.
                            PushSignMessageValueRequest request = new PushSignMessageValueRequest();
                            request.tid = tid;
                            request.signatureCertSn = signCertSn;
                            request.messageSignatureValue = signatureValue;
                            BaseCallBackAdapter baseCallBackAdapter = new BaseCallBackAdapter();
                            baseCallBackAdapter.setCallback(callBack);
                            HttpApi.pushSignMessageValue(request, baseCallBackAdapter);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    }
                });
                // The fetch is keyed by tid alone, with the callback built above.
                HttpApi.getDataByTid(tid, jsonBusinessCallBack);
            }
        }));
    }

    /**
     * Seal signing runs in two stages. After verifyPin, the chosen signing serial is pushed
     * (personal or company request by companyId). Only when that push succeeds does
     * innerPollingSearchForSignSealWithTid start, which waits for content to sign and then for the
     * final operateResult.
     */
    public static void qrCodeSignSeal(String tid, String personId, String companyId, String signCertSn, String pin, String sdkToken, QrCodeSignSealCallBack callBack) {
        if (StringUtils.isEmptyOrNullString(tid)) {
            SdkResultHelper.sendQrCodeSignSealResult(MSACodeDefine.EC_PARAM_IS_EMPTY, "tid param is empty.", "", callBack);
            return;
        }
        if (StringUtils.isEmptyOrNullString(personId)) {
            SdkResultHelper.sendQrCodeSignSealResult(MSACodeDefine.EC_PARAM_IS_EMPTY, "personId param is empty.", "", callBack);
            return;
        }
        if (StringUtils.isEmptyOrNullString(signCertSn)) {
            SdkResultHelper.sendQrCodeSignSealResult(MSACodeDefine.EC_PARAM_IS_EMPTY, "signCertSn param is empty.", "", callBack);
            return;
        }
        if (StringUtils.isEmptyOrNullString(pin)) {
            SdkResultHelper.sendQrCodeSignSealResult(MSACodeDefine.EC_PARAM_IS_EMPTY, "pin param is empty.", "", callBack);
            return;
        }
        if (StringUtils.isEmptyOrNullString(sdkToken)) {
            SdkResultHelper.sendQrCodeSignSealResult(MSACodeDefine.EC_PARAM_IS_EMPTY, "token param is empty.", "", callBack);
            return;
        }
        SdkResultHelper.applyToken(sdkToken);
        // Every early failure sends an empty third argument; a non-empty one is only produced by
        // the polling stage.
        HttpApi.verifyPin(personId, pin, new JsonBusinessCallBack(new BusinessCallback() {
            @Override
            public void onBusiness(Integer code, String resMsg, String resData) {
                if (code != 0) {
                    SdkResultHelper.sendQrCodeSignSealResult(code, resMsg, "", callBack);
                    return;
                }
                // This callback receives the result of the serial push below. A zero code starts
                // polling with the same pin and serial; a non-zero code ends the flow.
                JsonBusinessCallBack jsonBusinessCallBack = new JsonBusinessCallBack(new BusinessCallback() {
                    @Override
                    public void onBusiness(Integer code, String resMsg, String resData) {
                        if (code != 0) {
                            SdkResultHelper.sendQrCodeSignSealResult(code, resMsg, "", callBack);
                            return;
                        }
                        innerPollingSearchForSignSealWithTid(tid, personId, pin, signCertSn, callBack);
                    }
                });
                // Empty or null companyId picks the personal push. Otherwise companyId is added
                // and the company endpoint is used, and both feed the same callback.
                if (StringUtils.isEmptyOrNullString(companyId)) {
                    PushPersonSignCertRequest request = new PushPersonSignCertRequest();
                    request.tid = tid;
                    request.personId = personId;
                    request.signatureCertSn = signCertSn;
                    HttpApi.pushPersonSignCert(request, jsonBusinessCallBack);
                } else {
                    PushCompanyUserSignCertRequest request = new PushCompanyUserSignCertRequest();
                    request.tid = tid;
                    request.personId = personId;
                    request.companyId = companyId;
                    request.signatureCertSn = signCertSn;
                    HttpApi.pushCompanySignCert(request, jsonBusinessCallBack);
                }
            }
        }));
    }

    /**
     * Reports that the user left the scan for tid. quitMessage must be non-empty and is sent as the
     * quit message. No PIN is needed.
     */
    public static void quitScanQrCode(String tid, String quitMessage, String sdkToken, BaseCallBack callBack) {
        if (StringUtils.isEmptyOrNullString(tid)) {
            SdkResultHelper.sendBaseResult(MSACodeDefine.EC_PARAM_IS_EMPTY, "tid param is empty.", callBack);
            return;
        }
        if (StringUtils.isEmptyOrNullString(quitMessage)) {
            SdkResultHelper.sendBaseResult(MSACodeDefine.EC_PARAM_IS_EMPTY, "quitMessage param is empty.", callBack);
            return;
        }
        if (StringUtils.isEmptyOrNullString(sdkToken)) {
            SdkResultHelper.sendBaseResult(MSACodeDefine.EC_PARAM_IS_EMPTY, "token param is empty.", callBack);
            return;
        }
        // Unlike the other actions, quitting needs no verifyPin and no local key. After the token
        // is applied, a single pushQuit request is made and its result goes to callBack through
        // the adapter.
        SdkResultHelper.applyToken(sdkToken);
        BaseCallBackAdapter baseCallBackAdapter = new BaseCallBackAdapter();
        baseCallBackAdapter.setCallback(callBack);
        HttpApi.pushQuit(tid, quitMessage, baseCallBackAdapter);
    }

    /**
     * Asks the server to parse the scanned data and passes the parsed result to the callback.
     * companyId is not checked and is forwarded as given. For types "06", "13", "16" and "20", each
     * listed cert gets a keyState from the local key store. Results of other types are passed on
     * exactly as the server sent them.
     */
    public static void parseQrCode(String data, String personId, String companyId, String sdkToken, QrCodeParseCallBack callBack) {
        // The scanned content is reported as "qrCodeInfo" in its empty message. Only data,
        // personId and sdkToken are required.
        if (StringUtils.isEmptyOrNullString(data)) {
            SdkResultHelper.sendQrCodeParseResult(MSACodeDefine.EC_PARAM_IS_EMPTY, "qrCodeInfo param is empty.", callBack);
            return;
        }
        if (StringUtils.isEmptyOrNullString(personId)) {
            SdkResultHelper.sendQrCodeParseResult(MSACodeDefine.EC_PARAM_IS_EMPTY, "personId param is empty.", callBack);
            return;
        }
        if (StringUtils.isEmptyOrNullString(sdkToken)) {
            SdkResultHelper.sendQrCodeParseResult(MSACodeDefine.EC_PARAM_IS_EMPTY, "token param is empty.", callBack);
            return;
        }
        SdkResultHelper.applyToken(sdkToken);
        // Server errors go through sendQrCodeParseResult. A successful parse is delivered with
        // callBack.onResult further down, carrying the deserialized object.
        HttpApi.parseQrCode(data, personId, companyId, new JsonBusinessCallBack(new BusinessCallback() {
            @Override
            public void onBusiness(Integer code, String resMsg, String resData) {
                if (code != 0) {
                    SdkResultHelper.sendQrCodeParseResult(code, resMsg, callBack);
                    return;
                }
                // A Gson instance with QrCodeParseDeserializer registered is built on each
                // response, so the whole response body is mapped by that deserializer into
                // QrCodeParseResult.
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.registerTypeAdapter(QrCodeParseResult.class, new QrCodeParseDeserializer());
                Gson gson = gsonBuilder.create();
                QrCodeParseResult result = gson.fromJson(resData, QrCodeParseResult.class);
                // The type check uses string equality on the codes exactly as the server sends
                // them, so "6" and "06" are different types.
                if (result.qrCodeType.equals("06") ||
                        result.qrCodeType.equals("13") ||
                        result.qrCodeType.equals("16") ||
                        result.qrCodeType.equals("20")) {
                    // keyState: 1 when the local key matches the cert, otherwise 2; type "16" checks the encryption cert
                    if (result.authCertList != null && !result.authCertList.isEmpty()) {
                        // Each list is rebuilt into a new ArrayList holding the same objects in
                        // the same order. keyState is written onto those objects themselves.
                        List<QrCodeParseResult.QrCodeCertInfo> certInfoList = new ArrayList<>();
                        for (QrCodeParseResult.QrCodeCertInfo certInfo : result.authCertList) {
                            String signCertSn = certInfo.signCertSn;
                            if (result.qrCodeType.equals("16")) {
                                signCertSn = certInfo.encCertSn;
                            }
                            // For two auth certs of which only the first has a matching local key,
                            // the first gets keyState 1 and the second gets 2. For type "16", the
                            // comparison uses encCertSn instead of signCertSn.
                            String availableSignCertSn = SdkResultHelper.isCertAvailable(signCertSn, personId);
                            if (availableSignCertSn.equals(signCertSn)) {
                                certInfo.keyState = 1;
                            } else {
                                certInfo.keyState = 2;
                            }
                            certInfoList.add(certInfo);
                        }
                        result.authCertList = certInfoList;
                    }
                    // Roaming certs get the same treatment as the auth list. An empty or null list
                    // is left as it was.
                    if (result.roamCertList != null && !result.roamCertList.isEmpty()) {
                        List<QrCodeParseResult.QrCodeRoamCertInfo> certInfoList = new ArrayList<>();
                        for (QrCodeParseResult.QrCodeRoamCertInfo certInfo : result.roamCertList) {
                            String signCertSn = certInfo.signCertSn;
                            if (result.qrCodeType.equals("16")) {
                                signCertSn = certInfo.encCertSn;
                            }
                            String availableSignCertSn = SdkResultHelper.isCertAvailable(signCertSn, personId);
                            if (availableSignCertSn.equals(signCertSn)) {
                                certInfo.keyState = 1;
                            } else {
                                certInfo.keyState = 2;
                            }
                            certInfoList.add(certInfo);
                        }
                        result.roamCertList = certInfoList;
                    }
                }
                // Results of every type reach the caller here, whether or not keyState was filled
                // in.
                callBack.onResult(result);
            }
        }));
    }

    /**
     * Polls getDataByTid for tid and decrypts the returned envelopes. Each run issues one request
     * and reposts itself through the handler after getDelayMillis. The response callback calls
     * cancelTask first, then either ends the flow, schedules another round with
     * postDelayedTask(2000L), or decrypts and hands the results to handleDecryptBusiness.
     */
    private static void innerPollingSearchForDecryptWithTid(String tid, String personId, String pin, QrCodeDecryptCallBack callBack) {
        DelayedTaskRunner pollingMgr = new DelayedTaskRunner();
        // Handler's no-argument constructor binds to the Looper of the calling thread. The
        // runner's task and the reposts at the end of run execute on that thread.
        pollingMgr.setHandler(new Handler());
        // The 3000 ms set here is the delay the run method uses when it reposts itself. Not-ready
        // responses use postDelayedTask(2000L) instead.
        pollingMgr.setDelayMillis(3000L);
        pollingMgr.setTask(new Runnable() {
            @Override
            public void run() {
                JsonBusinessCallBack jsonBusinessCallBack = new JsonBusinessCallBack(new BusinessCallback() {
                    @Override
                    public void onBusiness(Integer code, String resMsg, String resData) {
                        // cancelTask runs before any branch, so every response, ready or not,
                        // passes through it before the callback decides whether to schedule
                        // another round.
                        pollingMgr.cancelTask();
                        if (code != 0) {
                            SdkResultHelper.sendQrCodeDecryptResult(code, resMsg, "", "", callBack);
                            return;
                        }
                        try {
                            // A body that is not JSON, or a beforeContent that is not a JSON
                            // array, lands in the catch below as EC_PARSE_RESPONSE_DATA_FAIL.
                            JSONObject resJson = new JSONObject(resData);
                            JSONObject dataJson = resJson.optJSONObject("data");
                            // No data yet: poll again later
                            if (dataJson == null) {
                                pollingMgr.postDelayedTask(2000L);
                                return;
                            }
                            // optInt yields 0 when operateResult is missing. In that case, as with
                            // any value other than 1 or 2, the code goes on to look at
                            // beforeContent. A value of 1 reports success and 2 reports failure,
                            // both with empty serials.
                            int operateResult = dataJson.optInt("operateResult");
                            if (operateResult == 1) {
                                SdkResultHelper.sendQrCodeDecryptResult(0, SdkConfig.successMessage, "", "", callBack);
                                return;
                            } else if (operateResult == 2) {
                                SdkResultHelper.sendQrCodeDecryptResult(MSACodeDefine.EC_GET_DATA_OPERATE_STATE_FAIL, "polling data response operateResult is not ok.", "", "", callBack);
                                return;
                            }
                            // A missing, empty or empty-array beforeContent means the server has
                            // no envelopes yet, so each case schedules another round instead of
                            // failing.
                            String beforeContent = dataJson.optString("beforeContent");
                            if (StringUtils.isEmptyOrNullString(beforeContent)) {
                                pollingMgr.postDelayedTask(2000L);
                                return;
                            }
                            JSONArray beforeEnvelopeArray = new JSONArray(beforeContent);
                            if (beforeEnvelopeArray.length() == 0) {
                                pollingMgr.postDelayedTask(2000L);
                                return;
                            }
                            // Entries accumulate across iterations, so a failure report also
                            // carries the envelopes already decrypted. For example, with three
                            // envelopes where the second fails login, the list holds entry 0 with
                            // status "0" and its key, and entry 1 with status "1". The third
                            // envelope is never opened.
                            List<PushDecryptDataRequest.DecryptInfo> decryptInfoList = new ArrayList<>();
                            for (int index = 0; index < beforeEnvelopeArray.length(); index++) {
                                JSONObject envelopeJson = beforeEnvelopeArray.getJSONObject(index);
                                if (envelopeJson == null) {
                                    continue;
                                }
                                // Missing fields become empty strings. An empty encryptionCertSn
                                // makes handleDecryptBusiness skip the serial lookup.
                                String envelopeId = envelopeJson.optString("encryptedKeyDataEnvelopeId");
                                String encCertSn = envelopeJson.optString("encryptionCertSn");
                                String encryptionKey = envelopeJson.optString("encryptionKey");
                                PushDecryptDataRequest.DecryptInfo decryptInfo = new PushDecryptDataRequest.DecryptInfo();
                                decryptInfo.encryptedKeyDataEnvelopeId = envelopeId;
                                // decryptedKey starts empty, so every failed entry is pushed with
                                // an empty key.
                                decryptInfo.decryptedKey = "";
                                // A new store is opened and logged in for each envelope, using the
                                // PIN verified earlier.
                                ESACertStore certStore = new ESACertStore();
                                int iResult = certStore.initInstance(personId);
                                if (iResult != 0) {
                                    // Status codes set in this loop: "3" when the store cannot be
                                    // opened, "1" for a failed login, envelope init or content
                                    // read, and "0" for a decrypted key.
                                    decryptInfo.decryptStatus = "3";
                                    decryptInfoList.add(decryptInfo);
                                    handleDecryptBusiness(iResult, certStore.getErrorMessage(), encCertSn, tid, decryptInfoList, callBack);
                                    return;
                                }
                                iResult = certStore.login(pin);
                                if (iResult != 0) {
                                    decryptInfo.decryptStatus = "1";
                                    decryptInfoList.add(decryptInfo);
                                    handleDecryptBusiness(iResult, certStore.getErrorMessage(), encCertSn, tid, decryptInfoList, callBack);
                                    return;
                                }
                                // The envelope is the Base64-decoded encryptionKey. It is opened
                                // against the logged-in store and not against a specific
                                // certificate.
                                byte[] envelope = Base64.decode(encryptionKey, Base64.NO_WRAP);
                                ESACMS2EnvelopeData cms2Envelope = new ESACMS2EnvelopeData();
                                iResult = cms2Envelope.initInstance(envelope, certStore);
                                if (iResult != 0) {
                                    decryptInfo.decryptStatus = "1";
                                    decryptInfoList.add(decryptInfo);
                                    handleDecryptBusiness(iResult, cms2Envelope.getErrorMessage(), encCertSn, tid, decryptInfoList, callBack);
                                    return;
                                }
                                // A null content is reported with the envelope's error code
                                // narrowed to int. A zero initInstance alone is not enough to
                                // count as success.
                                byte[] content = cms2Envelope.getContent();
                                if (content == null) {
                                    decryptInfo.decryptStatus = "1";
                                    decryptInfoList.add(decryptInfo);
                                    handleDecryptBusiness((int) cms2Envelope.getErrorCode(), cms2Envelope.getErrorMessage(), encCertSn, tid, decryptInfoList, callBack);
                                    return;
                                }
                                // The decrypted content is stored as UTF-8 text in decryptedKey.
                                decryptInfo.decryptedKey = new String(content, StandardCharsets.UTF_8);
                                decryptInfo.decryptStatus = "0";
                                decryptInfoList.add(decryptInfo);
                                // A success does not end the loop. The list is pushed once, with
                                // every entry, after the last envelope.
                                if (index == beforeEnvelopeArray.length() - 1) {
                                    handleDecryptBusiness(0, SdkConfig.successMessage, encCertSn, tid, decryptInfoList, callBack);
                                }
                            }
                        } catch (JSONException e) {
                            // Parse failures report directly and push nothing to the server.
                            SdkResultHelper.sendQrCodeDecryptResult(MSACodeDefine.EC_PARSE_RESPONSE_DATA_FAIL, SdkConfig.parseErrorMessage, "", "", callBack);
                        }
                    }
                });
                // The request is issued first, and the repost follows immediately without waiting
                // for the response.
                HttpApi.getDataByTid(tid, jsonBusinessCallBack);
                pollingMgr.getHandler().postDelayed(this, pollingMgr.getDelayMillis());
            }
        });
        // postTask starts the first round. Later rounds come from the self-repost and from
        // postDelayedTask in the callback.
        pollingMgr.postTask();
    }

    /**
     * Looks up the signing serial that pairs with encCertSn, and only then pushes the decrypt
     * results through pushDecryptData. The lookup's result is used only to fill the serial in the
     * final report.
     */
    private static void handleDecryptBusiness(Integer retCode, String retMsg, String encCertSn, String tid, List<PushDecryptDataRequest.DecryptInfo> decryptInfoList, QrCodeDecryptCallBack callBack) {
        // A one-element array lets the lookup callback set a value that the effectively final
        // lambda below reads later.
        final String[] signCertSn = {""};
        // The push is sent once getCertSn has answered, so its result carries the signing serial.
        Runnable push = () -> pushDecryptData(retCode, retMsg, encCertSn, tid, decryptInfoList, signCertSn, callBack);
        // With no encryption serial there is nothing to look up, so the push runs at once and
        // reports an empty signing serial.
        if (TextUtils.isEmpty(encCertSn)) {
            push.run();
        } else {
            CertSnRequest request = new CertSnRequest();
            // certSnType 2 marks certSn as an encryption serial for this lookup, and the response
            // field read below is the matching signatureCertSn.
            request.certSnType = 2;
            request.certSn = encCertSn;
            HttpApi.getCertSn(request, new JsonBusinessCallBack(new BusinessCallback() {
                @Override
                public void onBusiness(Integer code, String resMsg, String resData) {
                    // A failed lookup does not stop the flow. The push still runs, with the
                    // signing serial left empty.
                    if (code == 0) {
                        try {
                            if (!TextUtils.isEmpty(resData)) {
                                JSONObject jsonObject = new JSONObject(resData);
                                JSONObject dataObj = jsonObject.optJSONObject("data");
                                if (dataObj != null) {
                                    signCertSn[0] = dataObj.optString("signatureCertSn");
                                }
                            }
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    }
                    // The push happens inside the lookup callback, so it is sent after the lookup
                    // has answered, whatever its outcome.
                    push.run();
                }
            }));
        }
    }

    /**
     * Sends the decrypt list for tid and then reports once the push has answered. The list is sent
     * even when retCode marks a local failure, so the server receives the entries' statuses.
     */
    private static void pushDecryptData(Integer retCode, String retMsg, String encCertSn, String tid, List<PushDecryptDataRequest.DecryptInfo> decryptInfoList, String[] signCertSn, QrCodeDecryptCallBack callBack) {
        PushDecryptDataRequest decryptDataRequest = new PushDecryptDataRequest();
        decryptDataRequest.tid = tid;
        decryptDataRequest.decryptInfoList = decryptInfoList;
        // Only tid and the list are sent. The serials appear only in the result given to callBack.
        HttpApi.pushDecryptData(decryptDataRequest, new JsonBusinessCallBack(new BusinessCallback() {
            @Override
            public void onBusiness(Integer code, String resMsg, String resData) {
                // A local decrypt failure takes precedence over the push result
                if (retCode != 0) {
                    SdkResultHelper.sendQrCodeDecryptResult(retCode, retMsg, signCertSn[0], encCertSn, callBack);
                    return;
                }
                // With a zero retCode, the push's own code and message decide the result. Both
                // branches attach the looked-up signing serial and encCertSn.
                SdkResultHelper.sendQrCodeDecryptResult(code, resMsg, signCertSn[0], encCertSn, callBack);
            }
        }));
    }


    /**
     * Polls getDataByTid for tid during seal signing. A round with content signs the first entry
     * and calls handleSignSealBusiness, which pushes the signature, stores the returned sealCode
     * and restarts the task. A later round with operateResult 1 then reports success with that
     * sealCode, and a round with operateResult 2 reports failure.
     */
    private static void innerPollingSearchForSignSealWithTid(String tid, String personId, String sealPin, String signCertSn, QrCodeSignSealCallBack callBack) {
        // This map is the state shared between rounds. handleSignSealBusiness writes "sealCode"
        // into it, and the operateResult 1 branch reads it back.
        Map<String, String> extendDataMap = new HashMap<>();
        DelayedTaskRunner pollingMgr = new DelayedTaskRunner();
        pollingMgr.setHandler(new Handler());
        pollingMgr.setDelayMillis(3000L);
        pollingMgr.setTask(new Runnable() {
            @Override
            public void run() {
                JsonBusinessCallBack jsonBusinessCallBack = new JsonBusinessCallBack(new BusinessCallback() {
                    @Override
                    public void onBusiness(Integer code, String resMsg, String resData) {
                        // As in the decrypt poll, cancelTask runs first on every response, before
                        // the callback chooses between reporting and scheduling another round.
                        pollingMgr.cancelTask();
                        if (code != 0) {
                            SdkResultHelper.sendQrCodeSignSealResult(code, resMsg, "", callBack);
                            return;
                        }
                        try {
                            JSONObject resJson = new JSONObject(resData);
                            JSONObject dataJson = resJson.optJSONObject("data");
                            // No data yet: poll again later
                            if (dataJson == null) {
                                pollingMgr.postDelayedTask(2000L);
                                return;
                            }
                            // optInt yields 0 when the key is missing, which falls through to the
                            // content check below. For example, a round with operateResult 0 and
                            // one entry is signed and pushed. A later round with operateResult 1
                            // reports the sealCode stored by that push, or an empty string if none
                            // was stored.
                            int operateResult = dataJson.optInt("operateResult");
                            if (operateResult == 1) {
                                String sealCode = "";
                                if (extendDataMap.get("sealCode") != null) {
                                    sealCode = extendDataMap.get("sealCode");
                                }
                                SdkResultHelper.sendQrCodeSignSealResult(0, SdkConfig.successMessage, sealCode, callBack);
                                return;
                            } else if (operateResult == 2) {
                                SdkResultHelper.sendQrCodeSignSealResult(MSACodeDefine.EC_GET_DATA_OPERATE_STATE_FAIL, "polling data response operateResult is not ok.", "", callBack);
                                return;
                            }
                            // Missing, empty or empty-array content schedules another round after
                            // 2000 ms instead of failing.
                            String beforeContent = dataJson.optString("beforeContent");
                            if (StringUtils.isEmptyOrNullString(beforeContent)) {
                                pollingMgr.postDelayedTask(2000L);
                                return;
                            }
                            // The content must be a JSON array string. Anything else throws
                            // JSONException, which is logged and reported as
                            // EC_PARSE_RESPONSE_DATA_FAIL.
                            JSONArray originalTextArray = new JSONArray(beforeContent);
                            if (originalTextArray.length() == 0) {
                                pollingMgr.postDelayedTask(2000L);
                                return;
                            }
                            List<PushSignedDataRequest.SignatureOriginalText> originalTextList = new ArrayList<>();
                            // Only the first non-null entry is signed and pushed
                            for (int index = 0; index < originalTextArray.length(); index++) {
                                JSONObject originalTextJson = originalTextArray.getJSONObject(index);
                                if (originalTextJson == null) {
                                    continue;
                                }
                                String originalTextId = originalTextJson.optString("signatureOriginalTextId");
                                String originalText = originalTextJson.optString("signatureOriginalText");
                                // The entry starts with an empty signature value. Every failure
                                // branch below pushes it in that state, so the server gets the
                                // entry's id and text without a signature.
                                PushSignedDataRequest.SignatureOriginalText signatureOriginalText = new PushSignedDataRequest.SignatureOriginalText();
                                signatureOriginalText.signatureOriginalTextId = originalTextId;
                                signatureOriginalText.signatureOriginalText = originalText;
                                signatureOriginalText.originalTextSignatureValue = "";
                                // The local key check runs inside the loop before any store is
                                // opened. A missing key is pushed and reported as
                                // EC_CERT_IS_NOT_EXIST.
                                String availableSignCertSn = SdkResultHelper.isCertAvailable(signCertSn, personId);
                                if (!availableSignCertSn.equals(signCertSn)) {
                                    originalTextList.add(signatureOriginalText);
                                    handleSignSealBusiness(MSACodeDefine.EC_CERT_IS_NOT_EXIST, "sign cert key is not exist.", tid, originalTextList, extendDataMap, pollingMgr, callBack);
                                    return;
                                }
                                // The store is opened and logged in with sealPin, the same PIN
                                // checked by verifyPin. Each failing step pushes the unsigned
                                // entry with that step's code and message.
                                ESACertStore certStore = new ESACertStore();
                                int iResult = certStore.initInstance(personId);
                                if (iResult != 0) {
                                    originalTextList.add(signatureOriginalText);
                                    handleSignSealBusiness(iResult, certStore.getErrorMessage(), tid, originalTextList, extendDataMap, pollingMgr, callBack);
                                    return;
                                }
                                iResult = certStore.login(sealPin);
                                if (iResult != 0) {
                                    originalTextList.add(signatureOriginalText);
                                    handleSignSealBusiness(iResult, certStore.getErrorMessage(), tid, originalTextList, extendDataMap, pollingMgr, callBack);
                                    return;
                                }
                                ESACertificate signCert = certStore.getCert(signCertSn.toUpperCase(), "");
                                if (signCert == null) {
                                    originalTextList.add(signatureOriginalText);
                                    handleSignSealBusiness((int) certStore.getErrorCode(), certStore.getErrorMessage(), tid, originalTextList, extendDataMap, pollingMgr, callBack);
                                    return;
                                }
                                // signatureOriginalText arrives Base64-encoded and is decoded
                                // before signing. signP1 is used on those raw bytes, where the
                                // other flows use signP7 on UTF-8 text.
                                byte[] originalData = Base64.decode(originalText, Base64.NO_WRAP);
                                byte[] signature = signCert.signP1(SdkResultHelper.toHashAlgorithm(signCert.getPubKeyAlg()), originalData);
                                if (signature == null) {
                                    originalTextList.add(signatureOriginalText);
                                    handleSignSealBusiness((int) signCert.getErrorCode(), signCert.getErrorMessage(), tid, originalTextList, extendDataMap, pollingMgr, callBack);
                                    return;
                                }
                                String signatureValue = Base64.encodeToString(signature, Base64.NO_WRAP);
                                signatureOriginalText.originalTextSignatureValue = signatureValue;
                                originalTextList.add(signatureOriginalText);
                                // The success path also goes through handleSignSealBusiness, which
                                // stores the seal code and resumes polling. No success is reported
                                // here, because the final result waits for operateResult 1.
                                handleSignSealBusiness(0, SdkConfig.successMessage, tid, originalTextList, extendDataMap, pollingMgr, callBack);
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            SdkResultHelper.sendQrCodeSignSealResult(MSACodeDefine.EC_PARSE_RESPONSE_DATA_FAIL, SdkConfig.parseErrorMessage, "", callBack);
                        }
                    }
                });
                HttpApi.getDataByTid(tid, jsonBusinessCallBack);
                pollingMgr.getHandler().postDelayed(this, pollingMgr.getDelayMillis());
            }
        });
        pollingMgr.postTask();
    }

    /**
     * Pushes the signed (or unsigned) entry for tid. After the push answers, a non-zero retCode
     * wins over the push result. On success, sealCode is read from the response into extendDataMap
     * and the polling task is restarted. Every other path ends with a report and does not call
     * postTask.
     */
    private static void handleSignSealBusiness(Integer retCode, String retMsg, String tid, List<PushSignedDataRequest.SignatureOriginalText> originalTextList, Map<String, String> extendDataMap, DelayedTaskRunner pollingMgr, QrCodeSignSealCallBack callBack) {
        PushSignedDataRequest signedDataRequest = new PushSignedDataRequest();
        signedDataRequest.tid = tid;
        signedDataRequest.signatureOriginalTextList = originalTextList;
        // The push is sent in every case, so the server receives the entry even when local signing
        // failed.
        HttpApi.pushSignedData(signedDataRequest, new JsonBusinessCallBack(new BusinessCallback() {
            @Override
            public void onBusiness(Integer code, String resMsg, String resData) {
                // A local failure is reported with its own code and message whatever the push
                // returned, and polling is not restarted from here.
                if (retCode != 0) {
                    SdkResultHelper.sendQrCodeSignSealResult(retCode, retMsg, "", callBack);
                    return;
                }
                // A rejected push ends the flow. The seal code is not stored and postTask is not
                // called.
                if (code != 0) {
                    SdkResultHelper.sendQrCodeSignSealResult(code, resMsg, "", callBack);
                    return;
                }
                try {
                    JSONObject resJson = new JSONObject(resData);
                    JSONObject dataJson = resJson.optJSONObject("data");
                    if (dataJson == null) {
                        SdkResultHelper.sendQrCodeSignSealResult(MSACodeDefine.EC_HTTP_RESP_DATA_NIL, SdkConfig.parseErrorMessage, "", callBack);
                        return;
                    }
                    // optString stores an empty string when sealCode is missing. The success
                    // report then carries that empty value rather than falling back.
                    String sealCode = dataJson.optString("sealCode");
                    extendDataMap.put("sealCode", sealCode);
                } catch (JSONException e) {
                    SdkResultHelper.sendQrCodeSignSealResult(MSACodeDefine.EC_PARSE_RESPONSE_DATA_FAIL, "json parse fail.", "", callBack);
                    return;
                }
                // Resume polling to wait for the final operate result
                pollingMgr.postTask();
            }
        }));
    }
}
