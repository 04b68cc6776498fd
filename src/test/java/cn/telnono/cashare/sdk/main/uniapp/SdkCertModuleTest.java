package cn.telnono.cashare.sdk.main.uniapp;

import static cn.telnono.cashare.sdk.SdkHarness.TOKEN;
import static cn.telnono.cashare.sdk.SdkHarness.call;
import static cn.telnono.cashare.sdk.SdkHarness.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.telnono.cashare.sdk.Enrolled;
import cn.telnono.cashare.sdk.handle.SdkConfig;
import cn.telnono.cashare.sdk.http.HttpApi;
import cn.telnono.cashare.sdk.http.callBack.JsonBusinessCallBack;
import cn.telnono.cashare.sdk.http.entity.EnrollCertRequest;
import cn.telnono.cashare.sdk.main.MSACodeDefine;
import cn.telnono.cashare.sdk.util.SdkSettings;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.my.client.ESACertStore;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Base64;
import java.util.Date;

import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.CertAuthority;
import platform.PlatformServer.IssuedCert;

@RunWith(RobolectricTestRunner.class)
public class SdkCertModuleTest extends LocalModeTest {

    private static final String PIN = "123456";

    private static JSONObject createUserPin(String personId) {
        return call(SdkUserModule::createUserPin, json("personId", personId, "pin", PIN, "token", TOKEN));
    }

    private static JSONObject genCsr(String personId, String keyAlg) {
        return call(SdkCertModule::genCsr, json("personId", personId, "pin", PIN, "keyAlg", keyAlg, "token", TOKEN));
    }

    /** Sends csr to the platform's CA as enrollCert does, without installing what comes back. */
    private static JSONObject apply(String personId, String csr) {
        EnrollCertRequest request = new EnrollCertRequest();
        request.platformCode = "P01";
        request.caCode = "CA01";
        request.caCertType = 1026;
        request.pubKeyAlg = "SM2";
        request.pubKeyLen = 256;
        request.years = 2;
        request.personId = personId;
        request.b64Csr = csr;
        JSONObject answer = call((args, callback) -> HttpApi.applyCert(request,
                new JsonBusinessCallBack((code, message, data) -> callback.invoke(data))), new JSONObject());
        assertEquals(answer.toJSONString(), 0, answer.getIntValue("code"));
        return answer.getJSONObject("data");
    }

    /** An SM2 certificate the platform issued for a new person, whose key stays in this device. */
    private String issuedNotInstalled(String personId) {
        createUserPin(personId);
        return apply(personId, genCsr(personId, "256").getString("csr")).getString("signatureCertificateSerialNumber");
    }

    private IssuedCert issued(String sn) {
        return server.issued.stream().filter(cert -> cert.sn.equalsIgnoreCase(sn)).findFirst().orElse(null);
    }

    private static ESACertStore login(String personId) {
        ESACertStore store = new ESACertStore();
        assertEquals(0, store.initInstance(personId));
        assertEquals(0, store.login(PIN));
        return store;
    }

    private static JSONArray listCerts(String personId) {
        return call(SdkCertModule::listCerts, json("personId", personId, "token", TOKEN)).getJSONArray("certList");
    }

    private static JSONObject checkStatus(String personId) {
        return call(SdkCertModule::checkCertAvailableStatus, json("personId", personId, "token", TOKEN));
    }

    private static PKCS10CertificationRequest csrOf(JSONObject answer) throws Exception {
        return new PKCS10CertificationRequest(Base64.getMimeDecoder().decode(answer.getString("csr")));
    }

    private static LocalDate day(Date date) {
        return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /** Answers with the new certificate of a renewal, reissue or change, after checking the old one's state. */
    private IssuedCert replaced(Enrolled person, JSONObject answer) {
        assertEquals(answer.toJSONString(), 0, answer.getIntValue("code"));
        IssuedCert old = issued(person.signSn);
        assertEquals(CertAuthority.REVOKED, old.state);
        assertEquals(CertAuthority.REVOKED, issued(person.encSn).state);
        IssuedCert fresh = issued(answer.getJSONObject("certInfo").getString("signCertSn"));
        assertEquals(CertAuthority.VALID, fresh.state);
        assertNotNull(login(person.personId).getCert(fresh.sn, ""));
        assertNotNull(login(person.personId).getCert(answer.getJSONObject("certInfo").getString("encCertSn"), ""));
        return fresh;
    }

    @Test
    public void genCsr() throws Exception {
        createUserPin("u1");
        PKCS10CertificationRequest csr = csrOf(genCsr("u1", "256"));
        assertEquals("CN=u1", csr.getSubject().toString());
        assertEquals(GMObjectIdentifiers.sm2p256v1, csr.getSubjectPublicKeyInfo().getAlgorithm().getParameters());
        for (String keyAlg : new String[] {"514", "515"}) {
            PublicKey key = BouncyCastleProvider.getPublicKey(csrOf(genCsr("u1", keyAlg)).getSubjectPublicKeyInfo());
            assertEquals(keyAlg.equals("514") ? 2048 : 4096, ((RSAPublicKey) key).getModulus().bitLength());
        }
        JSONObject answer = genCsr("u1", "1024");
        assertEquals(MSACodeDefine.EC_KEY_ALG_NOT_MATCHED.intValue(), answer.getIntValue("code"));
        assertEquals("", answer.getString("csr"));
    }

    @Test
    public void enrollCert() throws Exception {
        Enrolled u1 = Enrolled.sm2(server, "u1", PIN);
        IssuedCert sign = issued(u1.signSn);
        IssuedCert enc = issued(u1.encSn);
        assertEquals("u1", sign.personId);
        assertTrue(enc.encryption);
        assertEquals(u1.signSn, enc.signSn);
        sign.certificate.verify(server.ca.caCertificate(true).getPublicKey());
        assertEquals(day(sign.certificate.getNotBefore()).plusYears(1), day(sign.certificate.getNotAfter()));
        JSONObject info = u1.answer.getJSONObject("certInfo");
        assertEquals("256", info.getString("keyAlg"));
        assertEquals("SM3", info.getString("hashAlg"));
        ESACertStore store = login("u1");
        assertNotNull(store.getCert(u1.signSn, ""));
        assertNotNull(store.getCert(u1.encSn, ""));
        // RSA: a signing certificate alone
        JSONObject args = json("platformCode", "P01", "caCode", "CA01", "certType", "1018", "keyAlg", "514",
                "certValid", 6, "personId", "u1", "pin", PIN, "token", TOKEN);
        assertEquals(MSACodeDefine.EC_PARAM_IS_INVALID.intValue(), call(SdkCertModule::enrollCert, args).getIntValue("code"));
        args.put("certValid", 5);
        info = call(SdkCertModule::enrollCert, args).getJSONObject("certInfo");
        assertEquals("514", info.getString("keyAlg"));
        assertNull(info.getString("encCertSn"));
        sign = issued(info.getString("signCertSn"));
        sign.certificate.verify(server.ca.caCertificate(false).getPublicKey());
        assertEquals("SHA256WITHRSA", sign.certificate.getSigAlgName());
        assertEquals(day(sign.certificate.getNotBefore()).plusYears(5), day(sign.certificate.getNotAfter()));
        assertNotNull(login("u1").getCert(sign.sn, ""));
    }

    @Test
    public void installCert() {
        createUserPin("u1");
        JSONObject data = apply("u1", genCsr("u1", "256").getString("csr"));
        JSONObject args = json("personId", "u1", "pin", "999999",
                "b64SignCert", data.getString("base64EncodedSignaturePublicKeyCertificate"),
                "b64EncCert", data.getString("base64EncodedEncryptionPublicKeyCertificate"),
                "envelopedEncKey", data.getString("base64EncodedEncryptionCertPrivateKeyEnvelope"), "token", TOKEN);
        assertNotEquals(0, call(SdkCertModule::installCert, args).getIntValue("code"));
        args.put("pin", PIN);
        assertEquals(0, call(SdkCertModule::installCert, args).getIntValue("code"));
        ESACertStore store = login("u1");
        assertNotNull(store.getCert(data.getString("signatureCertificateSerialNumber"), ""));
        assertNotNull(store.getCert(data.getString("encryptionCertificateSerialNumber"), ""));
    }

    @Test
    public void listCerts() {
        Enrolled u1 = Enrolled.sm2(server, "u1", PIN);
        JSONArray list = listCerts("u1");
        assertEquals(1, list.size());
        JSONObject cert = list.getJSONObject(0);
        assertEquals(u1.signSn, cert.getString("signCertSn"));
        assertEquals(u1.encSn, cert.getString("encCertSn"));
        assertEquals(CertAuthority.VALID, cert.getIntValue("certState"));
        assertEquals("u1", cert.getString("ownerId"));
        assertEquals("CA01", cert.getString("caCode"));
        assertEquals("P01", cert.getJSONArray("authCertList").getJSONObject(0).getString("platformCode"));
        assertNull(listCerts("u2"));
        // the platform refuses another token
        JSONObject answer = call(SdkCertModule::listCerts, json("personId", "u1", "token", "other"));
        assertEquals(MSACodeDefine.EC_HTTP_RESPONSE_FAIL.intValue(), answer.getIntValue("code"));
    }

    @Test
    public void checkCertAvailableStatus() {
        JSONObject answer = checkStatus("u1");
        assertEquals("3", answer.getString("checkStatus"));
        Enrolled u1 = Enrolled.sm2(server, "u1", PIN);
        answer = checkStatus("u1");
        assertEquals("1", answer.getString("checkStatus"));
        assertEquals(u1.signSn, answer.getString("certSn"));
        String sn = issuedNotInstalled("u2");
        answer = checkStatus("u2");
        assertEquals("2", answer.getString("checkStatus"));
        assertEquals(sn, answer.getString("certSn"));
    }

    @Test
    public void getCert() {
        Enrolled u1 = Enrolled.sm2(server, "u1", PIN);
        JSONObject answer = call(SdkCertModule::getCert, json("certSn", u1.signSn, "token", TOKEN));
        assertEquals(0, answer.getIntValue("code"));
        assertEquals(1, answer.getIntValue("keyIsExist"));
        assertEquals("CA01", answer.getString("caOrganCode"));
        assertEquals("1026", answer.getString("certType"));
        assertEquals(u1.encSn, answer.getJSONObject("certInfo").getString("encCertSn"));
        answer = call(SdkCertModule::getCert, json("certSn", issuedNotInstalled("u2"), "token", TOKEN));
        assertEquals(0, answer.getIntValue("keyIsExist"));
    }

    @Test
    public void genCsrWithCert() throws Exception {
        Enrolled u1 = Enrolled.sm2(server, "u1", PIN);
        JSONObject args = json("signCertSn", u1.signSn.toLowerCase(), "personId", "u1", "pin", PIN, "token", TOKEN);
        PKCS10CertificationRequest csr = csrOf(call(SdkCertModule::genCsrWithCert, args));
        assertEquals("CN=u1", csr.getSubject().toString());
        assertEquals(issued(u1.signSn).certificate.getPublicKey(), BouncyCastleProvider.getPublicKey(csr.getSubjectPublicKeyInfo()));
        args.put("signCertSn", "0123");
        assertNotEquals(0, call(SdkCertModule::genCsrWithCert, args).getIntValue("code"));
    }

    @Test
    public void reissueCert() {
        Enrolled u1 = Enrolled.sm2(server, "u1", PIN);
        IssuedCert fresh = replaced(u1, call(SdkCertModule::reissueCert,
                json("signCertSn", u1.signSn, "keyAlg", "256", "personId", "u1", "pin", PIN, "token", TOKEN)));
        IssuedCert old = issued(u1.signSn);
        assertEquals("superseded", old.revokeReason);
        assertNotEquals(old.certificate.getPublicKey(), fresh.certificate.getPublicKey());
        assertEquals(old.certificate.getNotAfter(), fresh.certificate.getNotAfter());
    }

    @Test
    public void renewalCert() {
        Enrolled u1 = Enrolled.sm2(server, "u1", PIN);
        JSONObject args = json("signCertSn", u1.signSn, "personId", "u1", "pin", PIN, "certValid", 0, "token", TOKEN);
        assertEquals(MSACodeDefine.EC_PARAM_IS_INVALID.intValue(), call(SdkCertModule::renewalCert, args).getIntValue("code"));
        args.put("certValid", 3);
        args.put("appendAuthList", new JSONArray().fluentAdd(json("platformCode", "P02", "platformName", "Second")));
        JSONObject answer = call(SdkCertModule::renewalCert, args);
        IssuedCert fresh = replaced(u1, answer);
        assertEquals(issued(u1.signSn).certificate.getPublicKey(), fresh.certificate.getPublicKey());
        assertEquals(day(fresh.certificate.getNotBefore()).plusYears(3), day(fresh.certificate.getNotAfter()));
        JSONArray grants = answer.getJSONObject("certInfo").getJSONArray("authCertList");
        assertEquals("P02", grants.getJSONObject(1).getString("platformCode"));
    }

    @Test
    public void updateCertInfo() {
        Enrolled u1 = Enrolled.sm2(server, "u1", PIN);
        IssuedCert fresh = replaced(u1, call(SdkCertModule::updateCertInfo,
                json("signCertSn", u1.signSn, "newName", "Zhang San", "personId", "u1", "pin", PIN, "token", TOKEN)));
        assertEquals("CN=Zhang San", fresh.certificate.getSubjectX500Principal().getName());
        assertEquals(issued(u1.signSn).certificate.getPublicKey(), fresh.certificate.getPublicKey());
        assertEquals("Zhang San", listCerts("u1").getJSONObject(1).getString("ownerName"));
    }

    @Test
    public void revokeCert() {
        Enrolled u1 = Enrolled.sm2(server, "u1", PIN);
        JSONObject args = json("signCertSn", u1.signSn, "revokeReason", "8", "token", TOKEN);
        // a code without a text reaches the platform as an empty reason, which it refuses
        assertNotEquals(0, call(SdkCertModule::revokeCert, args).getIntValue("code"));
        args.put("revokeReason", MSACodeDefine.MSA_CERT_LOSE);
        assertEquals(0, call(SdkCertModule::revokeCert, args).getIntValue("code"));
        assertEquals("证书丢失", issued(u1.signSn).revokeReason);
        assertEquals("证书丢失", issued(u1.encSn).revokeReason);
        assertEquals(CertAuthority.REVOKED, listCerts("u1").getJSONObject(0).getIntValue("certState"));
        JSONObject answer = checkStatus("u1");
        assertEquals("2", answer.getString("checkStatus"));
        assertEquals("", answer.getString("certSn"));
    }

    @Test
    public void errorPageInsteadOfJson() throws Exception {
        HttpServer proxy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        proxy.createContext("/", exchange -> {
            byte[] page = "<html><body>502 Bad Gateway</body></html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        proxy.start();
        try {
            SdkSettings.setBaseUrl("http://127.0.0.1:" + proxy.getAddress().getPort());
            // through JsonBusinessCallBack and through BaseCallBackAdapter
            for (JSONObject answer : new JSONObject[] {
                    call(SdkCertModule::listCerts, json("personId", "u1", "token", TOKEN), 5_000),
                    call(SdkCertModule::revokeCert, json("signCertSn", "01", "revokeReason", MSACodeDefine.MSA_CERT_LOSE, "token", TOKEN), 5_000)}) {
                assertEquals(MSACodeDefine.EC_PARSE_RESPONSE_DATA_FAIL.intValue(), answer.getIntValue("code"));
                assertEquals(SdkConfig.parseErrorMessage, answer.getString("message"));
            }
        } finally {
            proxy.stop(0);
        }
    }
}
