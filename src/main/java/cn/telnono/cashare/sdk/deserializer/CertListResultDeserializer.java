package cn.telnono.cashare.sdk.deserializer;

import cn.telnono.cashare.sdk.main.outbean.CertListResult;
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
 * 查询证书列表 反序列化
 */
public class CertListResultDeserializer implements JsonDeserializer<CertListResult> {

    /**
     * Top-level fields come from plain Gson. Under "data", each entry of "subCertInfoListRespList"
     * becomes a CertOwnerInfo.
     */
    @Override
    public CertListResult deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonObject jsonObj = json.getAsJsonObject();

        Gson gson = new Gson();
        CertListResult result = gson.fromJson(jsonObj.toString(), CertListResult.class);

        if(JsonUtils.hasNonNullValue(jsonObj, "data")) {
            JsonObject dataObj = jsonObj.getAsJsonObject("data");
            if(JsonUtils.hasNonNullValue(dataObj, "responseTime")) {
                result.responseTime = dataObj.get("responseTime").getAsString();
            }

            if(JsonUtils.hasNonNullValue(dataObj, "subCertInfoListRespList")) {
                JsonArray certArray = dataObj.get("subCertInfoListRespList").getAsJsonArray();

                // An empty array leaves certList unassigned.
                if(certArray != null && certArray.size() > 0) {
                    List<CertListResult.CertOwnerInfo> certList = new ArrayList<>();

                    for(JsonElement element : certArray) {
                        JsonObject certObject = element.getAsJsonObject();

                        // A new Gson with the owner adapter is built for each element. Each
                        // element must be a JSON object.
                        CertListResult.CertOwnerInfo certInfo = new GsonBuilder().registerTypeAdapter(CertListResult.CertOwnerInfo.class, new CertOwnerInfoDeserializer()).create().fromJson(certObject.toString(), CertListResult.CertOwnerInfo.class);
                        certList.add(certInfo);
                    }

                    result.certList = certList;
                }
            }
        }

        return result;
    }
}
