package platform;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import topnesa.CryptoNatives;

/**
 * Part of the platform stand-in (see PlatformServer): stands in for the trading platforms' QR-code
 * tasks and the paths under /catrust/qrCode that the SDK calls for them. Its platform side
 * registers trading platforms (platform) and creates tasks (create), each returning the code text
 * a phone scans. The phone's pushes are checked against the certificates the CA issued; a failed
 * check answers 400 and marks the task failed.
 */
public class QrTasks {

    /** Task kinds, as the qrCodeType the phone gets. */
    public static final String LOGIN = "06", SIGN = "13", ENCRYPT = "15", DECRYPT = "16", SEAL = "20", CANCEL_SEAL = "30";

    /** A task a trading platform shows as a code; operateResult is 0 open, 1 done, 2 failed. */
    public static final class Task {
        public final String tid = UUID.randomUUID().toString().replace("-", "");
        public final String type, platformCode, personId, companyId;
        public volatile int operateResult;
        /** Why it failed, or the phone's quit message. */
        public volatile String message;
        /** The certificates the task was done with. */
        public volatile String signSn, encSn;
        /** SIGN: the message; CANCEL_SEAL: the seal code. */
        String text;
        /** SEAL: texts still to sign, by id; DECRYPT: the enveloped keys, by envelope id. */
        final Map<String, String> pending = Collections.synchronizedMap(new LinkedHashMap<>());
        JSONArray envelopes;

        Task(String type, String platformCode, String personId, String companyId) {
            this.type = type;
            this.platformCode = platformCode;
            this.personId = personId;
            this.companyId = blankToNull(companyId);
        }
    }

    private interface Push {
        Object handle(Task task, JSONObject body) throws Exception;
    }

    /** Tasks by tid. */
    public final Map<String, Task> tasks = new ConcurrentHashMap<>();
    /** Seal codes handed out, with the signing certificate serial that made each seal. */
    public final Map<String, String> seals = new ConcurrentHashMap<>();

    private final PlatformServer server;
    private final Map<String, JSONObject> platforms = new ConcurrentHashMap<>();

    QrTasks(PlatformServer server) {
        this.server = server;
        server.route("/catrust/qrCode/parseQrCode", this::parse);
        server.route("/catrust/qrCode/getDataByTid", this::data);
        server.route("/catrust/qrCode/getCertSn", this::certSn);
        push("push/person", LOGIN, this::login);
        push("push/company", LOGIN, this::login);
        push("sign/pushSigned", SIGN, (t, b) -> {
            PlatformServer.IssuedCert cert = signCert(t, b.getString("signatureCertSn"));
            verifySignedBy(b.getString("messageSignatureValue"), t.text, cert);
            return done(t, cert.sn);
        });
        push("pushPersonCert", SEAL, this::chooseSealCert);
        push("pushCompanyPersonCert", SEAL, this::chooseSealCert);
        push("seal/pushSigned", SEAL, this::seal);
        push("pushPersonalUserEncryptionCert", ENCRYPT, this::encryptionCert);
        push("pushOrgUserEncryptionCert", ENCRYPT, this::encryptionCert);
        push("pushDecryptedData", DECRYPT, this::decrypted);
        push("querySignatureCertSn", null, (t, b) -> {
            check(t.signSn != null, "no signing certificate for this task");
            return json("signatureCertSn", t.signSn, "encryptionCertSn", t.encSn);
        });
        push("pushDataSignatureValue", CANCEL_SEAL, (t, b) -> {
            check(t.tid.equals(b.getString("signatureData")), "signatureData is not the tid");
            check(t.signSn.equalsIgnoreCase(b.getString("signatureCertSn")), "not the certificate that made the seal");
            verifySignedBy(b.getString("dataSignatureValue"), t.tid, cert(t.signSn));
            seals.remove(t.text);
            return done(t, null);
        });
        push("push/quit", null, (t, b) -> {
            t.operateResult = 2;
            t.message = b.getString("msg");
            return null;
        });
    }

    /** Registers a trading platform and its trading systems, which tasks name by code. */
    public void platform(String code, String name, String... systems) {
        JSONArray list = new JSONArray();
        String created = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        for (int i = 0; i < systems.length; i++) {
            list.add(json("tradingSystemId", code + "-" + (i + 1), "systemName", systems[i], "systemCode", code + "S" + (i + 1),
                    "url", server.baseUrl() + "/" + code + "/" + (i + 1), "createTime", created, "tradingPlatformId", platforms.size() + 1));
        }
        platforms.put(code, json("tradingPlatformCode", code, "tradingPlatformName", name, "tradingSystemList", list));
    }

    /**
     * Creates a task of type for a person (and company, or null) on a registered trading platform
     * and returns the code text a phone scans. content: SIGN the message; SEAL the texts to seal;
     * DECRYPT the keys to envelope to the person's encryption certificate; CANCEL_SEAL the seal code.
     */
    public String create(String type, String platformCode, String personId, String companyId, String... content) throws Exception {
        check(platforms.containsKey(platformCode), "no such trading platform");
        Task t = new Task(type, platformCode, personId, companyId);
        if (SIGN.equals(type)) {
            t.text = content[0];
        } else if (SEAL.equals(type)) {
            for (int i = 0; i < content.length; i++) {
                t.pending.put(String.valueOf(i + 1), content[i]);
            }
        } else if (DECRYPT.equals(type)) {
            PlatformServer.IssuedCert enc = null;
            for (PlatformServer.IssuedCert c : server.issued) {
                enc = c.encryption && owns(t, c) && usable(c) ? c : enc;
            }
            check(enc != null, "the person has no encryption certificate");
            t.signSn = enc.signSn;
            t.encSn = enc.sn;
            t.envelopes = new JSONArray();
            for (int i = 0; i < content.length; i++) {
                byte[] envelope = CryptoNatives.envelope(true, enc.certificate, "SEA_SM4_CBC", content[i].getBytes(StandardCharsets.UTF_8));
                t.envelopes.add(json("encryptedKeyDataEnvelopeId", String.valueOf(i + 1), "encryptionCertSn", enc.sn,
                        "encryptionKey", Base64.getEncoder().encodeToString(envelope)));
                t.pending.put(String.valueOf(i + 1), content[i]);
            }
        } else if (CANCEL_SEAL.equals(type)) {
            t.text = content[0];
            t.signSn = seals.get(t.text);
            check(t.signSn != null, "no such seal");
            t.encSn = pairOf(t.signSn);
        }
        tasks.put(t.tid, t);
        return server.baseUrl() + "/qrCode/" + t.tid;
    }

    private JSONObject parse(JSONObject body) {
        String code = body.getString("qrcodeUrl");
        String prefix = server.baseUrl() + "/qrCode/";
        Task t = code == null || !code.startsWith(prefix) ? null : tasks.get(code.substring(prefix.length()));
        if (t == null) {
            return PlatformServer.fail(404, "unknown QR code");
        }
        if (!t.personId.equals(body.getString("personId")) || !Objects.equals(t.companyId, blankToNull(body.getString("companyId")))) {
            return PlatformServer.fail(403, "this QR code is for another person");
        }
        if (t.operateResult != 0) {
            return PlatformServer.fail(409, "task has ended");
        }
        JSONObject data = new JSONObject(platforms.get(t.platformCode));
        data.put("tid", t.tid);
        data.put("qrCodeType", t.type);
        JSONArray certList = new JSONArray();
        JSONArray canGrant = new JSONArray();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (PlatformServer.IssuedCert c : server.issued) {
            if (c.encryption || !owns(t, c) || !usable(c)) {
                continue;
            }
            String encSn = pairOf(c.sn);
            if (encSn == null && DECRYPT.equals(t.type)) {
                continue;
            }
            X509Certificate x = c.certificate;
            (grantedTo(c, t.platformCode) ? certList : canGrant).add(json("signatureCertificateSerialNumber", c.sn,
                    "encryptionCertSerialNumber", encSn, "certificateDn", x.getSubjectX500Principal().getName(),
                    "caInstitutionName", x.getIssuerX500Principal().getName().substring(3), "caInstitutionCode", c.caCode,
                    "certificateValidFrom", format.format(x.getNotBefore()), "certificateValidTo", format.format(x.getNotAfter()),
                    "certificateStatus", c.state));
        }
        data.put("certList", certList);
        data.put("canGrantCertList", canGrant);
        return PlatformServer.ok(data);
    }

    private JSONObject data(JSONObject body) {
        Task t = tasks.get(String.valueOf(body.getString("tid")));
        if (t == null) {
            return PlatformServer.fail(404, "no such task");
        }
        String before = "";
        if (SIGN.equals(t.type)) {
            before = t.text;
        } else if (SEAL.equals(t.type) && t.signSn != null) {
            JSONArray texts = new JSONArray();
            t.pending.forEach((id, text) -> texts.add(json("signatureOriginalTextId", id,
                    "signatureOriginalText", Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8)))));
            before = texts.toJSONString();
        } else if (DECRYPT.equals(t.type)) {
            before = t.envelopes.toJSONString();
        }
        return PlatformServer.ok(json("tid", t.tid, "operateResult", t.operateResult, "beforeContent", before));
    }

    /** certSnType 1 names a signing certificate, 2 an encryption certificate; answers both serials. */
    private JSONObject certSn(JSONObject body) {
        for (PlatformServer.IssuedCert c : server.issued) {
            if (c.sn.equalsIgnoreCase(body.getString("certSn")) && c.encryption == (body.getIntValue("certSnType") == 2)) {
                return PlatformServer.ok(c.encryption ? json("signatureCertSn", c.signSn, "encryptionCertSn", c.sn)
                        : json("signatureCertSn", c.sn, "encryptionCertSn", pairOf(c.sn)));
            }
        }
        return PlatformServer.fail(404, "no such certificate");
    }

    private Object login(Task t, JSONObject body) throws Exception {
        checkOwner(t, body);
        check(t.tid.equals(body.getString("signatureData")), "signatureData is not the tid");
        PlatformServer.IssuedCert cert = signCert(t, body.getString("signatureCertSn"));
        verifySignedBy(body.getString("dataSignatureValue"), t.tid, cert);
        return done(t, cert.sn);
    }

    private Object chooseSealCert(Task t, JSONObject body) {
        checkOwner(t, body);
        t.signSn = signCert(t, body.getString("signatureCertSn")).sn;
        t.encSn = pairOf(t.signSn);
        return null;
    }

    /** Each text answered with a raw signature by the chosen certificate gets a seal code. */
    private Object seal(Task t, JSONObject body) throws Exception {
        check(t.signSn != null, "no seal certificate chosen");
        X509Certificate cert = cert(t.signSn).certificate;
        JSONArray list = body.getJSONArray("signatureOriginalTextList");
        check(list != null && !list.isEmpty(), "no signed texts");
        for (int i = 0; i < list.size(); i++) {
            JSONObject item = list.getJSONObject(i);
            String text = t.pending.get(String.valueOf(item.getString("signatureOriginalTextId")));
            byte[] data = text == null ? null : text.getBytes(StandardCharsets.UTF_8);
            check(data != null && Base64.getEncoder().encodeToString(data).equals(item.getString("signatureOriginalText")), "no such text to sign");
            Signature verifier = Signature.getInstance(cert.getPublicKey().getAlgorithm().startsWith("RSA") ? "SHA256withRSA" : "SM3withSM2", CertAuthority.BC);
            verifier.initVerify(cert.getPublicKey());
            verifier.update(data);
            String value = item.getString("originalTextSignatureValue");
            check(value != null && !value.isEmpty() && verifier.verify(Base64.getDecoder().decode(value)), "seal signature does not verify");
        }
        for (int i = 0; i < list.size(); i++) {
            t.pending.remove(list.getJSONObject(i).getString("signatureOriginalTextId"));
        }
        String sealCode = "SEAL" + UUID.randomUUID().toString().replace("-", "").substring(0, 12).toUpperCase();
        seals.put(sealCode, t.signSn);
        if (t.pending.isEmpty()) {
            done(t, t.signSn);
        }
        return json("sealCode", sealCode);
    }

    private Object encryptionCert(Task t, JSONObject body) throws Exception {
        checkOwner(t, body);
        PlatformServer.IssuedCert cert = signCert(t, body.getString("signatureCertSn"));
        String encSn = pairOf(cert.sn);
        check(encSn != null && encSn.equalsIgnoreCase(body.getString("encryptionCertSn")), "not the encryption certificate of this signing certificate");
        verifySignedBy(body.getString("dataSignatureValue"), t.tid, cert);
        t.encSn = encSn;
        return done(t, cert.sn);
    }

    /** Every envelope must come back decrypted to the key it holds. */
    private Object decrypted(Task t, JSONObject body) {
        JSONArray list = body.getJSONArray("decryptInfoList");
        check(list != null && list.size() == t.pending.size(), "not every envelope was answered");
        for (int i = 0; i < list.size(); i++) {
            JSONObject item = list.getJSONObject(i);
            check("0".equals(item.getString("decryptStatus")) && Objects.equals(t.pending.get(String.valueOf(item.getString("encryptedKeyDataEnvelopeId"))),
                    item.getString("decryptedKey")), "envelope " + item.getString("encryptedKeyDataEnvelopeId") + " was not decrypted");
        }
        return done(t, null);
    }

    /** Routes path for tasks of type (any when null): a failed check answers 400 and fails the task. */
    private void push(String path, String type, Push push) {
        server.route("/catrust/qrCode/" + path, body -> {
            Task t = tasks.get(String.valueOf(body.getString("tid")));
            if (t == null) {
                return PlatformServer.fail(404, "no such task");
            }
            synchronized (t) {
                if (t.operateResult != 0) {
                    return PlatformServer.fail(409, "task has ended");
                }
                try {
                    check(type == null || type.equals(t.type), "not a task of this kind");
                    return PlatformServer.ok(push.handle(t, body));
                } catch (Exception e) {
                    t.operateResult = 2;
                    t.message = e.getMessage();
                    return PlatformServer.fail(400, e.getMessage());
                }
            }
        });
    }

    /** Ends t as done; a certificate it was done with is granted to its trading platform from then on. */
    private Object done(Task t, String signSn) {
        if (signSn != null) {
            t.signSn = signSn;
            PlatformServer.IssuedCert cert = cert(signSn);
            if (!grantedTo(cert, t.platformCode)) {
                cert.grants.add(json("tradingPlatformCode", t.platformCode, "tradingPlatformName", platforms.get(t.platformCode).get("tradingPlatformName")));
            }
        }
        t.operateResult = 1;
        return null;
    }

    private void verifySignedBy(String b64Signature, String content, PlatformServer.IssuedCert cert) throws Exception {
        check(b64Signature != null && !b64Signature.isEmpty(), "no signature");
        X509Certificate signer = CryptoNatives.verifySigned(Base64.getDecoder().decode(b64Signature), content.getBytes(StandardCharsets.UTF_8));
        check(cert.certificate.equals(signer), "signature is not by certificate " + cert.sn);
    }

    /** The person's usable signing certificate with serial sn. */
    private PlatformServer.IssuedCert signCert(Task t, String sn) {
        PlatformServer.IssuedCert cert = sn == null ? null : cert(sn);
        check(cert != null && !cert.encryption && owns(t, cert) && usable(cert), "certificate " + sn + " is not the person's");
        return cert;
    }

    private PlatformServer.IssuedCert cert(String sn) {
        for (PlatformServer.IssuedCert c : server.issued) {
            if (c.sn.equalsIgnoreCase(sn)) {
                return c;
            }
        }
        return null;
    }

    private String pairOf(String signSn) {
        for (PlatformServer.IssuedCert c : server.issued) {
            if (c.encryption && signSn.equalsIgnoreCase(c.signSn)) {
                return c.sn;
            }
        }
        return null;
    }

    private static boolean owns(Task t, PlatformServer.IssuedCert c) {
        return t.personId.equals(c.personId) && Objects.equals(t.companyId, blankToNull(c.companyId));
    }

    private static boolean usable(PlatformServer.IssuedCert c) {
        return c.state == CertAuthority.VALID;
    }

    private static boolean grantedTo(PlatformServer.IssuedCert c, String platformCode) {
        for (int i = 0; i < c.grants.size(); i++) {
            if (platformCode.equals(c.grants.getJSONObject(i).getString("tradingPlatformCode"))) {
                return true;
            }
        }
        return false;
    }

    private static void checkOwner(Task t, JSONObject body) {
        check(t.personId.equals(body.getString("personId")) && Objects.equals(t.companyId, blankToNull(body.getString("companyId"))),
                "this task is for another person");
    }

    private static void check(boolean condition, String message) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }

    private static String blankToNull(String s) {
        return s == null || s.isEmpty() ? null : s;
    }

    private static JSONObject json(Object... keysAndValues) {
        JSONObject object = new JSONObject(true);
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            object.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return object;
    }
}
