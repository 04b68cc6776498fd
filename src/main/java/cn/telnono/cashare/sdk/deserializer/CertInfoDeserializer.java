package cn.telnono.cashare.sdk.deserializer;

import cn.telnono.cashare.sdk.handle.SdkResultHelper;
import cn.telnono.cashare.sdk.main.outbean.CertInfoBean;
import cn.telnono.cashare.sdk.util.JsonUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Maps a certificate JSON object onto CertInfoBean. For serial number and validity dates it
 * accepts either of two key names. CertOwnerInfoDeserializer reuses this mapping as its first
 * step.
 */
public class CertInfoDeserializer implements JsonDeserializer<CertInfoBean> {

    @Override
    public CertInfoBean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonObject jsonObj = json.getAsJsonObject();

        Gson gson = new Gson();
        // The plain pass keeps any fields whose names already match the bean. The explicit
        // mappings below overwrite them.
        CertInfoBean bean = gson.fromJson(jsonObj.toString(), CertInfoBean.class);
        if(JsonUtils.hasNonNullValue(jsonObj, "certificateDn")) {
            bean.certDn = jsonObj.get("certificateDn").getAsString();
        }
        // certCode takes precedence. signatureCertificateSerialNumber is read only when certCode
        // is absent or JSON null.
        if(JsonUtils.hasNonNullValue(jsonObj, "certCode")) {
            bean.signCertSn = jsonObj.get("certCode").getAsString();
        }
        else if(JsonUtils.hasNonNullValue(jsonObj, "signatureCertificateSerialNumber")) {
            bean.signCertSn = jsonObj.get("signatureCertificateSerialNumber").getAsString();
        }
        if(JsonUtils.hasNonNullValue(jsonObj, "encryptionCertificateSerialNumber")) {
            bean.encCertSn = jsonObj.get("encryptionCertificateSerialNumber").getAsString();
        }
        // The validity start and end follow the same precedence. The "Validity" keys win, and the
        // "Valid" keys are read only as the fallback.
        if(JsonUtils.hasNonNullValue(jsonObj, "certificateValidityStart")) {
            bean.notBefore = jsonObj.get("certificateValidityStart").getAsString();
        }
        else if(JsonUtils.hasNonNullValue(jsonObj, "certificateValidFrom")) {
            bean.notBefore = jsonObj.get("certificateValidFrom").getAsString();
        }
        if(JsonUtils.hasNonNullValue(jsonObj, "certificateValidityEnd")) {
            bean.notAfter = jsonObj.get("certificateValidityEnd").getAsString();
        }
        else if(JsonUtils.hasNonNullValue(jsonObj, "certificateValidTo")) {
            bean.notAfter = jsonObj.get("certificateValidTo").getAsString();
        }
        if(JsonUtils.hasNonNullValue(jsonObj, "signatureHashAlgorithm")) {
            bean.hashAlg = jsonObj.get("signatureHashAlgorithm").getAsString();
        }
        // getAsInt throws a NumberFormatException if the status is a non-numeric string.
        if(JsonUtils.hasNonNullValue(jsonObj, "certificateStatus")) {
            bean.certState = jsonObj.get("certificateStatus").getAsInt();
        }
        if(JsonUtils.hasNonNullValue(jsonObj, "base64EncodedSignaturePublicKeyCertificate")) {
            bean.b64SignCert = jsonObj.get("base64EncodedSignaturePublicKeyCertificate").getAsString();
        }
        if(JsonUtils.hasNonNullValue(jsonObj, "base64EncodedEncryptionPublicKeyCertificate")) {
            bean.b64EncCert = jsonObj.get("base64EncodedEncryptionPublicKeyCertificate").getAsString();
        }

        if(JsonUtils.hasNonNullValue(jsonObj, "grantTradingPlatformRespList")) {
            JsonArray authArray = jsonObj.get("grantTradingPlatformRespList").getAsJsonArray();

            // An empty array leaves authCertList unassigned rather than setting an empty list.
            if(authArray != null && authArray.size() > 0) {
                List<CertInfoBean.CertAuthInfo> authInfoList = new ArrayList<>();

                for(JsonElement element : authArray) {
                    JsonObject authObject = element.getAsJsonObject();

                    CertInfoBean.CertAuthInfo authInfo = new CertInfoBean.CertAuthInfo();
                    if(JsonUtils.hasNonNullValue(authObject, "tradingPlatformCode")) {
                        authInfo.platformCode = authObject.get("tradingPlatformCode").getAsString();
                    }
                    if(JsonUtils.hasNonNullValue(authObject, "tradingPlatformName")) {
                        authInfo.platformName = authObject.get("tradingPlatformName").getAsString();
                    }
                    if(JsonUtils.hasNonNullValue(authObject, "status")) {
                        authInfo.authState = authObject.get("status").getAsInt();
                    }
                    if(JsonUtils.hasNonNullValue(authObject, "grantEndTime")) {
                        authInfo.authValidDate = authObject.get("grantEndTime").getAsString();
                    }

                    authInfoList.add(authInfo);
                }

                bean.authCertList = authInfoList;
            }
        }

        // 拼装算法代码
        if(JsonUtils.hasNonNullValue(jsonObj, "publicKeyAlgorithm")
                && JsonUtils.hasNonNullValue(jsonObj, "publicKeyLength")) {
            // Both keys must be present. If either is missing, keyAlg keeps whatever the plain
            // Gson pass produced.
            String keyAlg = jsonObj.get("publicKeyAlgorithm").getAsString();
            int keyLen = jsonObj.get("publicKeyLength").getAsInt();
            bean.keyAlg = SdkResultHelper.toCertAlgorithmCode(keyAlg, keyLen);
        }

        return bean;
    }
}
