package topnesa;

import static topnesa.StoreNatives.BC;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.EncryptedContentInfo;
import org.bouncycastle.asn1.cms.EnvelopedData;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.KeyTransRecipientInfo;
import org.bouncycastle.asn1.cms.RecipientIdentifier;
import org.bouncycastle.asn1.cms.RecipientInfo;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.math.ec.ECFieldElement;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.SignatureException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Part of the stand-in for the native library topnesa (see ShadowBCNativeBridge): message digests,
 * SM3 with the SM2 Z value, HMAC, symmetric keys, CMS signed and enveloped data, on BouncyCastle.
 * Each native records its outcome on its first handle. Envelopes carry the content key in a
 * KeyTransRecipientInfo, RSA PKCS#1 v1.5 or SM2 (C1C3C2, KeyEnvelope) encrypted; CMS2 envelopes
 * are the same structure under the GM/T 0010 content types.
 */
public final class CryptoNatives {

    /** Codes as StoreNatives records them: bad input, signature not verified, any other failure. */
    private static final int ERR_PARAM = 0x0A000001;
    private static final int ERR_VERIFY = 0x0A000006;
    private static final int ERR_CRYPTO = 0x0A000008;

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final ASN1ObjectIdentifier GM_DATA = new ASN1ObjectIdentifier("1.2.156.10197.6.1.4.2.1");
    private static final ASN1ObjectIdentifier GM_ENVELOPED = new ASN1ObjectIdentifier("1.2.156.10197.6.1.4.2.3");
    private static final Map<String, ASN1ObjectIdentifier> MODES = new LinkedHashMap<>();

    static {
        MODES.put("SM4/ECB", GMObjectIdentifiers.sms4_ecb);
        MODES.put("SM4/CBC", GMObjectIdentifiers.sms4_cbc);
        MODES.put("AES/ECB", NISTObjectIdentifiers.id_aes128_ECB);
        MODES.put("AES/CBC", NISTObjectIdentifiers.id_aes128_CBC);
    }

    private CryptoNatives() {
    }

    private interface Op<T> {
        T run() throws Exception;
    }

    /** Runs op and clears h's error, or records the failure on h and returns null. */
    private static <T> T call(long h, Op<T> op) {
        try {
            T result = op.run();
            Handles.ok(h);
            return result;
        } catch (Exception e) {
            fail(h, e);
            return null;
        }
    }

    private static int code(long h, Op<Integer> op) {
        try {
            op.run();
            return Handles.ok(h);
        } catch (Exception e) {
            return fail(h, e);
        }
    }

    private static int fail(long h, Exception e) {
        int code = e instanceof StoreNatives.Failure ? ((StoreNatives.Failure) e).code : e instanceof IllegalArgumentException
                ? ERR_PARAM : e instanceof SignatureException ? ERR_VERIFY : ERR_CRYPTO;
        return Handles.fail(h, code, e.getMessage() != null ? e.getMessage() : e.toString());
    }

    /** A new handle for what op makes, with the outcome recorded on parent. */
    private static long child(long parent, Op<Object> op) {
        Object value = call(parent, op);
        return value == null ? 0 : Handles.put(value);
    }

    private static <T> T state(long h, Class<T> type) {
        T value = Handles.get(h, type);
        if (value == null) {
            throw new IllegalStateException("object not initialised");
        }
        return value;
    }

    private static byte[] random(int size) {
        byte[] bytes = new byte[size];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    // ---- digests; ZSM3 is an SM3 digest that starts each round with Z ----

    private static final class Md {
        final MessageDigest md;
        final byte[] prefix;

        Md(String alg, byte[] prefix) throws GeneralSecurityException {
            this.md = MessageDigest.getInstance(alg, BC);
            this.prefix = prefix;
            md.update(prefix);
        }

        byte[] digest() {
            byte[] result = md.digest();
            md.update(prefix);
            return result;
        }
    }

    /** Z = SM3(ENTL || ID || a || b || xG || yG || xA || yA), default ID, key as SubjectPublicKeyInfo DER. */
    private static byte[] z(byte[] spki) throws GeneralSecurityException {
        X9ECParameters sm2 = GMNamedCurves.getByName("sm2p256v1");
        ECPoint q = sm2.getCurve().decodePoint(SubjectPublicKeyInfo.getInstance(spki).getPublicKeyData().getBytes()).normalize();
        ECPoint g = sm2.getG();
        MessageDigest sm3 = MessageDigest.getInstance("SM3", BC);
        sm3.update(new byte[] {0, (byte) 128});
        sm3.update("1234567812345678".getBytes());
        for (ECFieldElement e : new ECFieldElement[] {sm2.getCurve().getA(),
                sm2.getCurve().getB(), g.getAffineXCoord(), g.getAffineYCoord(), q.getAffineXCoord(), q.getAffineYCoord()}) {
            sm3.update(e.getEncoded());
        }
        return sm3.digest();
    }

    public static long MD_create() {
        return Handles.put(null);
    }

    public static int MD_initInstance(long hMd, String hMdAlg) {
        return code(hMd, () -> {
            Handles.set(hMd, new Md(StoreNatives.hashName(hMdAlg), new byte[0]));
            return 0;
        });
    }

    /** One software engine: the engine parameter is recorded nowhere. */
    public static int MD_initInstance1(long hMd, String hMdAlg,int dAdditionParameter) {
        return MD_initInstance(hMd, hMdAlg);
    }

    public static int MD_init(long hMd) {
        return code(hMd, () -> {
            Md md = state(hMd, Md.class);
            md.md.reset();
            md.md.update(md.prefix);
            return 0;
        });
    }

    public static int MD_update(long hMd, byte[] inBuffer, int dInBufferLength) {
        return code(hMd, () -> {
            state(hMd, Md.class).md.update(inBuffer, 0, dInBufferLength);
            return 0;
        });
    }

    public static byte[] MD_final(long hMd) {
        return call(hMd, () -> state(hMd, Md.class).digest());
    }

    public static byte[] MD_digest(long hMd, byte[] inBuffer, int dInBufferLength) {
        return MD_init(hMd) != 0 || MD_update(hMd, inBuffer, dInBufferLength) != 0 ? null : MD_final(hMd);
    }

    public static int MD_getResultSize(long hMd) {
        Integer size = call(hMd, () -> state(hMd, Md.class).md.getDigestLength());
        return size == null ? 0 : size;
    }

    public static long ZSM3MD_create() {
        return MD_create();
    }

    public static int ZSM3MD_initInstance(long hMd, byte[] publicKey, int dPublicKeyLength) {
        return code(hMd, () -> {
            Handles.set(hMd, new Md("SM3", z(Arrays.copyOf(publicKey, dPublicKeyLength))));
            return 0;
        });
    }

    /** The chip id flag chooses no other engine here. */
    public static int ZSM3MD_initInstance1(long hMd, byte[] publicKey, int dPublicKeyLength, int dAdditionParameter) {
        return ZSM3MD_initInstance(hMd, publicKey, dPublicKeyLength);
    }

    public static int ZSM3MD_init(long hMd) {
        return MD_init(hMd);
    }

    public static int ZSM3MD_update(long hMd, byte[] inBuffer, int dInBufferLength) {
        return MD_update(hMd, inBuffer, dInBufferLength);
    }

    public static byte[] ZSM3MD_final(long hMd) {
        return MD_final(hMd);
    }

    public static byte[] ZSM3MD_digest(long hMd, byte[] inBuffer, int dInBufferLength) {
        return MD_digest(hMd, inBuffer, dInBufferLength);
    }

    // ---- HMAC ----

    public static long HMAC_create() {
        return Handles.put(null);
    }

    public static int HMAC_initInstance(long hHmac, String hMacAlg, byte[] key, int dKeyLength) {
        return code(hHmac, () -> {
            Mac mac = Mac.getInstance("HMAC" + StoreNatives.hashName(hMacAlg), BC);
            mac.init(new SecretKeySpec(key, 0, dKeyLength, mac.getAlgorithm()));
            Handles.set(hHmac, mac);
            return 0;
        });
    }

    /** The key is used as given whatever the salt flag says. */
    public static int HMAC_initInstance1(long hHmac, String hMacAlg, byte[] key, int dKeyLength, int dAdditionParam) {
        return HMAC_initInstance(hHmac, hMacAlg, key, dKeyLength);
    }

    public static int HMAC_init(long hHmac) {
        return code(hHmac, () -> {
            state(hHmac, Mac.class).reset();
            return 0;
        });
    }

    public static int HMAC_update(long hHmac, byte[] inBuffer, int dInBufferLength) {
        return code(hHmac, () -> {
            state(hHmac, Mac.class).update(inBuffer, 0, dInBufferLength);
            return 0;
        });
    }

    public static byte[] HMAC_final(long hHmac) {
        return call(hHmac, () -> state(hHmac, Mac.class).doFinal());
    }

    public static byte[] HMAC_hmac(long hHmac, byte[] inBuffer, int dInBufferLength) {
        return HMAC_init(hHmac) != 0 || HMAC_update(hHmac, inBuffer, dInBufferLength) != 0 ? null : HMAC_final(hHmac);
    }

    // ---- symmetric keys: SM4 and AES-128, ECB and CBC, PKCS#7 padding ----

    private static final class SymKey {
        final String alg;
        final String mode;
        final byte[] key;
        final byte[] iv;

        /** mode is a MODES key; a CBC key without an IV gets a random one. */
        SymKey(String alg, String mode, byte[] key, byte[] iv) {
            if (key.length != 16 || iv != null && iv.length != 16) {
                throw new IllegalArgumentException("key and IV must be 16 bytes");
            }
            this.alg = alg;
            this.mode = mode;
            this.key = key;
            this.iv = !mode.endsWith("CBC") ? null : iv != null ? iv : random(16);
        }

        /** A key for an SEA_ or SKA_ tag (no mode named means ECB). */
        static SymKey of(String tag, byte[] key, byte[] iv) {
            String cipher = tag.contains("SM4") ? "SM4" : tag.contains("AES128") ? "AES" : null;
            if (cipher == null) {
                throw new IllegalArgumentException("unsupported cipher " + tag);
            }
            return new SymKey(tag, cipher + (tag.endsWith("CBC") ? "/CBC" : "/ECB"), key, iv);
        }

        static SymKey of(AlgorithmIdentifier id, byte[] key) {
            for (Map.Entry<String, ASN1ObjectIdentifier> mode : MODES.entrySet()) {
                if (mode.getValue().equals(id.getAlgorithm())) {
                    ASN1Encodable iv = id.getParameters();
                    return new SymKey(null, mode.getKey(), key, iv == null ? null : ASN1OctetString.getInstance(iv).getOctets());
                }
            }
            throw new IllegalArgumentException("unsupported content cipher " + id.getAlgorithm());
        }

        AlgorithmIdentifier id() {
            return new AlgorithmIdentifier(MODES.get(mode), iv == null ? null : new DEROctetString(iv));
        }

        byte[] run(int opmode, byte[] data, int length) throws GeneralSecurityException {
            Cipher cipher = Cipher.getInstance(mode + "/PKCS5Padding", BC);
            cipher.init(opmode, new SecretKeySpec(key, mode.substring(0, 3)), iv == null ? null : new IvParameterSpec(iv));
            return cipher.doFinal(data, 0, length);
        }
    }

    public static long KG_create() {
        return Handles.put(null);
    }

    public static int KG_initInstance(long hKg) {
        return Handles.ok(hKg);
    }

    public static long KG_generateSecretKey(long hKg, String dataAlg) {
        return child(hKg, () -> SymKey.of(dataAlg, random(16), null));
    }

    public static long KG_generateSecretKey1(long hKg, String dataAlg, byte[] dataAlgParameter, int dataAlgParameterLength, byte[] dataAlgIV, int ivLength) {
        return child(hKg, () -> SymKey.of(dataAlg, Arrays.copyOf(dataAlgParameter, dataAlgParameterLength),
                dataAlgIV == null ? null : Arrays.copyOf(dataAlgIV, ivLength)));
    }

    public static byte[] SK_encrypt(long hSk,byte[] data, int dLen) {
        return call(hSk, () -> state(hSk, SymKey.class).run(Cipher.ENCRYPT_MODE, data, dLen));
    }

    public static byte[] SK_decrypt(long hSk,byte[] data, int dLen) {
        return call(hSk, () -> state(hSk, SymKey.class).run(Cipher.DECRYPT_MODE, data, dLen));
    }

    public static String SK_getAlg(long hSk) {
        return call(hSk, () -> state(hSk, SymKey.class).alg);
    }

    public static byte[] SK_getEncoded(long hSk) {
        return call(hSk, () -> state(hSk, SymKey.class).key.clone());
    }

    /** Null for an ECB key. */
    public static byte[] SK_getIV(long hSk) {
        return call(hSk, () -> {
            byte[] iv = state(hSk, SymKey.class).iv;
            return iv == null ? null : iv.clone();
        });
    }

    // ---- shared CMS helpers ----

    /** A ContentInfo, or the bare structure wrapped in one of type. */
    private static ContentInfo contentInfo(byte[] der, ASN1ObjectIdentifier type) {
        ASN1Sequence seq = ASN1Sequence.getInstance(der);
        return seq.getObjectAt(0) instanceof ASN1ObjectIdentifier ? ContentInfo.getInstance(seq) : new ContentInfo(type, seq);
    }

    private static byte[] encoded(ContentInfo info, int withIdentifier) throws IOException {
        return (withIdentifier == 0 ? info.getContent() : info).toASN1Primitive().getEncoded(ASN1Encoding.DER);
    }

    private static RecipientIdentifier recipientId(X509Certificate cert) {
        return new RecipientIdentifier(new IssuerAndSerialNumber(X500Name.getInstance(cert.getIssuerX500Principal().getEncoded()),
                cert.getSerialNumber()));
    }

    // ---- CMS signed data ----

    /** PKCS#7 signed data over content by signer's key: HA_ tag's hash with RSA or SM2. */
    static CMSSignedData sign(Handles.Cert signer, String hashTag, byte[] content, boolean detached) throws Exception {
        if (signer.privateKey == null) {
            throw new IllegalStateException("no private key for this certificate: log in to its cert store");
        }
        String alg = StoreNatives.signatureName(signer.privateKey, hashTag);
        CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
        generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().setProvider(BC).build())
                .build(new JcaContentSignerBuilder(alg).setProvider(BC).build(signer.privateKey), signer.certificate));
        generator.addCertificate(new JcaX509CertificateHolder(signer.certificate));
        return generator.generate(new CMSProcessableByteArray(content), !detached);
    }

    private static X509CertificateHolder signerCert(CMSSignedData signed, SignerInformation signer) throws SignatureException {
        for (Object cert : signed.getCertificates().getMatches(signer.getSID())) {
            return (X509CertificateHolder) cert;
        }
        throw new SignatureException("signer certificate missing");
    }

    /**
     * Verifies every signer of signed over content (its own when null) and returns the first
     * signer's certificate from those it carries.
     */
    private static X509Certificate verify(CMSSignedData signed, byte[] content) throws SignatureException {
        try {
            if (content != null) {
                signed = new CMSSignedData(new CMSProcessableByteArray(content), signed.toASN1Structure());
            } else if (signed.getSignedContent() == null) {
                throw new SignatureException("detached signature: content needed");
            }
            X509Certificate first = null;
            for (SignerInformation signer : signed.getSignerInfos()) {
                X509CertificateHolder cert = signerCert(signed, signer);
                if (!signer.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(BC).build(cert))) {
                    throw new SignatureException("signature does not verify");
                }
                first = first != null ? first : new JcaX509CertificateConverter().setProvider(BC).getCertificate(cert);
            }
            if (first == null) {
                throw new SignatureException("no signer");
            }
            return first;
        } catch (SignatureException e) {
            throw e;
        } catch (Exception e) {
            throw new SignatureException(e.getMessage(), e);
        }
    }

    /** Verifies PKCS#7 signed data as CMSSIGNGEN_generate makes it; returns the signer certificate. */
    public static X509Certificate verifySigned(byte[] pkcs7Der, byte[] detachedContentOrNull) throws GeneralSecurityException {
        try {
            return verify(new CMSSignedData(contentInfo(pkcs7Der, CMSObjectIdentifiers.signedData)), detachedContentOrNull);
        } catch (CMSException | IllegalArgumentException e) {
            throw new SignatureException(e.getMessage(), e);
        }
    }

    public static long CMSSIGNGEN_create() {
        return Handles.put(null);
    }

    public static int CMSSIGNGEN_initInstance(long hcsgGen) {
        return Handles.ok(hcsgGen);
    }

    /** The values arrive as: signer cert handle, HA_ tag, content, length, detached 1/0. */
    public static long CMSSIGNGEN_generate(long cmsSignGenHandle, long hSignerCert, String signAlg, byte[] content, int dContentLength, int dDataAlgMode) {
        return child(cmsSignGenHandle, () -> sign(state(hSignerCert, Handles.Cert.class), signAlg,
                Arrays.copyOf(content, dContentLength), dDataAlgMode == 1));
    }

    public static long CMSSIGN_create() {
        return Handles.put(null);
    }

    public static int CMSSIGN_initInstance(long cmsSignHandle, byte[] signedData, int dSignedData) {
        return code(cmsSignHandle, () -> {
            Handles.set(cmsSignHandle, new CMSSignedData(contentInfo(Arrays.copyOf(signedData, dSignedData), CMSObjectIdentifiers.signedData)));
            return 0;
        });
    }

    /** The parsing control flag changes nothing here. */
    public static int CMSSIGN_initInstance1(long cmsSignHandle, byte[] signedData, int dSignedData, int dSignedDataParsingControl) {
        return CMSSIGN_initInstance(cmsSignHandle, signedData, dSignedData);
    }

    /** Verifies over the content given, attached or not. */
    public static int CMSSIGN_verify(long cmsSignHandle, byte[] pkcs7DetachContent, int dPkcs7DetachContentLength) {
        return code(cmsSignHandle, () -> {
            verify(state(cmsSignHandle, CMSSignedData.class), Arrays.copyOf(pkcs7DetachContent, dPkcs7DetachContentLength));
            return 0;
        });
    }

    public static int CMSSIGN_encapsulated(long cmsSignHandle) {
        Integer encapsulated = call(cmsSignHandle, () -> state(cmsSignHandle, CMSSignedData.class).getSignedContent() != null ? 1 : 0);
        return encapsulated == null ? 0 : encapsulated;
    }

    public static byte[] CMSSIGN_getContent(long cmsSignHandle) {
        return call(cmsSignHandle, () -> {
            CMSSignedData signed = state(cmsSignHandle, CMSSignedData.class);
            if (signed.getSignedContent() == null) {
                throw new IllegalStateException("detached signature: no content");
            }
            return (byte[]) signed.getSignedContent().getContent();
        });
    }

    public static byte[] CMSSIGN_getEncoded(long cmsSignHandle) {
        return CMSSIGN_getEncoded1(cmsSignHandle, 1);
    }

    public static byte[] CMSSIGN_getEncoded1(long cmsSignHandle, int dType) {
        return call(cmsSignHandle, () -> encoded(state(cmsSignHandle, CMSSignedData.class).toASN1Structure(), dType));
    }

    public static long CMSSIGN_getSignerCerts(long cmsSignHandle) {
        return child(cmsSignHandle, () -> {
            CMSSignedData signed = state(cmsSignHandle, CMSSignedData.class);
            X509CertificateHolder cert = signerCert(signed, signed.getSignerInfos().iterator().next());
            return new Handles.Cert(new JcaX509CertificateConverter().setProvider(BC).getCertificate(cert), null);
        });
    }

    // ---- CMS enveloped data (CMS and CMS2) ----

    /** An envelope handle's object: its ContentInfo and, once opened with a store, content and store. */
    private static final class Envelope {
        final ContentInfo info;
        final byte[] content;
        final long store;

        Envelope(ContentInfo info, byte[] content, long store) {
            this.info = info;
            this.content = content;
            this.store = store;
        }
    }

    /**
     * The envelope CMS2ENVELOPEDGEN_generate (cms2) or CMSENVELOPEDGEN_generate makes: content
     * encrypted with a fresh key under encAlgTag (SEA_SM4_ECB, SEA_AES128_CBC...), the key
     * encrypted to recipient (RSA or SM2). Returns the ContentInfo DER.
     */
    public static byte[] envelope(boolean cms2, X509Certificate recipient, String encAlgTag, byte[] content) throws GeneralSecurityException {
        try {
            SymKey key = SymKey.of(encAlgTag, random(16), null);
            PublicKey publicKey = BouncyCastleProvider.getPublicKey(SubjectPublicKeyInfo.getInstance(recipient.getPublicKey().getEncoded()));
            boolean rsa = "RSA".equals(publicKey.getAlgorithm());
            KeyTransRecipientInfo recipientInfo = new KeyTransRecipientInfo(recipientId(recipient),
                    new AlgorithmIdentifier(rsa ? PKCSObjectIdentifiers.rsaEncryption : GMObjectIdentifiers.sm2encrypt, rsa ? DERNull.INSTANCE : null),
                    new DEROctetString(rsa ? StoreNatives.rsa(Cipher.ENCRYPT_MODE, publicKey, key.key) : KeyEnvelope.seal(publicKey, key.key)));
            EncryptedContentInfo encrypted = new EncryptedContentInfo(cms2 ? GM_DATA : CMSObjectIdentifiers.data, key.id(),
                    new DEROctetString(key.run(Cipher.ENCRYPT_MODE, content, content.length)));
            EnvelopedData enveloped = new EnvelopedData(null, new DERSet(new RecipientInfo(recipientInfo)), encrypted, (ASN1Set) null);
            return new ContentInfo(cms2 ? GM_ENVELOPED : CMSObjectIdentifiers.envelopedData, enveloped).getEncoded(ASN1Encoding.DER);
        } catch (IOException e) {
            throw new GeneralSecurityException(e);
        }
    }

    /** The content of info, opened with the key of the logged-in store's certificate it names. */
    private static byte[] open(ContentInfo info, long store) throws GeneralSecurityException {
        EnvelopedData enveloped = EnvelopedData.getInstance(info.getContent());
        for (ASN1Encodable element : enveloped.getRecipientInfos()) {
            if (!(RecipientInfo.getInstance(element).getInfo() instanceof KeyTransRecipientInfo)) {
                continue;
            }
            KeyTransRecipientInfo recipient = (KeyTransRecipientInfo) RecipientInfo.getInstance(element).getInfo();
            for (Handles.Cert cert : StoreNatives.certsWithKeys(store)) {
                if (cert.privateKey != null && recipientId(cert.certificate).equals(recipient.getRecipientIdentifier())) {
                    byte[] wrapped = recipient.getEncryptedKey().getOctets();
                    EncryptedContentInfo encrypted = enveloped.getEncryptedContentInfo();
                    byte[] data = encrypted.getEncryptedContent().getOctets();
                    return SymKey.of(encrypted.getContentEncryptionAlgorithm(), "RSA".equals(cert.privateKey.getAlgorithm())
                            ? StoreNatives.rsa(Cipher.DECRYPT_MODE, cert.privateKey, wrapped) : KeyEnvelope.open(cert.privateKey, wrapped))
                            .run(Cipher.DECRYPT_MODE, data, data.length);
                }
            }
        }
        throw new GeneralSecurityException("no recipient of this envelope in the cert store (logged in?)");
    }

    private static long generate(boolean cms2, long hGen, long hCert, String encAlgTag, byte[] content, int length) {
        return child(hGen, () -> new Envelope(ContentInfo.getInstance(envelope(cms2, state(hCert, Handles.Cert.class).certificate,
                encAlgTag, Arrays.copyOf(content, length))), null, 0));
    }

    private static int init(boolean cms2, long h, byte[] der, int length, long store) {
        return code(h, () -> {
            ContentInfo info = contentInfo(Arrays.copyOf(der, length), cms2 ? GM_ENVELOPED : CMSObjectIdentifiers.envelopedData);
            EnvelopedData.getInstance(info.getContent());
            Handles.set(h, new Envelope(info, store == 0 ? null : open(info, store), store));
            return 0;
        });
    }

    private static byte[] content(long h) {
        return call(h, () -> {
            byte[] content = state(h, Envelope.class).content;
            if (content == null) {
                throw new IllegalStateException("envelope not opened with a cert store");
            }
            return content;
        });
    }

    private static long recipCertStore(long h) {
        Long store = call(h, () -> {
            long value = state(h, Envelope.class).store;
            if (value == 0) {
                throw new IllegalStateException("envelope not opened with a cert store");
            }
            return value;
        });
        return store == null ? 0 : store;
    }

    private static byte[] envelopeEncoded(long h, int dType) {
        return call(h, () -> encoded(state(h, Envelope.class).info, dType));
    }

    public static long CMSENVELOPEDGEN_create() {
        return Handles.put(null);
    }

    public static int CMSENVELOPEDGEN_initInstance(long hCsg) {
        return Handles.ok(hCsg);
    }

    /** The values arrive as: recipient cert handle, encryption algorithm tag, content, length. */
    public static long CMSENVELOPEDGEN_generate(long cmsEnvelopedGenHandle, long hRecipientCert, String dataAlg, byte[] content, int dContentLength) {
        return generate(false, cmsEnvelopedGenHandle, hRecipientCert, dataAlg, content, dContentLength);
    }

    public static long CMSENVELOPED_create() {
        return Handles.put(null);
    }

    /** The values arrive as: envelope DER, length, logged-in cert store handle. */
    public static int CMSENVELOPED_initInstance(long cmsEnvelopHandle, byte[] envelopedData, int dEnvelopedDataLength, long hCertStore) {
        return init(false, cmsEnvelopHandle, envelopedData, dEnvelopedDataLength, hCertStore);
    }

    public static int CMSENVELOPED_initInstance1(long cmsEnvelopHandle, byte[] envelopedData, int dEnvelopedData) {
        return init(false, cmsEnvelopHandle, envelopedData, dEnvelopedData, 0);
    }

    /** The host object type changes nothing here. */
    public static int CMSENVELOPED_initInstance2(long cmsEnvelopHandle, byte[] envelopedData, int dEnvelopedDataLength, int dEnvelopedDataType) {
        return init(false, cmsEnvelopHandle, envelopedData, dEnvelopedDataLength, 0);
    }

    public static byte[] CMSENVELOPED_getContent(long cmsEnvelopHandle) {
        return content(cmsEnvelopHandle);
    }

    public static byte[] CMSENVELOPED_getEncoded(long cmsEnvelopHandle) {
        return envelopeEncoded(cmsEnvelopHandle, 1);
    }

    public static byte[] CMSENVELOPED_getEncoded1(long cmsEnvelopHandle, int dType) {
        return envelopeEncoded(cmsEnvelopHandle, dType);
    }

    public static long CMSENVELOPED_getRecipCertStore(long cmsEnvelopHandle) {
        return recipCertStore(cmsEnvelopHandle);
    }

    public static long CMS2ENVELOPEDGEN_create() {
        return Handles.put(null);
    }

    public static int CMS2ENVELOPEDGEN_initInstance(long hCsg) {
        return Handles.ok(hCsg);
    }

    public static long CMS2ENVELOPEDGEN_generate(long cmsEnvelopedGenHandle, long hRecipientCert, String dataAlg, byte[] content, int dContentLength) {
        return generate(true, cmsEnvelopedGenHandle, hRecipientCert, dataAlg, content, dContentLength);
    }

    public static long CMS2ENVELOPED_create() {
        return Handles.put(null);
    }

    public static int CMS2ENVELOPED_initInstance(long cmsEnvelopHandle, byte[] envelopedData, int dEnvelopedDataLength, long hCertStore) {
        return init(true, cmsEnvelopHandle, envelopedData, dEnvelopedDataLength, hCertStore);
    }

    public static int CMS2ENVELOPED_initInstance1(long cmsEnvelopHandle, byte[] envelopedData, int dEnvelopedData) {
        return init(true, cmsEnvelopHandle, envelopedData, dEnvelopedData, 0);
    }

    public static int CMS2ENVELOPED_initInstance2(long cmsEnvelopHandle, byte[] envelopedData, int dEnvelopedDataLength, int dEnvelopedDataType) {
        return init(true, cmsEnvelopHandle, envelopedData, dEnvelopedDataLength, 0);
    }

    public static byte[] CMS2ENVELOPED_getContent(long cmsEnvelopHandle) {
        return content(cmsEnvelopHandle);
    }

    public static byte[] CMS2ENVELOPED_getEncoded1(long cmsEnvelopHandle, int dType) {
        return envelopeEncoded(cmsEnvelopHandle, dType);
    }

    public static long CMS2ENVELOPED_getRecipCertStore(long cmsEnvelopHandle) {
        return recipCertStore(cmsEnvelopHandle);
    }
}
