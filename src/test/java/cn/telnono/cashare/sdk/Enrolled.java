package cn.telnono.cashare.sdk;

import static cn.telnono.cashare.sdk.SdkHarness.call;
import static cn.telnono.cashare.sdk.SdkHarness.json;
import static org.junit.Assert.assertEquals;

import cn.telnono.cashare.sdk.main.uniapp.SdkCertModule;
import cn.telnono.cashare.sdk.main.uniapp.SdkUserModule;

import com.alibaba.fastjson.JSONObject;

import platform.PlatformServer;

/**
 * A person with a PIN and an enrolled SM2 certificate (signing and encryption, installed here),
 * made through SdkUserModule.createUserPin and SdkCertModule.enrollCert as the app does. Call after
 * SdkHarness.initBehindLicence.
 */
public final class Enrolled {

    public final String personId;
    public final String pin;
    public final String signSn;
    public final String encSn;
    /** enrollCert's whole answer. */
    public final JSONObject answer;

    private Enrolled(String personId, String pin, JSONObject answer) {
        this.personId = personId;
        this.pin = pin;
        this.answer = answer;
        signSn = answer.getJSONObject("certInfo").getString("signCertSn");
        encSn = answer.getJSONObject("certInfo").getString("encCertSn");
    }

    public static Enrolled sm2(PlatformServer server, String personId, String pin) {
        return sm2(server, personId, pin, null);
    }

    /** As sm2(server, personId, pin), for a person of companyId (a company certificate, 1028). */
    public static Enrolled sm2(PlatformServer server, String personId, String pin, String companyId) {
        JSONObject created = call(SdkUserModule::createUserPin, json("personId", personId, "pin", pin, "token", server.token()));
        assertEquals(created.toJSONString(), 0, created.getIntValue("code"));
        JSONObject answer = call(SdkCertModule::enrollCert, json("platformCode", "P01", "caCode", "CA01",
                "certType", companyId == null ? "1026" : "1028", "keyAlg", "256", "certValid", 1, "personId", personId,
                "pin", pin, "companyId", companyId, "token", server.token()));
        assertEquals(answer.toJSONString(), 0, answer.getIntValue("code"));
        return new Enrolled(personId, pin, answer);
    }
}
