package platform;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the platform stand-in (see PlatformServer): the platform's PIN records, kept by personId
 * under /catrust/person. A record holds the admin PIN as the SDK sends it and the user PIN in the
 * encoded form PinEncoder sends. resetPin takes the reset code that the platform side hands out for
 * a person (resetCode), as a text message would; each code is good once.
 */
public class PinRecords {

    private final Map<String, String[]> records = new ConcurrentHashMap<>();
    private final Map<String, String> resetCodes = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    PinRecords(PlatformServer server) {
        server.route("/catrust/person/getAdminPin", this::getAdminPin);
        server.route("/catrust/person/createPin", this::createPin);
        server.route("/catrust/person/verifyPin", body -> checked(body, "pin", null));
        server.route("/catrust/person/changePin", body -> checked(body, "oldPin", body.getString("newPin")));
        server.route("/catrust/person/resetPin", this::resetPin);
    }

    /** Hands out a new reset code for personId, as the platform would send it to the person. */
    public String resetCode(String personId) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        resetCodes.put(personId, code);
        return code;
    }

    /** The encoded user PIN on record for personId, or null. */
    public String encodedPin(String personId) {
        String[] record = records.get(personId);
        return record == null ? null : record[1];
    }

    private JSONObject getAdminPin(JSONObject body) {
        String[] record = records.get(body.getString("personId"));
        JSONObject data = new JSONObject();
        if (record != null) {
            data.put("adminPin", record[0]);
            data.put("pin", record[1]);
        }
        return PlatformServer.ok(data);
    }

    private JSONObject createPin(JSONObject body) {
        String adminPin = body.getString("adminPin");
        String pin = body.getString("pin");
        if (isEmpty(adminPin) || isEmpty(pin)) {
            return PlatformServer.fail(400, "adminPin and pin are required");
        }
        if (records.putIfAbsent(body.getString("personId"), new String[] {adminPin, pin}) != null) {
            return PlatformServer.fail(409, "pin record exists");
        }
        return PlatformServer.ok(null);
    }

    /** Checks the encoded PIN under key against the record, then stores newPin if one is given. */
    private JSONObject checked(JSONObject body, String key, String newPin) {
        String[] record = records.get(body.getString("personId"));
        if (record == null) {
            return PlatformServer.fail(404, "no pin record");
        }
        synchronized (record) {
            if (!record[1].equals(body.getString(key))) {
                return PlatformServer.fail(403, "pin is not correct");
            }
            if (newPin != null) {
                record[1] = newPin;
            }
        }
        return PlatformServer.ok(null);
    }

    private JSONObject resetPin(JSONObject body) {
        String personId = body.getString("personId");
        String[] record = records.get(personId);
        if (record == null) {
            return PlatformServer.fail(404, "no pin record");
        }
        String code = body.getString("msgCode");
        if (code == null || !resetCodes.remove(personId, code)) {
            return PlatformServer.fail(403, "reset code is not correct");
        }
        record[1] = body.getString("newPin");
        return PlatformServer.ok(null);
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
