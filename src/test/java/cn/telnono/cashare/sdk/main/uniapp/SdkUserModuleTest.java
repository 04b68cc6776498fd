/*
 * Drives the SdkUserModule PIN calls (create, change, reset and the local store check) through
 * SdkHarness.call. Each result is checked on two sides: the server's PIN record, read through
 * server.pins, and the local ESACertStore opened by personId. Helpers reduce the module call and a
 * store login to int codes. platformRecordOnly builds the case of a platform PIN with no local
 * store by calling HttpApi.createPin directly.
 */
package cn.telnono.cashare.sdk.main.uniapp;

import static cn.telnono.cashare.sdk.SdkHarness.TOKEN;
import static cn.telnono.cashare.sdk.SdkHarness.call;
import static cn.telnono.cashare.sdk.SdkHarness.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import cn.telnono.cashare.sdk.http.HttpApi;
import cn.telnono.cashare.sdk.http.callBack.BaseCallBackAdapter;
import cn.telnono.cashare.sdk.main.MSACodeDefine;
import cn.telnono.cashare.sdk.util.PinEncoder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.my.client.ESACertStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkUserModuleTest extends LocalModeTest {

    private static int createUserPin(String personId, String pin) {
        // Returns only the "code" field of the module answer; 0 means success, and a refusal is
        // compared against MSACodeDefine codes.
        return call(SdkUserModule::createUserPin, json("personId", personId, "pin", pin, "token", TOKEN)).getIntValue("code");
    }

    /** Logs in to personId's local store with pin. */
    private static int login(String personId, String pin) {
        ESACertStore store = new ESACertStore();
        // initInstance must succeed before login, and a failure here stops the test at once, so
        // the returned value is purely the login result.
        assertEquals(0, store.initInstance(personId));
        return store.login(pin);
    }

    /** A PIN record made on the platform from another device: none in this one. */
    private static void platformRecordOnly(String personId, String pin) {
        // The callback result is turned into a JSON string so call can parse it the same way as a
        // module answer; the admin PIN is "admin-" plus personId.
        JSONObject answer = call((args, callback) -> HttpApi.createPin(personId, pin, "admin-" + personId,
                new BaseCallBackAdapter(result -> callback.invoke(JSON.toJSONString(result)))), new JSONObject());
        assertEquals(0, answer.getIntValue("code"));
    }

    @Test
    public void createUserPin() {
        assertEquals(0, createUserPin("u1", "111111"));
        // The server keeps the PinEncoder form of the PIN, not the digits themselves.
        assertEquals(PinEncoder.encode("111111"), server.pins.encodedPin("u1"));
        assertEquals(0, login("u1", "111111"));
        // Creating again with the same PIN is accepted, while a different PIN for an existing
        // person gets the not-match code.
        assertEquals(0, createUserPin("u1", "111111"));
        assertEquals(MSACodeDefine.EC_USER_PIN_IS_NOT_MATCH.intValue(), createUserPin("u1", "222222"));
        // a person known to the platform gets a local store here, with the same PIN
        platformRecordOnly("u2", "333333");
        // With only a platform record, the requested PIN must equal the platform's: "444444" is
        // refused, and "333333" builds the local store that the login then opens.
        assertEquals(MSACodeDefine.EC_USER_PIN_IS_NOT_MATCH.intValue(), createUserPin("u2", "444444"));
        assertEquals(0, createUserPin("u2", "333333"));
        assertEquals(0, login("u2", "333333"));
    }

    @Test
    public void changeUserPin() {
        createUserPin("u1", "111111");
        JSONObject answer = call(SdkUserModule::changeUserPin, json("personId", "u1", "oldPin", "111111", "newPin", "222222", "token", TOKEN));
        assertEquals(0, answer.getIntValue("code"));
        assertEquals(PinEncoder.encode("222222"), server.pins.encodedPin("u1"));
        assertEquals(0, login("u1", "222222"));
        assertNotEquals(0, login("u1", "111111"));
        // the platform checks the old PIN
        answer = call(SdkUserModule::changeUserPin, json("personId", "u1", "oldPin", "111111", "newPin", "333333", "token", TOKEN));
        assertNotEquals(0, answer.getIntValue("code"));
        // A refused change leaves the server record at the PIN set by the first change.
        assertEquals(PinEncoder.encode("222222"), server.pins.encodedPin("u1"));
    }

    @Test
    public void resetUserPin() {
        createUserPin("u1", "111111");
        String code = server.pins.resetCode("u1");
        JSONObject args = json("personId", "u1", "resetMsgCode", "wrong", "newPin", "222222", "token", TOKEN);
        assertNotEquals(0, call(SdkUserModule::resetUserPin, args).getIntValue("code"));
        // The same args object is reused with only the code swapped, so the third call repeats the
        // successful request exactly.
        args.put("resetMsgCode", code);
        assertEquals(0, call(SdkUserModule::resetUserPin, args).getIntValue("code"));
        assertEquals(PinEncoder.encode("222222"), server.pins.encodedPin("u1"));
        assertEquals(0, login("u1", "222222"));
        // a code is good once
        assertNotEquals(0, call(SdkUserModule::resetUserPin, args).getIntValue("code"));
    }

    @Test
    public void checkLocalStoreIsExist() {
        JSONObject args = json("personId", "u1", "token", TOKEN);
        JSONObject answer = call(SdkUserModule::checkLocalStoreIsExist, args);
        // With no PIN anywhere, both statuses are "2"; after createUserPin, both are "1" with code
        // 0.
        assertEquals("2", answer.getString("checkStatus"));
        assertEquals("2", answer.getString("pinStatus"));
        createUserPin("u1", "111111");
        answer = call(SdkUserModule::checkLocalStoreIsExist, args);
        assertEquals(0, answer.getIntValue("code"));
        assertEquals("1", answer.getString("checkStatus"));
        assertEquals("1", answer.getString("pinStatus"));
        platformRecordOnly("u2", "222222");
        answer = call(SdkUserModule::checkLocalStoreIsExist, json("personId", "u2", "token", TOKEN));
        // For "u2", known only to the platform, checkStatus stays "2" while pinStatus is "1": the
        // first follows the local store and the second the platform record.
        assertEquals("2", answer.getString("checkStatus"));
        assertEquals("1", answer.getString("pinStatus"));
    }
}
