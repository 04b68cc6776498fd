package platform;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Base64;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;

import platform.PlatformServer.IssuedCert;
import topnesa.KeyEnvelope;

/**
 * Part of the platform stand-in (see PlatformServer): the platform's certificate authority under
 * /catrust/cert. It checks each CSR's signature and key, issues the signing certificate from it (SM2
 * with SM3, RSA with SHA-256) and, for SM2, an encryption key pair and certificate whose private key
 * goes back in a KeyEnvelope sealed to the signing key. Renewal keeps the key, reissue takes a new
 * one, change takes a new holder name; each supersedes the old certificate. It keeps every
 * certificate in PlatformServer.issued with its owner, grants, CA, state and revocation reason.
 */
public class CertAuthority {

    public static final int VALID = 1;
    public static final int REVOKED = 4;

    static final Provider BC = new BouncyCastleProvider();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final PlatformServer server;
    private final SecureRandom random = new SecureRandom();
    private final KeyPair sm2Key;
    private final KeyPair rsaKey;
    private final X509Certificate sm2Cert;
    private final X509Certificate rsaCert;

    CertAuthority(PlatformServer server) {
        this.server = server;
        try {
            sm2Key = sm2Pair();
            KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA", BC);
            rsa.initialize(2048);
            rsaKey = rsa.generateKeyPair();
            sm2Cert = rootCert("SM2", sm2Key);
            rsaCert = rootCert("RSA", rsaKey);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        server.route("/catrust/cert/apply", this::apply);
        server.route("/catrust/cert/renewal", body -> replace(body, true, body.getIntValue("certificateValidityYears"), null));
        server.route("/catrust/cert/reissue", body -> replace(body, false, 0, null));
        server.route("/catrust/cert/change", body -> replace(body, true, 0, body.getString("personalOrOrgName")));
        server.route("/catrust/cert/revoke", this::revoke);
        server.route("/catrust/cert/certInfoList", this::certInfoList);
        server.route("/catrust/cert/certInfo", this::certInfo);
    }

    /** The CA certificate that issues SM2 (true) or RSA (false) certificates. */
    public X509Certificate caCertificate(boolean sm2) {
        return sm2 ? sm2Cert : rsaCert;
    }

    private synchronized JSONObject apply(JSONObject body) throws Exception {
        PKCS10CertificationRequest csr = checkedCsr(body.getString("csr"));
        String key = keyOf(csr.getSubjectPublicKeyInfo());
        if (!key.equals(body.getString("publicKeyAlgorithm") + body.getString("keyLength"))) {
            return PlatformServer.fail(400, "csr key is not " + body.getString("publicKeyAlgorithm") + " " + body.getString("keyLength"));
        }
        int years = body.getIntValue("years");
        if (years < 1 || years > 5) {
            return PlatformServer.fail(400, "years must be 1 to 5");
        }
        IssuedCert template = new IssuedCert();
        template.personId = body.getString("personId");
        template.companyId = body.getString("companyId");
        template.caCode = body.getString("caOrganCode");
        template.certType = body.getString("certType");
        template.grants = new JSONArray();
        template.grants.add(new JSONObject().fluentPut("tradingPlatformCode", body.getString("tradingPlatformCode")));
        addGrants(template, body);
        ZonedDateTime now = ZonedDateTime.now().truncatedTo(ChronoUnit.SECONDS);
        return issue(template, csr.getSubject(), csr.getSubjectPublicKeyInfo(), now, now.plusYears(years));
    }

    /**
     * Renewal (sameKey, new validity of years), reissue (new key, same end) and change (sameKey,
     * same end, holder name newName) of the signing certificate that body names.
     */
    private synchronized JSONObject replace(JSONObject body, boolean sameKey, int years, String newName) throws Exception {
        IssuedCert old = find(body.getString("signatureCertificateSerialNumber"));
        if (old == null || old.encryption || old.state != VALID) {
            return PlatformServer.fail(404, "no valid certificate with that serial number");
        }
        PKCS10CertificationRequest csr = checkedCsr(body.getString("csr"));
        PublicKey csrKey = BouncyCastleProvider.getPublicKey(csr.getSubjectPublicKeyInfo());
        if (sameKey != csrKey.equals(old.certificate.getPublicKey())
                || !keyOf(csr.getSubjectPublicKeyInfo()).equals(keyOf(publicKeyInfo(old)))) {
            return PlatformServer.fail(400, sameKey ? "csr must keep the certificate's key" : "csr must bring a new key");
        }
        if (body.containsKey("certificateValidityYears") && (years < 1 || years > 5)) {
            return PlatformServer.fail(400, "years must be 1 to 5");
        }
        if (newName != null && newName.isEmpty()) {
            return PlatformServer.fail(400, "personalOrOrgName is required");
        }
        ZonedDateTime now = ZonedDateTime.now().truncatedTo(ChronoUnit.SECONDS);
        ZonedDateTime end = years > 0 ? now.plusYears(years)
                : old.certificate.getNotAfter().toInstant().atZone(ZoneId.systemDefault());
        X500Name subject = newName == null ? X500Name.getInstance(old.certificate.getSubjectX500Principal().getEncoded())
                : new X500NameBuilder().addRDN(BCStyle.CN, newName).build();
        IssuedCert template = sameOwner(old);
        template.grants = (JSONArray) old.grants.clone();
        addGrants(template, body);
        JSONObject answer = issue(template, subject, csr.getSubjectPublicKeyInfo(), now, end);
        retire(old, "superseded");
        return answer;
    }

    private synchronized JSONObject revoke(JSONObject body) {
        IssuedCert cert = find(body.getString("signatureCertificateSerialNumber"));
        String reason = body.getString("reason");
        if (cert == null || cert.encryption || cert.state != VALID) {
            return PlatformServer.fail(404, "no valid certificate with that serial number");
        }
        if (reason == null || reason.isEmpty()) {
            return PlatformServer.fail(400, "reason is required");
        }
        retire(cert, reason);
        return PlatformServer.ok(new JSONObject().fluentPut("responseTime", TIME.format(ZonedDateTime.now())));
    }

    private JSONObject certInfoList(JSONObject body) throws Exception {
        String personId = body.getString("personId");
        String companyId = body.getString("companyId");
        JSONArray list = new JSONArray();
        for (IssuedCert cert : server.issued) {
            if (!cert.encryption && cert.personId.equals(personId)
                    && (companyId == null || companyId.isEmpty() || companyId.equals(cert.companyId))) {
                list.add(describe(cert).fluentPut("caInstitutionCode", cert.caCode)
                        .fluentPut("caInstitutionName", commonName(cert.certificate.getIssuerX500Principal()))
                        .fluentPut("personId", cert.personId).fluentPut("personName", commonName(cert.certificate.getSubjectX500Principal())));
            }
        }
        return PlatformServer.ok(new JSONObject().fluentPut("responseTime", TIME.format(ZonedDateTime.now()))
                .fluentPut("subCertInfoListRespList", list));
    }

    private JSONObject certInfo(JSONObject body) throws Exception {
        IssuedCert cert = find(body.getString("signatureCertificateSerialNumber"));
        if (cert != null && cert.encryption) {
            cert = find(cert.signSn);
        }
        if (cert == null) {
            return PlatformServer.fail(404, "no certificate with that serial number");
        }
        return PlatformServer.ok(describe(cert).fluentPut("responseTime", TIME.format(ZonedDateTime.now()))
                .fluentPut("caCertificateType", cert.certType).fluentPut("caOrganCode", cert.caCode)
                .fluentPut("caOrganName", commonName(cert.certificate.getIssuerX500Principal())));
    }

    /** Issues the signing certificate (and for SM2 the encryption pair) and answers with them. */
    private JSONObject issue(IssuedCert sign, X500Name subject, SubjectPublicKeyInfo key,
                             ZonedDateTime start, ZonedDateTime end) throws Exception {
        boolean sm2 = keyOf(key).startsWith("SM2");
        sign.certificate = certificate(sm2, subject, key, start, end, KeyUsage.digitalSignature | KeyUsage.nonRepudiation);
        sign.sn = sign.certificate.getSerialNumber().toString(16).toUpperCase();
        sign.state = VALID;
        IssuedCert enc = null;
        String envelope = null;
        if (sm2) {
            KeyPair pair = sm2Pair();
            enc = sameOwner(sign);
            enc.encryption = true;
            enc.signSn = sign.sn;
            enc.state = VALID;
            enc.certificate = certificate(true, subject, SubjectPublicKeyInfo.getInstance(pair.getPublic().getEncoded()),
                    start, end, KeyUsage.keyEncipherment | KeyUsage.dataEncipherment | KeyUsage.keyAgreement);
            enc.sn = enc.certificate.getSerialNumber().toString(16).toUpperCase();
            envelope = Base64.getEncoder().encodeToString(KeyEnvelope.seal(sign.certificate.getPublicKey(), pair.getPrivate().getEncoded()));
        }
        server.issued.add(sign);
        if (enc != null) {
            server.issued.add(enc);
        }
        return PlatformServer.ok(describe(sign).fluentPut("responseTime", TIME.format(ZonedDateTime.now()))
                .fluentPut("base64EncodedEncryptionCertPrivateKeyEnvelope", envelope));
    }

    private X509Certificate certificate(boolean sm2, X500Name subject, SubjectPublicKeyInfo key,
                                        ZonedDateTime start, ZonedDateTime end, int usage) throws Exception {
        byte[] serial = new byte[16];
        random.nextBytes(serial);
        serial[0] = (byte) (serial[0] & 0x3F | 0x40);
        X509Certificate ca = caCertificate(sm2);
        X509v3CertificateBuilder builder = new X509v3CertificateBuilder(X500Name.getInstance(ca.getSubjectX500Principal().getEncoded()),
                new BigInteger(1, serial), Date.from(start.toInstant()), Date.from(end.toInstant()), subject, key);
        builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(false));
        builder.addExtension(Extension.keyUsage, true, new KeyUsage(usage));
        return sign(builder, sm2 ? sm2Key.getPrivate() : rsaKey.getPrivate(), sm2);
    }

    private static X509Certificate rootCert(String alg, KeyPair pair) throws Exception {
        X500Name name = new X500Name("CN=Platform Stand-in " + alg + " CA");
        ZonedDateTime now = ZonedDateTime.now().truncatedTo(ChronoUnit.SECONDS);
        X509v3CertificateBuilder builder = new X509v3CertificateBuilder(name, BigInteger.ONE, Date.from(now.toInstant()),
                Date.from(now.plusYears(20).toInstant()), name, SubjectPublicKeyInfo.getInstance(pair.getPublic().getEncoded()));
        builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(true));
        builder.addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.keyCertSign | KeyUsage.cRLSign));
        return sign(builder, pair.getPrivate(), alg.equals("SM2"));
    }

    private static X509Certificate sign(X509v3CertificateBuilder builder, PrivateKey key, boolean sm2) throws Exception {
        return new JcaX509CertificateConverter().setProvider(BC).getCertificate(
                builder.build(new JcaContentSignerBuilder(sm2 ? "SM3withSM2" : "SHA256withRSA").setProvider(BC).build(key)));
    }

    private static KeyPair sm2Pair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", BC);
        generator.initialize(new ECGenParameterSpec("sm2p256v1"));
        return generator.generateKeyPair();
    }

    /** The CSR from Base64, refused unless its signature verifies with its own key. */
    private static PKCS10CertificationRequest checkedCsr(String b64) throws Exception {
        PKCS10CertificationRequest csr = new PKCS10CertificationRequest(Base64.getMimeDecoder().decode(b64));
        if (!csr.isSignatureValid(new JcaContentVerifierProviderBuilder().setProvider(BC).build(csr.getSubjectPublicKeyInfo()))) {
            throw new IllegalArgumentException("csr signature is not valid");
        }
        return csr;
    }

    /** "SM2256", "RSA2048", "RSA4096", or another name for keys the CA does not certify. */
    private static String keyOf(SubjectPublicKeyInfo info) throws Exception {
        if (GMObjectIdentifiers.sm2p256v1.equals(info.getAlgorithm().getParameters())) {
            return "SM2256";
        }
        PublicKey key = BouncyCastleProvider.getPublicKey(info);
        return key instanceof RSAPublicKey ? "RSA" + ((RSAPublicKey) key).getModulus().bitLength() : "unsupported";
    }

    private static SubjectPublicKeyInfo publicKeyInfo(IssuedCert cert) {
        return SubjectPublicKeyInfo.getInstance(cert.certificate.getPublicKey().getEncoded());
    }

    private static String commonName(X500Principal name) {
        return IETFUtils.valueToString(X500Name.getInstance(name.getEncoded()).getRDNs(BCStyle.CN)[0].getFirst().getValue());
    }

    /** A new record with cert's owner, CA, certificate type and grants. */
    private static IssuedCert sameOwner(IssuedCert cert) {
        IssuedCert copy = new IssuedCert();
        copy.personId = cert.personId;
        copy.companyId = cert.companyId;
        copy.caCode = cert.caCode;
        copy.certType = cert.certType;
        copy.grants = cert.grants;
        return copy;
    }

    private static void addGrants(IssuedCert cert, JSONObject body) {
        JSONArray asked = body.getJSONArray("grantTradingPlatformReqList");
        if (asked != null) {
            cert.grants.addAll(asked);
        }
    }

    private IssuedCert find(String sn) {
        for (IssuedCert cert : server.issued) {
            if (cert.sn.equalsIgnoreCase(sn)) {
                return cert;
            }
        }
        return null;
    }

    /** Revokes a signing certificate and its encryption certificate with reason. */
    private void retire(IssuedCert sign, String reason) {
        for (IssuedCert cert : server.issued) {
            if (cert == sign || sign.sn.equals(cert.signSn)) {
                cert.revokeReason = reason;
                cert.state = REVOKED;
            }
        }
    }

    /** The certificate fields that CertInfoDeserializer reads. */
    private JSONObject describe(IssuedCert sign) throws Exception {
        X509Certificate cert = sign.certificate;
        String key = keyOf(publicKeyInfo(sign));
        String end = TIME.format(cert.getNotAfter().toInstant().atZone(ZoneId.systemDefault()));
        JSONObject data = new JSONObject()
                .fluentPut("signatureCertificateSerialNumber", sign.sn)
                .fluentPut("certificateDn", cert.getSubjectX500Principal().getName())
                .fluentPut("certificateValidityStart", TIME.format(cert.getNotBefore().toInstant().atZone(ZoneId.systemDefault())))
                .fluentPut("certificateValidityEnd", end)
                .fluentPut("signatureHashAlgorithm", key.startsWith("SM2") ? "SM3" : "SHA256")
                .fluentPut("certificateStatus", sign.state)
                .fluentPut("base64EncodedSignaturePublicKeyCertificate", Base64.getEncoder().encodeToString(cert.getEncoded()))
                .fluentPut("publicKeyAlgorithm", key.substring(0, 3))
                .fluentPut("publicKeyLength", Integer.parseInt(key.substring(3)));
        for (IssuedCert enc : server.issued) {
            if (sign.sn.equals(enc.signSn)) {
                data.put("encryptionCertificateSerialNumber", enc.sn);
                data.put("base64EncodedEncryptionPublicKeyCertificate", Base64.getEncoder().encodeToString(enc.certificate.getEncoded()));
            }
        }
        JSONArray grants = new JSONArray();
        for (Object grant : sign.grants) {
            grants.add(new JSONObject((JSONObject) grant).fluentPut("status", sign.state == VALID ? 1 : 0).fluentPut("grantEndTime", end));
        }
        return data.fluentPut("grantTradingPlatformRespList", grants);
    }
}
