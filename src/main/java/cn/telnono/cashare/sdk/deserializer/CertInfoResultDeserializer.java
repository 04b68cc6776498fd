package cn.telnono.cashare.sdk.deserializer;

import cn.telnono.cashare.sdk.main.outbean.CertBaseInfoResult;
import cn.telnono.cashare.sdk.main.outbean.CertInfoBean;
import cn.telnono.cashare.sdk.util.JsonUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

/**
 * 获取当前证书信息 反序列化
 */
public class CertInfoResultDeserializer implements JsonDeserializer<CertBaseInfoResult> {

    /**
     * Top-level fields come from plain Gson. responseTime and the certificate are read from
     * "data".
     */
    @Override
    public CertBaseInfoResult deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonObject jsonObj = json.getAsJsonObject();

        Gson gson = new Gson();
        CertBaseInfoResult result = gson.fromJson(jsonObj.toString(), CertBaseInfoResult.class);

        if(JsonUtils.hasNonNullValue(jsonObj, "data")) {
            JsonObject dataObj = jsonObj.getAsJsonObject("data");
            if(JsonUtils.hasNonNullValue(dataObj, "responseTime")) {
                result.responseTime = dataObj.get("responseTime").getAsString();
            }
            // The certificate is parsed from the data object itself, not from a nested key.
            // certInfo stays unset only when "data" is missing.
            result.certInfo = new GsonBuilder().registerTypeAdapter(CertInfoBean.class, new CertInfoDeserializer()).create().fromJson(dataObj.toString(), CertInfoBean.class);
        }

        return result;
    }
}
