package cn.telnono.cashare.sdk.main.uniapp;

import static cn.telnono.cashare.sdk.SdkHarness.TOKEN;
import static cn.telnono.cashare.sdk.SdkHarness.call;
import static cn.telnono.cashare.sdk.SdkHarness.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import cn.telnono.cashare.sdk.Enrolled;
import cn.telnono.cashare.sdk.handle.DelayedTaskRunner;
import cn.telnono.cashare.sdk.handle.SdkConfig;
import cn.telnono.cashare.sdk.http.ApiPaths;
import cn.telnono.cashare.sdk.main.MSACodeDefine;

import com.alibaba.fastjson.JSONObject;
import com.my.client.ESACertStore;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.PlatformServer;
import platform.QrTasks;

@RunWith(RobolectricTestRunner.class)
public class SdkQrCodeModuleTest extends LocalModeTest {

    private static final String PIN = "123456";

    private Enrolled u1;

    @Before
    public void enrol() {
        server.qr.platform("TP1", "Bidding platform", "Works", "Goods");
        u1 = Enrolled.sm2(server, "u1", PIN);
    }

    /** Creates a task for person (of companyId or none) and scans its code as the app does. */
    private JSONObject scan(String type, String person, String companyId, String... content) throws Exception {
        String code = server.qr.create(type, "TP1", person, companyId, content);
        return call(SdkQrCodeModule::parseQrCode, json("qrCodeInfo", code, "personId", person, "companyId", companyId, "token", TOKEN));
    }

    /** The arguments the app sends for u1 on tid, with more. */
    private JSONObject args(String tid, Object... more) {
        JSONObject args = json("tid", tid, "personId", "u1", "pin", PIN, "token", TOKEN, "signCertSn", u1.signSn);
        args.putAll(json(more));
        return args;
    }

    private static void assertAnswer(int code, String message, JSONObject answer) {
        assertEquals(answer.toJSONString(), code, answer.getIntValue("code"));
        assertEquals(message, answer.getString("message"));
    }

    @Test
    public void parseQrCode() throws Exception {
        JSONObject login = scan(QrTasks.LOGIN, "u1", null);
        assertEquals(0, login.getIntValue("code"));
        assertEquals("06", login.getString("qrCodeType"));
        assertEquals("TP1", login.getString("platformCode"));
        assertEquals("Bidding platform", login.getString("platformName"));
        assertEquals("Goods", login.getJSONArray("tradingSystemList").getJSONObject(1).getString("systemName"));
        assertTrue(login.getJSONArray("authCertList").isEmpty());
        JSONObject cert = login.getJSONArray("roamCertList").getJSONObject(0);
        assertEquals(u1.signSn, cert.getString("signCertSn"));
        assertEquals(u1.encSn, cert.getString("encCertSn"));
        assertEquals("CA01", cert.getString("caOrgCode"));
        assertEquals(1, cert.getIntValue("keyState"));
        // A type without key checks passes the platform's lists on as they are.
        assertEquals(0, scan(QrTasks.ENCRYPT, "u1", null).getJSONArray("roamCertList").getJSONObject(0).getIntValue("keyState"));
        // A certificate granted to the scanning platform is listed as authorised.
        server.issued.get(0).grants.add(json("tradingPlatformCode", "TP1"));
        assertEquals(u1.signSn, scan(QrTasks.SIGN, "u1", null, "text").getJSONArray("authCertList").getJSONObject(0).getString("signCertSn"));
        assertAnswer(404, "unknown QR code", call(SdkQrCodeModule::parseQrCode, json("qrCodeInfo", "nothing", "personId", "u1", "token", TOKEN)));
        String other = server.qr.create(QrTasks.LOGIN, "TP1", "u2", null);
        assertAnswer(403, "this QR code is for another person", call(SdkQrCodeModule::parseQrCode, json("qrCodeInfo", other, "personId", "u1", "token", TOKEN)));
    }

    @Test
    public void qrCodeLogin() throws Exception {
        String tid = scan(QrTasks.LOGIN, "u1", null).getString("tid");
        assertAnswer(0, "success", call(SdkQrCodeModule::qrCodeLogin, args(tid)));
        assertEquals(1, server.qr.tasks.get(tid).operateResult);
        // Logging in grants the certificate to the trading platform.
        assertEquals(u1.signSn, scan(QrTasks.LOGIN, "u1", null).getJSONArray("authCertList").getJSONObject(0).getString("signCertSn"));
        Enrolled u2 = Enrolled.sm2(server, "u2", PIN, "c1");
        tid = scan(QrTasks.LOGIN, "u2", "c1").getString("tid");
        assertAnswer(0, "success", call(SdkQrCodeModule::qrCodeLogin, json("tid", tid, "personId", "u2", "companyId", "c1",
                "signCertSn", u2.signSn, "pin", PIN, "token", TOKEN)));
        assertEquals(1, server.qr.tasks.get(tid).operateResult);
    }

    @Test
    public void qrCodeSignMessage() throws Exception {
        String tid = scan(QrTasks.SIGN, "u1", null, "I agree to the bid terms.").getString("tid");
        assertAnswer(0, "success", call(SdkQrCodeModule::qrCodeSignMessage, args(tid)));
        assertEquals(1, server.qr.tasks.get(tid).operateResult);
    }

    @Test
    public void qrCodeSignSealThenCancel() throws Exception {
        String tid = scan(QrTasks.SEAL, "u1", null, "contract page 1", "contract page 2").getString("tid");
        JSONObject sealed = call(SdkQrCodeModule::qrCodeSignSeal, args(tid));
        assertEquals(sealed.toJSONString(), 0, sealed.getIntValue("code"));
        String sealCode = sealed.getString("sealCode");
        assertEquals(u1.signSn, server.qr.seals.get(sealCode));
        assertEquals(2, server.qr.seals.size());
        assertEquals(1, server.qr.tasks.get(tid).operateResult);

        tid = scan(QrTasks.CANCEL_SEAL, "u1", null, sealCode).getString("tid");
        JSONObject cancelled = call(SdkQrCodeModule::cancelQrCodeSignSeal, args(tid));
        assertAnswer(0, "success", cancelled);
        assertEquals(u1.signSn, cancelled.getString("signCertSn"));
        assertEquals(u1.encSn, cancelled.getString("encCertSn"));
        assertEquals(null, server.qr.seals.get(sealCode));
    }

    @Test
    public void sealPushThePlatformRefuses() throws Exception {
        String tid = scan(QrTasks.SEAL, "u1", null, "contract").getString("tid");
        server.route(ApiPaths.pushSealSigned, body -> PlatformServer.fail(503, "seal service is down"));
        assertAnswer(503, "seal service is down", call(SdkQrCodeModule::qrCodeSignSeal, args(tid)));
    }

    @Test
    public void pollingAnswerWhoseContentIsNotJson() throws Exception {
        String seal = scan(QrTasks.SEAL, "u1", null, "contract").getString("tid");
        String decrypt = scan(QrTasks.DECRYPT, "u1", null, "bid key").getString("tid");
        server.route(ApiPaths.getDataByTid, body -> PlatformServer.ok(json("operateResult", 0, "beforeContent", "contract")));
        assertAnswer(MSACodeDefine.EC_PARSE_RESPONSE_DATA_FAIL, SdkConfig.parseErrorMessage, call(SdkQrCodeModule::qrCodeSignSeal, args(seal), 10_000));
        assertAnswer(MSACodeDefine.EC_PARSE_RESPONSE_DATA_FAIL, SdkConfig.parseErrorMessage, call(SdkQrCodeModule::qrCodeDecryptMessage, args(decrypt), 10_000));
    }

    @Test
    public void pollingRoundCancelledWhileItWaits() {
        AtomicInteger rounds = new AtomicInteger();
        DelayedTaskRunner pollingMgr = new DelayedTaskRunner();
        pollingMgr.setHandler(new Handler(Looper.getMainLooper()));
        pollingMgr.setTask(rounds::incrementAndGet);
        pollingMgr.postDelayedTask(2000L);
        pollingMgr.cancelTask();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, rounds.get());
    }

    @Test
    public void qrCodeEncryptMessage() throws Exception {
        String tid = scan(QrTasks.ENCRYPT, "u1", null).getString("tid");
        assertAnswer(0, "success", call(SdkQrCodeModule::qrCodeEncryptMessage, args(tid, "encCertSn", u1.encSn)));
        assertEquals(u1.encSn, server.qr.tasks.get(tid).encSn);
    }

    @Test
    public void qrCodeDecryptMessage() throws Exception {
        JSONObject scanned = scan(QrTasks.DECRYPT, "u1", null, "bid key 1", "bid key 2");
        assertEquals(1, scanned.getJSONArray("roamCertList").getJSONObject(0).getIntValue("keyState"));
        JSONObject answer = call(SdkQrCodeModule::qrCodeDecryptMessage, args(scanned.getString("tid")));
        assertAnswer(0, "success", answer);
        assertEquals(u1.signSn, answer.getString("signCertSn"));
        assertEquals(u1.encSn, answer.getString("encCertSn"));
        assertEquals(1, server.qr.tasks.get(scanned.getString("tid")).operateResult);
    }

    @Test
    public void quitScanQrCode() throws Exception {
        String tid = scan(QrTasks.DECRYPT, "u1", null, "bid key").getString("tid");
        assertAnswer(0, "success", call(SdkQrCodeModule::quitScanQrCode, json("tid", tid, "quitMessage", "user left", "token", TOKEN)));
        assertEquals(2, server.qr.tasks.get(tid).operateResult);
        assertEquals("user left", server.qr.tasks.get(tid).message);
        assertAnswer(409, "task has ended", call(SdkQrCodeModule::quitScanQrCode, json("tid", tid, "quitMessage", "again", "token", TOKEN)));
        // Polling finds the task ended.
        assertAnswer(MSACodeDefine.EC_GET_DATA_OPERATE_STATE_FAIL, "polling data response operateResult is not ok.",
                call(SdkQrCodeModule::qrCodeDecryptMessage, args(tid)));
    }

    @Test
    public void wrongPinOnPlatform() throws Exception {
        String tid = scan(QrTasks.LOGIN, "u1", null).getString("tid");
        JSONObject answer = call(SdkQrCodeModule::qrCodeLogin, args(tid, "pin", "654321"));
        assertNotEquals(0, answer.getIntValue("code"));
        assertEquals(0, server.qr.tasks.get(tid).operateResult);
    }

    @Test
    public void keyNotOnThisPhone() throws Exception {
        ESACertStore store = new ESACertStore();
        assertEquals(0, store.initInstance("u1"));
        assertEquals(0, store.login(PIN));
        assertEquals(0, store.deleteCert(store.getCert(u1.signSn, "")));
        assertEquals(2, scan(QrTasks.LOGIN, "u1", null).getJSONArray("roamCertList").getJSONObject(0).getIntValue("keyState"));
        // The seal text goes back unsigned: the platform fails the task.
        String tid = scan(QrTasks.SEAL, "u1", null, "contract").getString("tid");
        assertAnswer(MSACodeDefine.EC_CERT_IS_NOT_EXIST, "sign cert key is not exist.", call(SdkQrCodeModule::qrCodeSignSeal, args(tid)));
        assertEquals(2, server.qr.tasks.get(tid).operateResult);
        assertEquals("seal signature does not verify", server.qr.tasks.get(tid).message);
    }

    @Test
    public void taskThePlatformFails() throws Exception {
        Enrolled u2 = Enrolled.sm2(server, "u2", PIN, "c1");
        String tid = scan(QrTasks.LOGIN, "u2", "c1").getString("tid");
        // Logging in for another company fails the platform's check and the task with it.
        JSONObject login = json("tid", tid, "personId", "u2", "companyId", "c2", "signCertSn", u2.signSn, "pin", PIN, "token", TOKEN);
        assertAnswer(400, "this task is for another person", call(SdkQrCodeModule::qrCodeLogin, login));
        assertEquals(2, server.qr.tasks.get(tid).operateResult);
        assertAnswer(409, "task has ended", call(SdkQrCodeModule::qrCodeLogin, login));
    }

    @Test
    public void emptyField() {
        assertAnswer(MSACodeDefine.EC_PARAM_IS_EMPTY, "qrCodeInfo param is empty.",
                call(SdkQrCodeModule::parseQrCode, json("personId", "u1", "token", TOKEN)));
        assertAnswer(MSACodeDefine.EC_PARAM_IS_EMPTY, "encCertSn param is empty.", call(SdkQrCodeModule::qrCodeEncryptMessage, args("t1")));
        assertAnswer(MSACodeDefine.EC_PARAM_IS_EMPTY, "quitMessage param is empty.",
                call(SdkQrCodeModule::quitScanQrCode, json("tid", "t1", "token", TOKEN)));
    }
}
