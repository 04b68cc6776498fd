package topnesa;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DigestInfo;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.signers.StandardDSAEncoding;
import org.bouncycastle.jcajce.provider.asymmetric.util.ECUtil;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.math.ec.ECAlgorithms;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;
import org.bouncycastle.util.BigIntegers;
import org.bouncycastle.util.encoders.Hex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECKey;
import java.security.interfaces.RSAKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Part of the stand-in for the native library topnesa (see ShadowBCNativeBridge): global config,
 * licence (always refused), online config, SKF driver registry, device units, cert stores with
 * admin and user PINs, key pairs, CSRs, certificates, filters and lists, public and private keys.
 * The device unit is the database file CGC_setDefaultDBPath names: a line per cert store (PIN
 * digests), key pair (plain PKCS#8) and certificate, rewritten on each change. Provider types 1
 * and 7 both keep whole keys here.
 */
public final class StoreNatives {

    static final Provider BC = new BouncyCastleProvider();
    private static final SecureRandom RANDOM = new SecureRandom();

    private static final int ERR_PARAM = 0x0A000001;
    private static final int ERR_NOT_FOUND = 0x0A000002;
    private static final int ERR_PIN = 0x0A000003;
    private static final int ERR_LOGIN = 0x0A000004;
    private static final int ERR_LICENCE = 0x0A000005;
    private static final int ERR_VERIFY = 0x0A000006;
    private static final int ERR_EXISTS = 0x0A000007;
    private static final int ERR_CRYPTO = 0x0A000008;

    private static final Object LOCK = new Object();
    private static final Map<String, Store> STORES = new LinkedHashMap<>();
    private static final List<Object[]> DRIVERS = new ArrayList<>();
    /** The online config as last given (OLGC_*): kept only, the split-key protocol is not rebuilt. */
    private static final Map<String, Object> ONLINE = new LinkedHashMap<>();
    private static String dbPath;
    private static int providerType = 1;
    private static long globalHandle;

    /** A cert store as kept: PIN digests, key pairs (Base64 SubjectPublicKeyInfo to PKCS#8), certificates by id. */
    private static final class Store {
        String adminPin;
        String userPin;
        final Map<String, byte[]> keys = new LinkedHashMap<>();
        final Map<String, byte[]> certs = new LinkedHashMap<>();
    }

    /** A cert store handle: a session on one store with its login state and the handles it hands out. */
    private static final class Session {
        final String name;
        final int type;
        boolean loggedIn;
        long keyStore;
        long pins;
        long filter;

        Session(String name, int type) {
            this.name = name;
            this.type = type;
        }
    }

    private static class KeyStoreRef {
        final Session session;

        KeyStoreRef(Session session) {
            this.session = session;
        }
    }

    private static final class Pins extends KeyStoreRef {
        Pins(Session session) {
            super(session);
        }
    }

    /** A device unit or device unit manager handle. */
    private static final class Unit {
        final int type;

        Unit(int type) {
            this.type = type;
        }
    }

    private static final class Filter {
        String serial;
        String issuer;
        String subject;
        int keyUsage;
        long time;
        int regex;

        boolean matches(X509Certificate cert) throws Exception {
            X509CertificateHolder holder = new X509CertificateHolder(cert.getEncoded());
            KeyUsage usage = KeyUsage.fromExtensions(holder.getExtensions());
            return (serial == null || serial.replaceFirst("^0+", "").equalsIgnoreCase(hex(cert.getSerialNumber())))
                    && name(issuer, holder.getIssuer()) && name(subject, holder.getSubject())
                    && (keyUsage == 0 || usage == null || usage.hasUsages(keyUsage))
                    && (time == 0 || cert.getNotBefore().getTime() <= time && time <= cert.getNotAfter().getTime());
        }

        private boolean name(String wanted, X500Name name) {
            if (wanted == null) {
                return true;
            }
            if (regex != 0) {
                return Pattern.compile(wanted).matcher(name.toString()).find();
            }
            try {
                return new X500Name(wanted).equals(name);
            } catch (IllegalArgumentException e) {
                return false;
            }
        }
    }

    static final class Failure extends RuntimeException {
        final int code;

        Failure(int code, String message) {
            super(message, null, false, false);
            this.code = code;
        }
    }

    private interface Op<T> {
        T run() throws Exception;
    }

    private StoreNatives() {
    }

    private static Failure fail(int code, String message) {
        return new Failure(code, message);
    }

    /** Runs op under the lock, then clears handle's error or records op's failure on it; returns the code. */
    private static int code(long handle, Op<?> op) {
        synchronized (LOCK) {
            try {
                op.run();
                return Handles.ok(handle);
            } catch (Failure e) {
                return Handles.fail(handle, e.code, e.getMessage());
            } catch (Exception e) {
                return Handles.fail(handle, ERR_CRYPTO, e.toString());
            }
        }
    }

    /** As code, returning op's result, or onError when it failed. */
    @SuppressWarnings("unchecked")
    private static <T> T call(long handle, T onError, Op<T> op) {
        Object[] result = {onError};
        code(handle, () -> result[0] = op.run());
        return (T) result[0];
    }

    private static <T> T obj(long handle, Class<T> type) {
        T value = Handles.get(handle, type);
        if (value == null) {
            throw fail(ERR_PARAM, "invalid " + type.getSimpleName() + " handle");
        }
        return value;
    }

    private static Store store(String name) {
        Store store = name == null ? null : STORES.get(name);
        if (store == null) {
            throw fail(ERR_NOT_FOUND, "cert store not found: " + name);
        }
        return store;
    }

    private static Session loggedIn(long handle) {
        Session session = obj(handle, Session.class);
        if (!session.loggedIn) {
            throw fail(ERR_LOGIN, "cert store is not logged in");
        }
        return session;
    }

    private static X509Certificate x509(long handle) {
        return obj(handle, Handles.Cert.class).certificate;
    }

    private static PrivateKey privateKey(long handle) {
        PrivateKey key = Handles.get(handle, PrivateKey.class);
        if (key == null) {
            throw fail(ERR_LOGIN, "no private key: take the certificate from a logged-in cert store");
        }
        return key;
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    private static String b64(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    private static byte[] unb64(String data) {
        return Base64.getMimeDecoder().decode(data);
    }

    private static String hex(BigInteger value) {
        return value.toString(16).toUpperCase();
    }

    private static String pinDigest(String pin) throws GeneralSecurityException {
        return Hex.toHexString(MessageDigest.getInstance("SHA-256").digest(pin.getBytes(StandardCharsets.UTF_8)));
    }

    private static X509Certificate parse(byte[] der) throws GeneralSecurityException {
        return (X509Certificate) CertificateFactory.getInstance("X.509", BC).generateCertificate(new ByteArrayInputStream(der));
    }

    private static String keyId(PublicKey key) {
        return b64(key.getEncoded());
    }

    /** The private key of pub in store, or a failure when the store has none. */
    private static PrivateKey privateKey(Store store, PublicKey pub) throws GeneralSecurityException {
        byte[] der = store.keys.get(keyId(pub));
        if (der == null) {
            throw fail(ERR_NOT_FOUND, "no key pair in the cert store for this certificate");
        }
        return KeyFactory.getInstance(pub.getAlgorithm(), BC).generatePrivate(new PKCS8EncodedKeySpec(der));
    }

    /** A certificate of session's store, with its private key when the session is logged in. */
    private static Handles.Cert cert(Session session, byte[] der) throws GeneralSecurityException {
        X509Certificate cert = parse(der);
        Store store = store(session.name);
        boolean withKey = session.loggedIn && store.keys.containsKey(keyId(cert.getPublicKey()));
        return new Handles.Cert(cert, withKey ? privateKey(store, cert.getPublicKey()) : null);
    }

    private static String unitName() {
        return dbPath == null ? "topnesa" : Paths.get(dbPath).getFileName().toString().replaceFirst("\\.db$", "");
    }

    private static void load() throws Exception {
        STORES.clear();
        if (dbPath == null || !Files.exists(Paths.get(dbPath))) {
            return;
        }
        for (String line : Files.readAllLines(Paths.get(dbPath), StandardCharsets.UTF_8)) {
            String[] f = line.split("\t");
            Store store = STORES.computeIfAbsent(f[1], k -> new Store());
            if (f[0].equals("S")) {
                store.adminPin = f[2];
                store.userPin = f[3];
            } else {
                (f[0].equals("K") ? store.keys : store.certs).put(f[2], unb64(f[3]));
            }
        }
    }

    private static void save() throws Exception {
        if (dbPath == null) {
            return;
        }
        StringBuilder out = new StringBuilder();
        STORES.forEach((name, store) -> {
            out.append("S\t").append(name).append('\t').append(store.adminPin).append('\t').append(store.userPin).append('\n');
            store.keys.forEach((id, der) -> out.append("K\t").append(name).append('\t').append(id).append('\t').append(b64(der)).append('\n'));
            store.certs.forEach((id, der) -> out.append("C\t").append(name).append('\t').append(id).append('\t').append(b64(der)).append('\n'));
        });
        Path file = Paths.get(dbPath).toAbsolutePath();
        Files.createDirectories(file.getParent());
        Files.write(file, out.toString().getBytes(StandardCharsets.UTF_8));
    }

    // ---- signatures and ciphers: SM3withSM2 (BC, default user id) and RSA PKCS#1 v1.5 ----

    static String hashName(String tag) {
        switch (String.valueOf(tag)) {
            case "HA_SM3": return "SM3";
            case "HA_SHA256": return "SHA256";
            case "HA_SHA1": return "SHA1";
            case "HA_MD5": return "MD5";
            default: throw fail(ERR_PARAM, "unknown hash algorithm: " + tag);
        }
    }

    private static byte[] digestInfo(String tag, byte[] hash) throws Exception {
        ASN1ObjectIdentifier oid = tag.equals("HA_SM3") ? GMObjectIdentifiers.sm3 : tag.equals("HA_SHA256")
                ? NISTObjectIdentifiers.id_sha256 : tag.equals("HA_SHA1") ? OIWObjectIdentifiers.idSHA1 : PKCSObjectIdentifiers.md5;
        return new DigestInfo(new AlgorithmIdentifier(oid, DERNull.INSTANCE), hash).getEncoded();
    }

    static String signatureName(Object key, String tag) {
        return hashName(tag) + (key instanceof RSAKey ? "WITHRSA" : "WITHSM2");
    }

    static byte[] sign(PrivateKey key, String tag, byte[] data) throws Exception {
        if (key instanceof RSAKey) {
            return signHash(key, tag, MessageDigest.getInstance(hashName(tag), BC).digest(data));
        }
        Signature signature = Signature.getInstance(signatureName(key, tag), BC);
        signature.initSign(key);
        signature.update(data);
        return signature.sign();
    }

    static boolean verify(PublicKey key, String tag, byte[] data, byte[] sig) throws Exception {
        if (key instanceof RSAKey) {
            return verifyHash(key, tag, MessageDigest.getInstance(hashName(tag), BC).digest(data), sig);
        }
        Signature signature = Signature.getInstance(signatureName(key, tag), BC);
        signature.initVerify(key);
        signature.update(data);
        return signature.verify(sig);
    }

    /** RSA: PKCS#1 v1.5 over the DigestInfo of hash; SM2: signs hash as the value e (SM3 of Z and message). */
    static byte[] signHash(PrivateKey key, String tag, byte[] hash) throws Exception {
        if (key instanceof RSAKey) {
            Signature signature = Signature.getInstance("NONEWITHRSA", BC);
            signature.initSign(key);
            signature.update(digestInfo(tag, hash));
            return signature.sign();
        }
        hashName(tag);
        ECPrivateKeyParameters k = (ECPrivateKeyParameters) ECUtil.generatePrivateKeyParameter(key);
        ECDomainParameters p = k.getParameters();
        BigInteger n = p.getN();
        BigInteger e = new BigInteger(1, hash);
        while (true) {
            BigInteger rand = BigIntegers.createRandomInRange(BigInteger.ONE, n.subtract(BigInteger.ONE), RANDOM);
            BigInteger r = e.add(p.getG().multiply(rand).normalize().getAffineXCoord().toBigInteger()).mod(n);
            if (r.signum() == 0 || r.add(rand).equals(n)) {
                continue;
            }
            BigInteger s = k.getD().add(BigInteger.ONE).modInverse(n).multiply(rand.subtract(r.multiply(k.getD()))).mod(n);
            if (s.signum() != 0) {
                return StandardDSAEncoding.INSTANCE.encode(n, r, s);
            }
        }
    }

    static boolean verifyHash(PublicKey key, String tag, byte[] hash, byte[] sig) throws Exception {
        if (key instanceof RSAKey) {
            Signature signature = Signature.getInstance("NONEWITHRSA", BC);
            signature.initVerify(key);
            signature.update(digestInfo(tag, hash));
            return signature.verify(sig);
        }
        hashName(tag);
        ECPublicKeyParameters q = (ECPublicKeyParameters) ECUtil.generatePublicKeyParameter(key);
        BigInteger n = q.getParameters().getN();
        BigInteger[] rs = StandardDSAEncoding.INSTANCE.decode(n, sig);
        BigInteger t = rs[0].add(rs[1]).mod(n);
        ECPoint point = ECAlgorithms.sumOfTwoMultiplies(q.getParameters().getG(), rs[1], q.getQ(), t).normalize();
        return t.signum() != 0 && new BigInteger(1, hash).add(point.getAffineXCoord().toBigInteger()).mod(n).equals(rs[0]);
    }

    static byte[] rsa(int mode, java.security.Key key, byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", BC);
        cipher.init(mode, key);
        return cipher.doFinal(data);
    }

    private static void check(boolean valid, String what) {
        if (!valid) {
            throw fail(ERR_VERIFY, what + " does not verify");
        }
    }

    /**
     * The certificates of the logged-in cert store behind storeHandle, each with its private key
     * (for CryptoNatives' envelopes); empty when the store is not logged in.
     */
    public static List<Handles.Cert> certsWithKeys(long storeHandle) {
        List<Handles.Cert> result = new ArrayList<>();
        code(0, () -> {
            Session session = Handles.get(storeHandle, Session.class);
            if (session != null && session.loggedIn) {
                for (byte[] der : store(session.name).certs.values()) {
                    Handles.Cert cert = cert(session, der);
                    if (cert.privateKey != null) {
                        result.add(cert);
                    }
                }
            }
            return null;
        });
        return result;
    }

    // ---- device unit manager and device unit ----

    public static long CDUM_create() {
        return Handles.put(null);
    }

    public static int CDUM_exist(long hmCDUM, String deviceUnitPath) {
        return call(hmCDUM, 0, () -> obj(hmCDUM, Unit.class) != null && unitName().equals(deviceUnitPath) ? 1 : 0);
    }

    public static String[] CDUM_getDeviceUnitNameList(long hmCDUM) {
        return call(hmCDUM, null, () -> obj(hmCDUM, Unit.class) == null ? null : new String[] {unitName()});
    }

    public static int CDUM_getProviderType(long hmCDUM) {
        return CDU_getProviderType(hmCDUM);
    }

    public static int CDUM_initInstance(long hmCDUM) {
        return CDU_initInstance(hmCDUM);
    }

    public static int CDUM_initInstance1(long hmCDUM, int csIndex) {
        return CDU_initInstance1(hmCDUM, csIndex);
    }

    public static long CDU_create() {
        return Handles.put(null);
    }

    /** The values arrive as (personId, admin PIN, user PIN). */
    public static int CDU_createCertStore(long hDev, String certStoreName, String adminPin, String userPin) {
        return code(hDev, () -> {
            obj(hDev, Unit.class);
            if (empty(certStoreName) || empty(adminPin) || empty(userPin) || certStoreName.matches("(?s).*[\t\r\n].*")) {
                throw fail(ERR_PARAM, "cert store name, admin PIN and user PIN are required");
            }
            if (STORES.containsKey(certStoreName)) {
                throw fail(ERR_EXISTS, "cert store exists: " + certStoreName);
            }
            Store store = new Store();
            store.adminPin = pinDigest(adminPin);
            store.userPin = pinDigest(userPin);
            STORES.put(certStoreName, store);
            save();
            return null;
        });
    }

    public static long CDU_getCertStore(long hDev, String id) {
        return call(hDev, 0L, () -> {
            Unit unit = obj(hDev, Unit.class);
            store(id);
            return Handles.put(new Session(id, unit.type));
        });
    }

    public static String[] CDU_getCertStoreNameList(long hDev) {
        return call(hDev, null, () -> obj(hDev, Unit.class) == null ? null : STORES.keySet().toArray(new String[0]));
    }

    public static String CDU_getName(long hDev) {
        return call(hDev, null, () -> obj(hDev, Unit.class) == null ? null : unitName());
    }

    public static int CDU_getProviderType(long hDev) {
        return call(hDev, 0, () -> obj(hDev, Unit.class).type);
    }

    public static int CDU_initInstance(long hDev) {
        return CDU_initInstance1(hDev, providerType);
    }

    public static int CDU_initInstance1(long hDev, int csIndex) {
        return code(hDev, () -> {
            Handles.set(hDev, new Unit(csIndex));
            return null;
        });
    }

    /** The value is the device unit's name. */
    public static int CDU_initInstance2(long hDev, String deviceUnitName) {
        return CDU_initInstance3(hDev, deviceUnitName, providerType);
    }

    public static int CDU_initInstance3(long hDev, String deviceUnitName, int dAdditionParameters) {
        return code(hDev, () -> {
            if (!unitName().equals(deviceUnitName)) {
                throw fail(ERR_NOT_FOUND, "device unit not found: " + deviceUnitName);
            }
            Handles.set(hDev, new Unit(dAdditionParameters));
            return null;
        });
    }

    // ---- certificate lists ----

    public static long CERTS_get(long hX509Certs, int dIndex) {
        return call(hX509Certs, 0L, () -> {
            List<?> certs = obj(hX509Certs, List.class);
            if (dIndex < 0 || dIndex >= certs.size()) {
                throw fail(ERR_NOT_FOUND, "no certificate at index " + dIndex + " (" + certs.size() + " found)");
            }
            return Handles.put(certs.get(dIndex));
        });
    }

    public static int CERTS_getSize(long hX509Certs) {
        return call(hX509Certs, 0, () -> obj(hX509Certs, List.class).size());
    }

    // ---- certificates ----

    public static long CERT_create() {
        return Handles.put(null);
    }

    public static byte[] CERT_exportP12(long hCert, String password) {
        return call(hCert, null, () -> {
            Handles.Cert cert = obj(hCert, Handles.Cert.class);
            if (cert.privateKey == null) {
                throw fail(ERR_LOGIN, "no private key: take the certificate from a logged-in cert store");
            }
            java.security.KeyStore p12 = java.security.KeyStore.getInstance("PKCS12", BC);
            p12.load(null, null);
            p12.setKeyEntry("1", cert.privateKey, password.toCharArray(), new X509Certificate[] {cert.certificate});
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            p12.store(out, password.toCharArray());
            return out.toByteArray();
        });
    }

    public static String CERT_getB64tEncoded(long hCert) {
        return call(hCert, null, () -> b64(x509(hCert).getEncoded()));
    }

    public static String CERT_getIssuer(long hCert) {
        return call(hCert, null, () -> new X509CertificateHolder(x509(hCert).getEncoded()).getIssuer().toString());
    }

    public static long CERT_getNotAfter(long hCert) {
        return call(hCert, 0L, () -> x509(hCert).getNotAfter().getTime() / 1000);
    }

    public static long CERT_getNotBefore(long hCert) {
        return call(hCert, 0L, () -> x509(hCert).getNotBefore().getTime() / 1000);
    }

    /** A key handle always; using it fails when the certificate came without its private key. */
    public static long CERT_getPrivateKey(long hCert) {
        return call(hCert, 0L, () -> Handles.put(obj(hCert, Handles.Cert.class).privateKey));
    }

    public static long CERT_getPublicKey(long hCert) {
        return call(hCert, 0L, () -> Handles.put(x509(hCert).getPublicKey()));
    }

    public static String CERT_getSerialNumber(long hCert) {
        return call(hCert, null, () -> hex(x509(hCert).getSerialNumber()));
    }

    public static String CERT_getSignAlg(long hCert) {
        return call(hCert, null, () -> {
            switch (x509(hCert).getSigAlgName().toUpperCase()) {
                case "SM3WITHSM2": return "SA_SM3_SM2";
                case "SHA256WITHRSA": return "SA_SHA256_RSA";
                case "SHA1WITHRSA": return "SA_SHA1_RSA";
                default: return "SA_UNKNOWN";
            }
        });
    }

    public static String CERT_getSubject(long hCert) {
        return call(hCert, null, () -> new X509CertificateHolder(x509(hCert).getEncoded()).getSubject().toString());
    }

    /** The value is the Base64 DER certificate; the key-usage flag changes nothing for a parsed certificate. */
    public static int CERT_initInstance1(long hCert, String certPath, int dCertType) {
        return CERT_initInstance3(hCert, certPath);
    }

    public static int CERT_initInstance3(long hCert, String certPath) {
        return code(hCert, () -> {
            Handles.set(hCert, new Handles.Cert(parse(unb64(certPath)), null));
            return null;
        });
    }

    public static int CERT_verify(long hCert, long hIssuerCert) {
        return code(hCert, () -> {
            X509Certificate cert = x509(hCert);
            X509Certificate issuer = x509(hIssuerCert);
            check(cert.getIssuerX500Principal().equals(issuer.getSubjectX500Principal()), "issuer name");
            try {
                cert.verify(issuer.getPublicKey(), BC);
            } catch (GeneralSecurityException e) {
                check(false, "certificate signature");
            }
            return null;
        });
    }

    // ---- the cert store's filter ----

    private static int filter(long hCertFilter, java.util.function.Consumer<Filter> change) {
        return code(hCertFilter, () -> {
            change.accept(obj(hCertFilter, Filter.class));
            return null;
        });
    }

    public static int CF_clear(long hCertFilter) {
        return code(hCertFilter, () -> {
            obj(hCertFilter, Filter.class);
            Handles.set(hCertFilter, new Filter());
            return null;
        });
    }

    public static int CF_setIssuer(long hCertFilter, String issuer) {
        return filter(hCertFilter, f -> f.issuer = issuer);
    }

    /** Key usage bits as in X.509 (digitalSignature 0x80, keyEncipherment 0x20, ...); all must be set. */
    public static int CF_setKeyUsage(long hCertFilter, int dKeyUsage) {
        return filter(hCertFilter, f -> f.keyUsage = dKeyUsage);
    }

    /** Epoch milliseconds at which the certificate must be valid. */
    public static int CF_setReferenceTime(long hCertFilter, long dReferenceTime) {
        return filter(hCertFilter, f -> f.time = dReferenceTime);
    }

    /** Non-zero: issuer and subject are regular expressions found in the DN; zero: DNs compared as names. */
    public static int CF_setRegexFlag(long hCertFilter, int dRegexFlag) {
        return filter(hCertFilter, f -> f.regex = dRegexFlag);
    }

    public static int CF_setSerialNumber(long hCertFilter, String serialNumber) {
        return filter(hCertFilter, f -> f.serial = serialNumber);
    }

    public static int CF_setSubject(long hCertFilter, String subject) {
        return filter(hCertFilter, f -> f.subject = subject);
    }

    // ---- global configs ----

    public static long CGC_getInstance() {
        return Handles.put("CGC");
    }

    public static void CGC_setDefaultDBPath(long hGlobal, String defaultDBPath) {
        code(hGlobal, () -> {
            if (empty(defaultDBPath)) {
                throw fail(ERR_PARAM, "database path is empty");
            }
            dbPath = defaultDBPath;
            load();
            return null;
        });
    }

    public static int CO_getErrorCode(long hCoreObject) {
        return Handles.errorCode(hCoreObject);
    }

    public static String CO_getErrorMessage(long hCoreObject) {
        return Handles.errorMessage(hCoreObject);
    }

    public static String CO_getErrorTraceCallChain(long hCoreObject) {
        return Handles.errorTrace(hCoreObject);
    }

    public static String CSR_getB64Encoded(long hCsr) {
        return call(hCsr, null, () -> b64(obj(hCsr, PKCS10CertificationRequest.class).getEncoded()));
    }

    // ---- cert stores ----

    public static long CS_create() {
        return Handles.put(null);
    }

    /** Needs a login; the certificate goes, its key pair stays. */
    public static int CS_delCert1(long hCertStore, long hX509Cert) {
        return code(hCertStore, () -> {
            Session session = loggedIn(hCertStore);
            if (store(session.name).certs.remove(certId(x509(hX509Cert).getEncoded())) == null) {
                throw fail(ERR_NOT_FOUND, "certificate not in the cert store");
            }
            save();
            return null;
        });
    }

    private static PKCS10CertificationRequest csr(String subject, PublicKey pub, PrivateKey key, String hashTag) throws Exception {
        return new JcaPKCS10CertificationRequestBuilder(new X500Name(subject), pub)
                .build(new JcaContentSignerBuilder(signatureName(key, hashTag)).setProvider(BC).build(key));
    }

    /** The values arrive as (subject DN, key tag AKA_*, hash tag HA_*, flag); a new key pair in the logged-in store. */
    public static long CS_genCsr(long hCertStore, String subjectDN, String keyAlg, String hashAlg, int csrSignType) {
        return call(hCertStore, 0L, () -> {
            Session session = loggedIn(hCertStore);
            KeyPairGenerator generator;
            if ("AKA_SM2".equals(keyAlg)) {
                generator = KeyPairGenerator.getInstance("EC", BC);
                generator.initialize(new ECGenParameterSpec("sm2p256v1"), RANDOM);
            } else if ("AKA_RSA_2048".equals(keyAlg) || "AKA_RSA_4096".equals(keyAlg)) {
                generator = KeyPairGenerator.getInstance("RSA", BC);
                generator.initialize(Integer.parseInt(keyAlg.substring(8)), RANDOM);
            } else {
                throw fail(ERR_PARAM, "unknown key algorithm: " + keyAlg);
            }
            KeyPair pair = generator.generateKeyPair();
            PKCS10CertificationRequest csr = csr(subjectDN, pair.getPublic(), pair.getPrivate(), hashAlg);
            store(session.name).keys.put(keyId(pair.getPublic()), pair.getPrivate().getEncoded());
            save();
            return Handles.put(csr);
        });
    }

    /** The values arrive as (cert handle, subject DN, hash tag): a CSR with that certificate's key. */
    public static long CS_genCsr1(long hCertStore, long hX509Cert, String subjectDN, String hashAlg) {
        return call(hCertStore, 0L, () -> {
            PublicKey pub = x509(hX509Cert).getPublicKey();
            return Handles.put(csr(subjectDN, pub, privateKey(store(loggedIn(hCertStore).name), pub), hashAlg));
        });
    }

    public static long CS_getCert(long hCertStore, String hash) {
        return call(hCertStore, 0L, () -> {
            Session session = obj(hCertStore, Session.class);
            byte[] der = store(session.name).certs.get(hash);
            if (der == null) {
                throw fail(ERR_NOT_FOUND, "certificate not found: " + hash);
            }
            return Handles.put(cert(session, der));
        });
    }

    /** The store's one filter, kept until cleared and applied by CS_getCerts. */
    public static long CS_getCertFilter(long hCerStore) {
        return call(hCerStore, 0L, () -> {
            Session session = obj(hCerStore, Session.class);
            if (session.filter == 0) {
                session.filter = Handles.put(new Filter());
            }
            return session.filter;
        });
    }

    public static long CS_getCerts(long hCertStore) {
        return call(hCertStore, 0L, () -> {
            Session session = obj(hCertStore, Session.class);
            Filter filter = session.filter == 0 ? new Filter() : obj(session.filter, Filter.class);
            List<Handles.Cert> found = new ArrayList<>();
            for (byte[] der : store(session.name).certs.values()) {
                Handles.Cert cert = cert(session, der);
                if (filter.matches(cert.certificate)) {
                    found.add(cert);
                }
            }
            return Handles.put(found);
        });
    }

    public static long CS_getDefaultKeyStore(long hCerStore) {
        return call(hCerStore, 0L, () -> {
            Session session = obj(hCerStore, Session.class);
            if (session.keyStore == 0) {
                session.keyStore = Handles.put(new KeyStoreRef(session));
            }
            return session.keyStore;
        });
    }

    public static int CS_getProviderType(long hCerStore) {
        return call(hCerStore, 0, () -> obj(hCerStore, Session.class).type);
    }

    public static int CS_initInstance(long hCertStore, String csName) {
        return CS_initInstance1(hCertStore, csName, providerType);
    }

    public static int CS_initInstance1(long hCertStore, String csName, int dCsIndex) {
        return code(hCertStore, () -> {
            store(csName);
            Handles.set(hCertStore, new Session(csName, dCsIndex));
            return null;
        });
    }

    private static String certId(byte[] der) throws GeneralSecurityException {
        return Hex.toHexString(MessageDigest.getInstance("SHA-1").digest(der)).toUpperCase();
    }

    /** Adds cert (whose key pair the store must hold) to session's store; returns its id. */
    private static String install(Session session, X509Certificate cert) throws Exception {
        Store store = store(session.name);
        privateKey(store, cert.getPublicKey());
        String id = certId(cert.getEncoded());
        store.certs.put(id, cert.getEncoded());
        save();
        return id;
    }

    /** Adds an encryption certificate with its private key (PKCS#8), once the two are seen to pair. */
    private static String installWithKey(Session session, X509Certificate cert, byte[] pkcs8) throws Exception {
        PrivateKey key = KeyFactory.getInstance(cert.getPublicKey().getAlgorithm(), BC).generatePrivate(new PKCS8EncodedKeySpec(pkcs8));
        String tag = key instanceof RSAKey ? "HA_SHA256" : "HA_SM3";
        byte[] probe = "key pair check".getBytes(StandardCharsets.UTF_8);
        check(verify(cert.getPublicKey(), tag, probe, sign(key, tag, probe)), "encryption key pair");
        store(session.name).keys.put(keyId(cert.getPublicKey()), pkcs8);
        return install(session, cert);
    }

    public static String CS_installCert(long hCertStore, byte[] encCert, int dEncCertLength) {
        return call(hCertStore, null, () -> install(loggedIn(hCertStore), parse(Arrays.copyOf(encCert, dEncCertLength))));
    }

    /**
     * The values arrive as (signing certificate DER, encryption certificate DER, encryption private
     * key (PKCS#8) encrypted under a symmetric key, that key sealed to the signing public key
     * (KeyEnvelope), "SEA_SM4_ECB" | "SEA_AES128_CBC" (PKCS#7 padding), IV, flag).
     */
    public static String CS_installEncCert(long hCertStore
                                            ,byte[] encSignCert, int dEncSignCertLength
                                            ,byte[] encEncCert, int dEncEncCertLength
                                            ,byte[] encEncKey, int dEncEncKeyLength, byte[] wrappedEncKey, int dWrappedEncKeyLength
                                            ,String tempPassword
                                            ,byte[] digitalEnvelope, int dDigitalEnvelopeHashLength
                                            ,int dDigitalEnvelopeHashLocation) {
        return call(hCertStore, null, () -> {
            Session session = loggedIn(hCertStore);
            X509Certificate sign = parse(Arrays.copyOf(encSignCert, dEncSignCertLength));
            byte[] secret = KeyEnvelope.open(privateKey(store(session.name), sign.getPublicKey()),
                    Arrays.copyOf(wrappedEncKey, dWrappedEncKeyLength));
            String alg = tempPassword.contains("SM4") ? "SM4" : "AES";
            boolean cbc = tempPassword.endsWith("CBC");
            Cipher cipher = Cipher.getInstance(alg + (cbc ? "/CBC" : "/ECB") + "/PKCS7Padding", BC);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secret, alg),
                    cbc ? new IvParameterSpec(Arrays.copyOf(digitalEnvelope, dDigitalEnvelopeHashLength)) : null);
            return installWithKey(session, parse(Arrays.copyOf(encEncCert, dEncEncCertLength)),
                    cipher.doFinal(encEncKey, 0, dEncEncKeyLength));
        });
    }

    /** The values arrive as (signing certificate, encryption certificate, key envelope, flag), all Base64. */
    public static String CS_installEncCert1(long hCertStore
                                            ,String signCertB64
                                            ,String encCertB64
                                            ,String encKeyEnvelopeB64
                                            ,int dLocation) {
        return call(hCertStore, null, () -> {
            Session session = loggedIn(hCertStore);
            PublicKey signing = parse(unb64(signCertB64)).getPublicKey();
            byte[] pkcs8 = KeyEnvelope.open(privateKey(store(session.name), signing), unb64(encKeyEnvelopeB64));
            return installWithKey(session, parse(unb64(encCertB64)), pkcs8);
        });
    }

    public static void GCK_releaseObject(long hObjectProvider) {
        Handles.release(hObjectProvider);
    }

    // ---- global settings and licence ----

    public static int GCS_getDefaultProviderType(long hCoreObjectProvider) {
        return call(hCoreObjectProvider, 0, () -> providerType);
    }

    public static long GCS_getGlobalHandle() {
        synchronized (LOCK) {
            if (globalHandle == 0) {
                globalHandle = Handles.put("GCS");
            }
            return globalHandle;
        }
    }

    public static int GCS_initialize(long hCoreObjectProvider) {
        return code(hCoreObjectProvider, () -> obj(hCoreObjectProvider, String.class));
    }

    public static int GCS_setDefaultProviderType(long hCoreObjectProvider, int dProviderType) {
        return code(hCoreObjectProvider, () -> providerType = dProviderType);
    }

    /** Always refuses: no licence is accepted here. */
    public static int GCS_setLicense(long hCoreObjectProvider, String licenseData) {
        return code(hCoreObjectProvider, () -> {
            throw fail(ERR_LICENCE, "licence refused: the topnesa stand-in accepts no licence");
        });
    }

    // ---- key store and PIN ----

    public static long KS_getAccessControl(long hKeyStore) {
        return call(hKeyStore, 0L, () -> {
            Session session = obj(hKeyStore, KeyStoreRef.class).session;
            if (session.pins == 0) {
                session.pins = Handles.put(new Pins(session));
            }
            return session.pins;
        });
    }

    private static void checkPin(String pin, String digest, String which) throws GeneralSecurityException {
        if (empty(pin) || !pinDigest(pin).equals(digest)) {
            throw fail(ERR_PIN, which + " PIN is wrong");
        }
    }

    // ---- online config and SKF drivers: recorded as given ----

    public static long OLGC_getInstance() {
        return Handles.put(ONLINE);
    }

    private static int record(long handle, Object... namesAndValues) {
        return code(handle, () -> {
            @SuppressWarnings("unchecked")
            Map<Object, Object> config = obj(handle, Map.class);
            for (int i = 0; i < namesAndValues.length; i += 2) {
                config.put(namesAndValues[i], namesAndValues[i + 1]);
            }
            return null;
        });
    }

    public static int OLGC_setOnlineConfig(long hOnlineGlobal, String serverUrl, String appId, String appSecret, String authenToken, int dConnTimeout, int dReadTimeout, int dTryTimes) {
        return record(hOnlineGlobal, "url", serverUrl, "appId", appId, "appSecret", appSecret, "token", authenToken,
                "connectTimeout", dConnTimeout, "readTimeout", dReadTimeout, "tries", dTryTimes);
    }

    /** The values arrive as (url, token, server certificate, tries, connect timeout, read timeout). */
    public static int OLGC_setOnlineConfig2(long hOnlineGlobal, String serverUrl, String appId, String appSecret, int dTryTimes, int dConnTimeout, int dReadTimeout) {
        return record(hOnlineGlobal, "url", serverUrl, "token", appId, "serverCert", appSecret,
                "tries", dTryTimes, "connectTimeout", dConnTimeout, "readTimeout", dReadTimeout);
    }

    public static int OLGC_updateAuthenToken(long hOnlineGlobal, String authenToken) {
        return record(hOnlineGlobal, "token", authenToken);
    }

    public static int PAC_changePin(long hAccessControl, String oldPIN, String newPIN, int dUserType) {
        return code(hAccessControl, () -> {
            Store store = store(obj(hAccessControl, Pins.class).session.name);
            if (dUserType != 1 && dUserType != 2) {
                throw fail(ERR_PARAM, "PIN type must be 1 (admin) or 2 (user)");
            }
            checkPin(oldPIN, dUserType == 1 ? store.adminPin : store.userPin, dUserType == 1 ? "admin" : "user");
            if (dUserType == 1) {
                store.adminPin = pinDigest(newPIN);
            } else {
                store.userPin = pinDigest(newPIN);
            }
            save();
            return null;
        });
    }

    /** Logs in with the user PIN; a wrong PIN logs out. */
    public static int PAC_login(long hAccessControl, String userPIN) {
        return code(hAccessControl, () -> {
            Session session = obj(hAccessControl, Pins.class).session;
            session.loggedIn = false;
            checkPin(userPIN, store(session.name).userPin, "user");
            session.loggedIn = true;
            return null;
        });
    }

    public static int PAC_logout(long hAccessControl) {
        return code(hAccessControl, () -> obj(hAccessControl, Pins.class).session.loggedIn = false);
    }

    /** The values arrive as (admin PIN, new user PIN). */
    public static int PAC_resetUserPin(long hAccessControl, String serviceKey, String newUserPIN) {
        return code(hAccessControl, () -> {
            Store store = store(obj(hAccessControl, Pins.class).session.name);
            checkPin(serviceKey, store.adminPin, "admin");
            store.userPin = pinDigest(newUserPIN);
            save();
            return null;
        });
    }

    // ---- private and public keys ----

    public static byte[] PRIK_decrypt(long hPrivateKey, byte[] encData, int dEncDataLength) {
        return call(hPrivateKey, null, () -> {
            PrivateKey key = privateKey(hPrivateKey);
            byte[] data = Arrays.copyOf(encData, dEncDataLength);
            return key instanceof RSAKey ? rsa(Cipher.DECRYPT_MODE, key, data) : KeyEnvelope.open(key, data);
        });
    }

    public static byte[] PRIK_sign(long hPrivateKey, String signAlg, byte[] inData, int dInDataLength) {
        return call(hPrivateKey, null, () -> sign(privateKey(hPrivateKey), signAlg, Arrays.copyOf(inData, dInDataLength)));
    }

    public static byte[] PRIK_signHash(long hPrivateKey, String signAlg, byte[] hashData, int dHashDataLength) {
        return call(hPrivateKey, null, () -> signHash(privateKey(hPrivateKey), signAlg, Arrays.copyOf(hashData, dHashDataLength)));
    }

    public static byte[] PUBK_encrypt(long hPublicKey, byte[] inData, int dInDataLength) {
        return call(hPublicKey, null, () -> {
            PublicKey key = obj(hPublicKey, PublicKey.class);
            byte[] data = Arrays.copyOf(inData, dInDataLength);
            return key instanceof RSAKey ? rsa(Cipher.ENCRYPT_MODE, key, data) : KeyEnvelope.seal(key, data);
        });
    }

    public static String PUBK_getAlg(long hPublicKey) {
        return call(hPublicKey, null, () -> {
            PublicKey key = obj(hPublicKey, PublicKey.class);
            if (key instanceof RSAKey) {
                int bits = ((RSAKey) key).getModulus().bitLength();
                return bits == 1024 || bits == 2048 || bits == 4096 ? "AKA_RSA_" + bits : "AKA_RSA";
            }
            return key instanceof ECKey ? "AKA_SM2" : "AKA_UNKNOWN";
        });
    }

    public static byte[] PUBK_getEncoded(long hPublicKey) {
        return call(hPublicKey, null, () -> obj(hPublicKey, PublicKey.class).getEncoded());
    }

    /** The values arrive as (hash tag, data, length, signature, length); 0 when the signature verifies. */
    public static int PUBK_verify(long hPublicKey, String signAlg, byte[] orgData, int orgDataLength, byte[] signData, int signDataLength) {
        return code(hPublicKey, () -> {
            check(verify(obj(hPublicKey, PublicKey.class), signAlg, Arrays.copyOf(orgData, orgDataLength),
                    Arrays.copyOf(signData, signDataLength)), "signature");
            return null;
        });
    }

    /** The values arrive as (hash tag, hash, length, signature, length). */
    public static int PUBK_verifyHash(long hPublicKey, String signAlg, byte[] hashData, int hashDataLength, byte[] signData, int signDataLength) {
        return code(hPublicKey, () -> {
            check(verifyHash(obj(hPublicKey, PublicKey.class), signAlg, Arrays.copyOf(hashData, hashDataLength),
                    Arrays.copyOf(signData, signDataLength)), "signature");
            return null;
        });
    }

    public static int SKFGC_getDriverCount(long hSkfgc) {
        return call(hSkfgc, 0, () -> obj(hSkfgc, List.class).size());
    }

    public static String SKFGC_getDriverName(long hSkfgc, int index) {
        return call(hSkfgc, null, () -> {
            List<?> drivers = obj(hSkfgc, List.class);
            if (index < 0 || index >= drivers.size()) {
                throw fail(ERR_NOT_FOUND, "no SKF driver at index " + index);
            }
            return (String) ((Object[]) drivers.get(index))[0];
        });
    }

    public static long SKFGC_getInstance() {
        return Handles.put(DRIVERS);
    }

    /** Records the driver (name, library path, authentication file, batch flag), replacing one of the same name. */
    public static int SKFGC_registerDriver(long hSkfgc, String driverName, String driverPath, byte[] driverData, int driverDataLength, int flag) {
        return code(hSkfgc, () -> {
            List<Object[]> drivers = obj(hSkfgc, List.class);
            drivers.removeIf(d -> d[0].equals(driverName));
            return drivers.add(new Object[] {driverName, driverPath, Arrays.copyOf(driverData, driverDataLength), flag});
        });
    }
}
