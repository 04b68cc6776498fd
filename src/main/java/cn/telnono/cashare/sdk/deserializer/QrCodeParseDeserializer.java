package cn.telnono.cashare.sdk.deserializer;

import cn.telnono.cashare.sdk.main.outbean.BaseSdkResult;
import cn.telnono.cashare.sdk.main.outbean.QrCodeParseResult;
import cn.telnono.cashare.sdk.main.outbean.TradingSystemBean;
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
 * 二维码解析 反序列化
 */
public class QrCodeParseDeserializer implements JsonDeserializer<QrCodeParseResult> {

    /**
     * code and message always come from the top level. Every other field comes from "data".
     */
    @Override
    public QrCodeParseResult deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonObject jsonObj = json.getAsJsonObject();

        // This is parsed first so that code and message survive the separate pass over "data"
        // below.
        BaseSdkResult baseSdkResult = new Gson().fromJson(jsonObj.toString(), BaseSdkResult.class);
        if(JsonUtils.hasNonNullValue(jsonObj, "data")) {
            JsonObject dataObj = jsonObj.getAsJsonObject("data");

            Gson gson = new Gson();
            QrCodeParseResult result = gson.fromJson(dataObj.toString(), QrCodeParseResult.class);
            // Guarantees a non-null result before any fields are assigned.
            if(result == null) {
                result = new QrCodeParseResult();
            }

            // Assigned after the data pass, so a "code" or "message" key inside "data" cannot
            // override the top-level values.
            result.code = baseSdkResult.code;
            result.message = baseSdkResult.message;

            if(JsonUtils.hasNonNullValue(dataObj, "tradingPlatformCode")) {
                result.platformCode = dataObj.get("tradingPlatformCode").getAsString();
            }
            if(JsonUtils.hasNonNullValue(dataObj, "tradingPlatformName")) {
                result.platformName = dataObj.get("tradingPlatformName").getAsString();
            }

            if(JsonUtils.hasNonNullValue(dataObj, "tradingSystemList")) {
                JsonArray tradingSystemArray = dataObj.get("tradingSystemList").getAsJsonArray();

                // A present but empty array produces an empty list here, unlike the certificate
                // deserializers, which leave the field unassigned.
                List<TradingSystemBean> tradingSystemList = new ArrayList<>();
                if(tradingSystemArray != null && tradingSystemArray.size() > 0) {
                    for (JsonElement element : tradingSystemArray) {
                        JsonObject jsonSystemObj = element.getAsJsonObject();

                        // Trading systems are mapped by field name only, with no custom adapter.
                        TradingSystemBean tradingSystemInfo = new Gson().fromJson(jsonSystemObj.toString(), TradingSystemBean.class);
                        tradingSystemList.add(tradingSystemInfo);
                    }
                }
                result.tradingSystemList = tradingSystemList;
            }

            // 证书列表
            if(JsonUtils.hasNonNullValue(dataObj, "certList")) {
                JsonArray certArray = dataObj.get("certList").getAsJsonArray();

                List<QrCodeParseResult.QrCodeCertInfo> certList = new ArrayList<>();
                if(certArray != null && certArray.size() > 0) {
                    for (JsonElement element : certArray) {
                        JsonObject certObject = element.getAsJsonObject();

                        QrCodeParseResult.QrCodeCertInfo certInfo = new GsonBuilder().registerTypeAdapter(QrCodeParseResult.QrCodeCertInfo.class, new QrCodeCertInfoDeserializer()).create().fromJson(certObject.toString(), QrCodeParseResult.QrCodeCertInfo.class);
                        certList.add(certInfo);
                    }
                }
                // Entries under the "certList" key are stored in authCertList.
                result.authCertList = certList;
            }
            // 可漫游证书列表
            if(JsonUtils.hasNonNullValue(dataObj, "canGrantCertList")) {
                JsonArray certArray = dataObj.get("canGrantCertList").getAsJsonArray();

                List<QrCodeParseResult.QrCodeRoamCertInfo> certList = new ArrayList<>();
                if(certArray != null && certArray.size() > 0) {
                    for (JsonElement element : certArray) {
                        JsonObject certObject = element.getAsJsonObject();

                        QrCodeParseResult.QrCodeRoamCertInfo certInfo = new GsonBuilder().registerTypeAdapter(QrCodeParseResult.QrCodeRoamCertInfo.class, new QrCodeRoamCertInfoDeserializer()).create().fromJson(certObject.toString(), QrCodeParseResult.QrCodeRoamCertInfo.class);
                        certList.add(certInfo);
                    }
                }
                result.roamCertList = certList;
            }

            return result;
        }

        // Without "data", only code and message are set.
        QrCodeParseResult result = new QrCodeParseResult();
        result.code = baseSdkResult.code;
        result.message = baseSdkResult.message;
        return result;
    }
}
