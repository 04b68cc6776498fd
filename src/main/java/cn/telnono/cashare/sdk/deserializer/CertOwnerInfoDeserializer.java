package cn.telnono.cashare.sdk.deserializer;

import cn.telnono.cashare.sdk.main.outbean.CertInfoBean;
import cn.telnono.cashare.sdk.main.outbean.CertListResult;
import cn.telnono.cashare.sdk.util.JsonUtils;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

/**
 * Adds CA and owner fields on top of the shared certificate mapping.
 */
public class CertOwnerInfoDeserializer extends CertInfoDeserializer {

    @Override
    public CertListResult.CertOwnerInfo deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        CertInfoBean certInfo = super.deserialize(json, typeOfT, context);

        Gson gson = new Gson();

        // The base bean is round-tripped through JSON so its values carry into CertOwnerInfo by
        // matching field names. Gson ignores fields the owner type lacks.
        String certInfoJson = gson.toJson(certInfo);
        JsonObject jsonObj = json.getAsJsonObject();
        CertListResult.CertOwnerInfo ownerInfo = gson.fromJson(certInfoJson, CertListResult.CertOwnerInfo.class);

        if(JsonUtils.hasNonNullValue(jsonObj, "caInstitutionName")) {
            ownerInfo.caName = jsonObj.get("caInstitutionName").getAsString();
        }
        if(JsonUtils.hasNonNullValue(jsonObj, "caInstitutionCode")) {
            ownerInfo.caCode = jsonObj.get("caInstitutionCode").getAsString();
        }
        if(JsonUtils.hasNonNullValue(jsonObj, "personId")) {
            ownerInfo.ownerId = jsonObj.get("personId").getAsString();
        }
        if(JsonUtils.hasNonNullValue(jsonObj, "personName")) {
            ownerInfo.ownerName = jsonObj.get("personName").getAsString();
        }

        return ownerInfo;
    }
}
