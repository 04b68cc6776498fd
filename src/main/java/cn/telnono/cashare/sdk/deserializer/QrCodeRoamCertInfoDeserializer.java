/*
 * Builds a QrCodeParseResult.QrCodeRoamCertInfo from one JSON object by copying seven string
 * fields whose JSON keys differ from the field names. For example,
 * signatureCertificateSerialNumber goes into signCertSn and certificateValidFrom into notBefore.
 * Each key is read only when JsonUtils.hasNonNullValue accepts it, so an absent key leaves its
 * field at the default.
 */
package cn.telnono.cashare.sdk.deserializer;

import cn.telnono.cashare.sdk.main.outbean.QrCodeParseResult;
import cn.telnono.cashare.sdk.util.JsonUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

/**
 * 二维码证书信息反序列化
 */
public class QrCodeRoamCertInfoDeserializer implements JsonDeserializer {

    @Override
    public Object deserialize(JsonElement jsonElement, Type typeOfT,
            JsonDeserializationContext context) {

        // Gson's getAsJsonObject throws IllegalStateException when the element is not a JSON
        // object, so an array or a bare primitive here fails the whole deserialization.
        JsonObject jsonObject = jsonElement.getAsJsonObject();

        QrCodeParseResult.QrCodeRoamCertInfo certInfo = new QrCodeParseResult.QrCodeRoamCertInfo();
        // 签名证书序列号
        if (JsonUtils.hasNonNullValue(jsonObject, "signatureCertificateSerialNumber")) {
            // getAsString takes the text of a JSON primitive, so a number such as 123 becomes
            // "123"; a nested object under this key would throw instead.
            certInfo.signCertSn = jsonObject.get("signatureCertificateSerialNumber").getAsString();
        }
        // 加密证书序列号
        if (JsonUtils.hasNonNullValue(jsonObject, "encryptionCertSerialNumber")) {
            certInfo.encCertSn = jsonObject.get("encryptionCertSerialNumber").getAsString();
        }
        // 证书主题
        if (JsonUtils.hasNonNullValue(jsonObject, "certificateDn")) {
            certInfo.certDn = jsonObject.get("certificateDn").getAsString();
        }
        // CA机构名称
        if (JsonUtils.hasNonNullValue(jsonObject, "caInstitutionName")) {
            certInfo.caOrgName = jsonObject.get("caInstitutionName").getAsString();
        }
        // CA机构代码
        if (JsonUtils.hasNonNullValue(jsonObject, "caInstitutionCode")) {
            certInfo.caOrgCode = jsonObject.get("caInstitutionCode").getAsString();
        }
        // 证书有效期起
        if (JsonUtils.hasNonNullValue(jsonObject, "certificateValidFrom")) {
            certInfo.notBefore = jsonObject.get("certificateValidFrom").getAsString();
        }
        // 证书有效期止
        if (JsonUtils.hasNonNullValue(jsonObject, "certificateValidTo")) {
            certInfo.notAfter = jsonObject.get("certificateValidTo").getAsString();
        }
        // Both validity dates stay as the raw JSON strings, and no date parsing happens here.
        return certInfo;
    }
}
