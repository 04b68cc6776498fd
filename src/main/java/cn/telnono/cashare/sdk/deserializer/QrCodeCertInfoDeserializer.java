package cn.telnono.cashare.sdk.deserializer;

import cn.telnono.cashare.sdk.main.outbean.QrCodeParseResult;
import cn.telnono.cashare.sdk.util.JsonUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

/**
 * This is a raw deserializer. It always returns a QrCodeParseResult.QrCodeCertInfo, whatever type
 * is requested.
 */
public class QrCodeCertInfoDeserializer implements JsonDeserializer {

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonObject jsonObj = json.getAsJsonObject();

        // The bean is built from scratch with no plain Gson pass, so only the keys mapped below
        // are ever set. The encryption serial key here is encryptionCertSerialNumber, and the
        // validity dates are read only from the "Valid" keys.
        QrCodeParseResult.QrCodeCertInfo certInfo = new QrCodeParseResult.QrCodeCertInfo();

        if(JsonUtils.hasNonNullValue(jsonObj, "signatureCertificateSerialNumber")) {
            certInfo.signCertSn = jsonObj.get("signatureCertificateSerialNumber").getAsString();
        }
        if(JsonUtils.hasNonNullValue(jsonObj, "encryptionCertSerialNumber")) {
            certInfo.encCertSn = jsonObj.get("encryptionCertSerialNumber").getAsString();
        }
        if(JsonUtils.hasNonNullValue(jsonObj, "certificateDn")) {
            certInfo.certDn = jsonObj.get("certificateDn").getAsString();
        }

        if(JsonUtils.hasNonNullValue(jsonObj, "caInstitutionName")) {
            certInfo.caOrgName = jsonObj.get("caInstitutionName").getAsString();
        }
        if(JsonUtils.hasNonNullValue(jsonObj, "caInstitutionCode")) {
            certInfo.caOrgCode = jsonObj.get("caInstitutionCode").getAsString();
        }
        if(JsonUtils.hasNonNullValue(jsonObj, "certificateValidFrom")) {
            certInfo.notBefore = jsonObj.get("certificateValidFrom").getAsString();
        }
        if(JsonUtils.hasNonNullValue(jsonObj, "certificateValidTo")) {
            certInfo.notAfter = jsonObj.get("certificateValidTo").getAsString();
        }
        if(JsonUtils.hasNonNullValue(jsonObj, "certificateStatus")) {
            certInfo.certState = jsonObj.get("certificateStatus").getAsInt();
        }

        return certInfo;
    }
}
