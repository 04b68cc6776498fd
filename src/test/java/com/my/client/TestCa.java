package com.my.client;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequest;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.util.Base64;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.my.topesa.CryptoManager;

import topnesa.KeyEnvelope;

/**
 * A small certificate authority for tests, on BouncyCastle: an SM2 (SM3withSM2) or RSA
 * (SHA256withRSA) root that checks CSRs and issues certificates from them, and hands out SM2
 * encryption certificates with their private key sealed to the signing key as the platform does.
 */
public final class TestCa {

    /** Where a passed licence check leaves the program (licensed, no stored error), with the stores at dbPath. */
    static void behindLicence(String dbPath) {
        CryptoManager.licenseStatus = 0;
        CryptoManager.getInstance().resetError();
        ESACustomGlobalConfig.getInstance().setDefaultDBPath(dbPath);
    }

    public static final Provider BC = new BouncyCastleProvider();

    public final KeyPair keys;
    public final X509Certificate cert;

    /** alg "SM2" or "RSA"; the root's subject is "CN=" + name. */
    public TestCa(String alg, String name) throws Exception {
        keys = generate(alg);
        cert = issue(new X500Name("CN=" + name), keys.getPublic(), KeyUsage.keyCertSign | KeyUsage.cRLSign);
    }

    public static KeyPair generate(String alg) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance(alg.equals("SM2") ? "EC" : "RSA", BC);
        if (alg.equals("SM2")) {
            generator.initialize(new ECGenParameterSpec("sm2p256v1"));
        } else {
            generator.initialize(2048);
        }
        return generator.generateKeyPair();
    }

    /** Checks the Base64 PKCS#10 request's signature and issues a signing certificate to its subject and key. */
    public X509Certificate issue(String b64Csr) throws Exception {
        JcaPKCS10CertificationRequest csr = new JcaPKCS10CertificationRequest(Base64.getDecoder().decode(b64Csr)).setProvider(BC);
        if (!csr.isSignatureValid(new JcaContentVerifierProviderBuilder().setProvider(BC).build(csr.getPublicKey()))) {
            throw new IllegalArgumentException("CSR signature does not verify");
        }
        return issue(csr.getSubject(), csr.getPublicKey(), KeyUsage.digitalSignature | KeyUsage.nonRepudiation);
    }

    public X509Certificate issue(X500Name subject, PublicKey key, int keyUsage) throws Exception {
        X500Name issuer = cert == null ? subject : X500Name.getInstance(cert.getSubjectX500Principal().getEncoded());
        long now = System.currentTimeMillis();
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(issuer, new BigInteger(64, new SecureRandom()),
                new Date(now - 60_000), new Date(now + 365L * 86_400_000), subject, key);
        builder.addExtension(Extension.keyUsage, true, new KeyUsage(keyUsage));
        String sigAlg = keys.getPublic().getAlgorithm().equals("RSA") ? "SHA256WITHRSA" : "SM3WITHSM2";
        return new JcaX509CertificateConverter().setProvider(BC)
                .getCertificate(builder.build(new JcaContentSignerBuilder(sigAlg).setProvider(BC).build(keys.getPrivate())));
    }

    /**
     * An SM2 encryption certificate for signCert's subject and its PKCS#8 private key for the
     * holder of signCert's key: {Base64 certificate, Base64 envelope sealed to signCert's key} (as
     * installEncCert1 takes them), or when wrapped {Base64 certificate, the params installEncCert
     * takes: the key under AES-128-CBC, the AES key sealed to signCert's key, the IV}.
     */
    public String[] issueEncryption(X509Certificate signCert, boolean wrapped) throws Exception {
        KeyPair pair = generate("SM2");
        X509Certificate enc = issue(X500Name.getInstance(signCert.getSubjectX500Principal().getEncoded()), pair.getPublic(),
                KeyUsage.keyEncipherment | KeyUsage.dataEncipherment);
        Base64.Encoder b64 = Base64.getEncoder();
        byte[] key = pair.getPrivate().getEncoded();
        if (!wrapped) {
            return new String[] {b64(enc), b64.encodeToString(KeyEnvelope.seal(signCert.getPublicKey(), key))};
        }
        byte[] secret = new byte[16];
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(secret);
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding", BC);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(secret, "AES"), new IvParameterSpec(iv));
        return new String[] {b64(enc), "encPrivateKeyUser=" + b64.encodeToString(cipher.doFinal(key))
                + "&userSeal=" + b64.encodeToString(KeyEnvelope.seal(signCert.getPublicKey(), secret))
                + "&userCipher=AES128&userIV=" + b64.encodeToString(iv)};
    }

    public static String b64(X509Certificate cert) throws Exception {
        return Base64.getEncoder().encodeToString(cert.getEncoded());
    }
}
