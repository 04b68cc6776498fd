/*
 * Null checks for Gson trees: hasNonNullValue tells whether a JsonObject holds a key whose value
 * isNullOrEmptyJson does not reject.
 */
package cn.telnono.cashare.sdk.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Json工具类
 */
public abstract class JsonUtils {

    /**
     * A null json or key gives false instead of throwing, and a key mapped to JSON null, such as
     * {"a":null}, also gives false.
     */
    public static boolean hasNonNullValue(JsonObject json, String key) {
        boolean exists = false;
        if (json == null || key == null) {
            exists = false;
        } else {
            if (json.has(key) && !isNullOrEmptyJson(json.get(key))) {
                exists = true;
            }
        }
        return exists;
    }

    /**
     * Java null and JsonNull count as empty, but an empty array prints as "[]", so empty arrays,
     * empty objects and empty strings all count as present.
     */
    public static boolean isNullOrEmptyJson(JsonElement jsonElement) {
        if (jsonElement == null) {
            return true;
        }
        if (jsonElement.isJsonNull()) {
            return true;
        }
        if (
                jsonElement.isJsonArray() &&
                        jsonElement.toString().equals("null")
        ) {
            return true;
        }
        return false;
    }

}
