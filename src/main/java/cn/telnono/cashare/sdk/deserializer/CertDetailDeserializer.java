package cn.telnono.cashare.sdk.deserializer;

import cn.telnono.cashare.sdk.main.outbean.CertDetailInfoResult;
import cn.telnono.cashare.sdk.main.outbean.CertInfoBean;
import cn.telnono.cashare.sdk.util.JsonUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取证书详细信息 反序列化
 */
public class CertDetailDeserializer implements JsonDeserializer<CertDetailInfoResult> {

    /**
     * Top-level fields come from a plain Gson pass. Values under "data" have JSON names that
     * differ from the bean fields, so they are copied by hand afterwards.
     */
    @Override
    public CertDetailInfoResult deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonObject jsonObj = json.getAsJsonObject();

        // This Gson has no adapters registered, so parsing the same type here does not call back
        // into this deserializer.
        Gson gson = new Gson();
        CertDetailInfoResult result = gson.fromJson(jsonObj.toString(), CertDetailInfoResult.class);

        // If "data" is missing or JSON null, the result keeps only the top-level fields. If it is
        // present but not an object, getAsJsonObject throws.
        if(JsonUtils.hasNonNullValue(jsonObj, "data")) {
            JsonObject dataObj = jsonObj.getAsJsonObject("data");
            if(JsonUtils.hasNonNullValue(dataObj, "responseTime")) {
                result.responseTime = dataObj.get("responseTime").getAsString();
            }
            if(JsonUtils.hasNonNullValue(dataObj, "caCertificateType")) {
                result.certType = dataObj.get("caCertificateType").getAsString();
            }
            if(JsonUtils.hasNonNullValue(dataObj, "caOrganCode")) {
                result.caOrganCode = dataObj.get("caOrganCode").getAsString();
            }
            if(JsonUtils.hasNonNullValue(dataObj, "caOrganName")) {
                result.caOrganName = dataObj.get("caOrganName").getAsString();
            }
            // Certificate fields sit flat inside "data" beside the organization fields. certInfo
            // is therefore built whenever "data" exists, even when it holds no certificate keys.
            result.certInfo = new GsonBuilder().registerTypeAdapter(CertInfoBean.class, new CertInfoDeserializer()).create().fromJson(dataObj.toString(), CertInfoBean.class);

            if(JsonUtils.hasNonNullValue(dataObj, "organizationName")) {
                result.companyName = dataObj.get("organizationName").getAsString();
            }
            if(JsonUtils.hasNonNullValue(dataObj, "organizationCertificateType")) {
                result.companyIdType = dataObj.get("organizationCertificateType").getAsString();
            }
            if(JsonUtils.hasNonNullValue(dataObj, "organizationCertificateNumber")) {
                result.companyIdNumber = dataObj.get("organizationCertificateNumber").getAsString();
            }
            if(JsonUtils.hasNonNullValue(dataObj, "userCertificateType")) {
                result.idType = dataObj.get("userCertificateType").getAsString();
            }
            if(JsonUtils.hasNonNullValue(dataObj, "userCertificateNumber")) {
                result.idNumber = dataObj.get("userCertificateNumber").getAsString();
            }

            if(JsonUtils.hasNonNullValue(dataObj, "subCertInfoListRespList")) {
                JsonArray sealArray = dataObj.get("subCertInfoListRespList").getAsJsonArray();

                // An empty array leaves bindingSealList unassigned.
                if(sealArray != null && sealArray.size() > 0) {
                    List<CertDetailInfoResult.CertBindSealInfo> sealInfoList = new ArrayList<>();

                    for(JsonElement element : sealArray) {
                        // Every element must be a JSON object, because getAsJsonObject throws on
                        // anything else.
                        JsonObject sealObject = element.getAsJsonObject();

                        CertDetailInfoResult.CertBindSealInfo bindSealInfo = new CertDetailInfoResult.CertBindSealInfo();
                        if(JsonUtils.hasNonNullValue(sealObject, "code")) {
                            bindSealInfo.sealNumber = sealObject.get("code").getAsString();
                        }
                        if(JsonUtils.hasNonNullValue(sealObject, "status")) {
                            bindSealInfo.sealState = sealObject.get("status").getAsString();
                        }

                        sealInfoList.add(bindSealInfo);
                    }

                    result.bindingSealList = sealInfoList;
                }
            }
        }

        return result;
    }
}
