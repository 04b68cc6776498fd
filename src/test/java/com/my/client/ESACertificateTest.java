/*
 * Tests ESACertificate both parsed on its own and enrolled in a store. A parsed certificate
 * reports its fields and verifies against its issuer but cannot sign. One enrolled through
 * ESACertStoreTest's helpers signs, verifies, encrypts, decrypts and exports PKCS#12. Results are
 * cross-checked with BouncyCastle through TestCa.BC, showing that the signatures and the export
 * are standard SM3withSM2, SHA256withRSA and PKCS#12.
 */
package com.my.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.my.topesa.CryptoManager;
import com.my.topesa.ESATCA;
import com.my.topesa.ErrorCodes;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ESACertificateTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * JUnit makes a new test object for each test, so the byte flipped in the SM2 test does not
     * reach other tests.
     */
    private final byte[] data = "message to sign and seal".getBytes(StandardCharsets.UTF_8);

    @Before
    public void setUp() throws Exception {
        TestCa.behindLicence(dir.newFolder() + "/topnmsaLocal.db");
    }

    /**
     * Verifies with the JCA Signature class, outside ESACertificate, as an independent check of
     * the signature bytes.
     */
    private static boolean bcVerifies(String alg, X509Certificate cert, byte[] data, byte[] signature) throws Exception {
        Signature verifier = Signature.getInstance(alg, TestCa.BC);
        verifier.initVerify(cert.getPublicKey());
        verifier.update(data);
        return verifier.verify(signature);
    }

    @Test
    public void readsFieldsAndVerifiesAgainstItsIssuer() throws Exception {
        TestCa ca = new TestCa("SM2", "Fields CA");
        // The key pair exists only here, so the parsed certificate has no private key anywhere.
        X509Certificate issued = ca.issue(new X500Name("CN=alice,O=Org"), TestCa.generate("SM2").getPublic(), KeyUsage.digitalSignature);
        ESACertificate cert = new ESACertificate();
        assertEquals(0, cert.initInstance(TestCa.b64(issued)));
        assertEquals(issued.getSerialNumber().toString(16).toUpperCase(), cert.getSerialNumber());
        assertEquals("CN=alice,O=Org", cert.getSubject());
        assertEquals("CN=Fields CA", cert.getIssuer());
        assertEquals(issued.getNotBefore(), cert.getNotBefore());
        assertEquals(issued.getNotAfter(), cert.getNotAfter());
        assertEquals(ESATCA.SA_SM3_SM2, cert.getSignAlg());
        assertEquals("AKA_SM2", cert.getPubKeyAlg());
        assertEquals(TestCa.b64(issued), cert.getB64Encoded());

        assertEquals(0, cert.verify(TestCa.b64(ca.cert)));
        // A second CA with the same name but a new key is refused, so verification uses the
        // issuer's key, not only its name.
        assertNotEquals(0, cert.verify(TestCa.b64(new TestCa("SM2", "Fields CA").cert)));
        assertNotEquals(0, cert.getErrorCode());

        // a parsed certificate has no private key to sign with
        assertNull(cert.signP1("HA_SM3", data));
        assertNotEquals(0, cert.getErrorCode());
        assertEquals(ErrorCodes.errInvalidInput, new ESACertificate().initInstance(""));
        // Text that does not parse as a certificate fails with some nonzero code; only the empty
        // string is checked for errInvalidInput.
        assertNotEquals(0, new ESACertificate().initInstance("bm90IGEgY2VydA=="));
        CryptoManager.licenseStatus = -1;
        assertEquals(ErrorCodes.errReserved2, new ESACertificate().initInstance(TestCa.b64(issued)));
    }

    @Test
    public void signsEncryptsAndExportsWithSm2() throws Exception {
        ESACertStore store = ESACertStoreTest.createAndLogin("c1", "1111");
        TestCa ca = new TestCa("SM2", "SM2 CA");
        ESACertificate cert = ESACertStoreTest.enrol(store, ca, "c1", "AKA_SM2", "HA_SM3");

        byte[] signature = cert.signP1("HA_SM3", data);
        assertEquals(0, cert.verifyP1("HA_SM3", data, signature));
        // BouncyCastle's SM3WITHSM2 accepts what signP1 produced.
        assertTrue(bcVerifies("SM3WITHSM2", parse(cert.getB64Encoded()), data, signature));
        // Flips the lowest bit of the first byte, 'm' 0x6D to 0x6C, so verification must fail.
        data[0] ^= 1;
        assertNotEquals(0, cert.verifyP1("HA_SM3", data, signature));
        assertNotEquals(0, cert.getErrorCode());

        // e is the SM3 digest of the changed data; signHash takes this digest, and verifyHash
        // refuses the raw data in its place.
        byte[] e = MessageDigest.getInstance("SM3", TestCa.BC).digest(data);
        byte[] hashSignature = cert.signHash("HA_SM3", e);
        assertEquals(0, cert.verifyHash("HA_SM3", e, hashSignature));
        assertNotEquals(0, cert.verifyHash("HA_SM3", data, hashSignature));

        byte[] sealed = cert.encryptP1(data);
        assertArrayEquals(data, cert.decryptP1(sealed));
        assertNull(cert.encryptP1(new byte[0]));
        assertEquals(ErrorCodes.errInvalidInput, cert.getErrorCode());

        // The export must hold the same certificate and its private key: the key loaded back signs
        // data that verifyP1 accepts.
        byte[] p12 = cert.exportP12WithP12Pwd("p12-pass");
        KeyStore keyStore = KeyStore.getInstance("PKCS12", TestCa.BC);
        keyStore.load(new ByteArrayInputStream(p12), "p12-pass".toCharArray());
        String alias = keyStore.aliases().nextElement();
        assertEquals(parse(cert.getB64Encoded()), keyStore.getCertificate(alias));
        Signature signer = Signature.getInstance("SM3WITHSM2", TestCa.BC);
        signer.initSign((java.security.PrivateKey) keyStore.getKey(alias, "p12-pass".toCharArray()));
        signer.update(data);
        assertEquals(0, cert.verifyP1("HA_SM3", data, signer.sign()));
    }

    @Test
    public void signsAndEncryptsWithRsa() throws Exception {
        ESACertStore store = ESACertStoreTest.createAndLogin("c2", "1111");
        ESACertificate cert = ESACertStoreTest.enrol(store, new TestCa("RSA", "RSA CA"), "c2", "AKA_RSA_2048", "HA_SHA256");
        X509Certificate x509 = parse(cert.getB64Encoded());

        byte[] signature = cert.signP1("HA_SHA256", data);
        assertTrue(bcVerifies("SHA256WITHRSA", x509, data, signature));
        assertEquals(0, cert.verifyP1("HA_SHA256", data, signature));
        byte[] hashSignature = cert.signHash("HA_SHA256", MessageDigest.getInstance("SHA-256").digest(data));
        // Signing the SHA-256 digest gives byte-for-byte the same result as signP1 on the data, so
        // RSA signing here is deterministic.
        assertArrayEquals(signature, hashSignature);
        // Thirty-two zero bytes have SHA-256's length but are the wrong digest, so verification
        // fails.
        assertNotEquals(0, cert.verifyHash("HA_SHA256", new byte[32], hashSignature));

        assertArrayEquals(data, cert.decryptP1(cert.encryptP1(data)));
    }

    private static X509Certificate parse(String b64) throws Exception {
        // Decodes the Base64 and parses the DER bytes as an X.509 certificate with the
        // BouncyCastle provider.
        return (X509Certificate) java.security.cert.CertificateFactory.getInstance("X.509", TestCa.BC)
                .generateCertificate(new ByteArrayInputStream(java.util.Base64.getDecoder().decode(b64)));
    }
}
