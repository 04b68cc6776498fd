/*
 * Each test sets up a logged-in store through the ESACertStoreTest helpers and certifies a key
 * with a TestCa root. It then has an ESACertificate produce signed data or an envelope, and reads
 * the bytes back with ESACMSSignData, ESACMSEnvelopeData, ESACMS2EnvelopeData or
 * ESAZSM3MessageDigest. Each test checks the good path first and then the refusals. A failure
 * shows as a non-zero int code or a null result, with getErrorCode and getErrorMessage giving the
 * cause.
 */
package com.my.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.my.topesa.CryptoManager;
import com.my.topesa.ErrorCodes;

import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** PKCS#7 signed data, envelopes and SM3 with Z through the com.my.client classes, with certificates from a store. */
@RunWith(RobolectricTestRunner.class)
public class ESACmsTest {

    /**
     * These are 21 UTF-8 bytes, so once padded they fill two 16-byte cipher blocks; the streamed
     * ZSM3 test splits them into "tid-1234 " and "to be signed".
     */
    private static final byte[] DATA = "tid-1234 to be signed".getBytes(StandardCharsets.UTF_8);

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // A new temporary folder per test gives each test its own store database. behindLicence
        // also sets licenseStatus back to 0, undoing any earlier test that set it to -1.
        TestCa.behindLicence(dir.newFolder("topnmsa") + "/topnmsaLocal.db");
    }

    /** A logged-in store personId with an SM2 signing certificate and an SM2 encryption certificate; returns the latter. */
    private static ESACertificate sm2EncCert(ESACertStore store, String personId) throws Exception {
        TestCa ca = new TestCa("SM2", "CMS CA");
        // Each call builds its own SM2 root, so two stores certified in one test, as in
        // encryptP7OpensOnlyWithTheRecipientsLoggedInStore, hang under different CAs.
        X509Certificate issued = ca.issue(store.genCsr("CN=" + personId, "AKA_SM2", "HA_SM3"));
        assertNotNull(store.installCert(TestCa.b64(issued)));
        // With wrapped false, enc[0] is the encryption certificate and enc[1] its private key
        // sealed with KeyEnvelope to the signing certificate's public key. installEncCert1 takes
        // these two after the signing certificate.
        String[] enc = ca.issueEncryption(issued, false);
        ESACertificate encCert = store.installEncCert1(TestCa.b64(issued), enc[0], enc[1]);
        assertNotNull(store.getErrorMessage(), encCert);
        return encCert;
    }

    /** cert.signP7 over DATA, parsed back. */
    private static ESACMSSignData signP7(ESACertificate cert, String hashAlg, boolean detached) {
        // With detached false the PKCS#7 carries DATA itself; with true it leaves DATA out, so a
        // verifier must be handed the content.
        byte[] p7 = cert.signP7(hashAlg, DATA, detached);
        assertNotNull(cert.getErrorMessage(), p7);
        ESACMSSignData signed = new ESACMSSignData();
        assertEquals(0, signed.initInstance(p7));
        return signed;
    }

    @Test
    public void signP7AttachedIsParsedVerifiedAndNamesItsSigner() throws Exception {
        ESACertStore store = ESACertStoreTest.createAndLogin("s1", "1111");
        ESACertificate cert = ESACertStoreTest.enrol(store, new TestCa("SM2", "Sign CA"), "s1", "AKA_SM2", "HA_SM3");
        ESACMSSignData signed = signP7(cert, "HA_SM3", false);
        assertTrue(signed.containContent());
        assertArrayEquals(DATA, signed.getContent());
        // verify takes the content even when it is attached, and any other message must give a
        // non-zero code.
        assertEquals(0, signed.verify(DATA));
        assertNotEquals(0, signed.verify("other".getBytes(StandardCharsets.UTF_8)));
        // The signer certificate is read back out of the parsed PKCS#7 and matched to the signing
        // certificate by serial number.
        assertEquals(cert.getSerialNumber(), signed.getSignerCert().getSerialNumber());
    }

    @Test
    public void signP7DetachedWithRsaVerifiesOnlyOverItsContent() throws Exception {
        ESACertStore store = ESACertStoreTest.createAndLogin("s2", "1111");
        ESACertificate cert = ESACertStoreTest.enrol(store, new TestCa("RSA", "RSA CA"), "s2", "AKA_RSA_2048", "HA_SHA256");
        ESACMSSignData signed = signP7(cert, "HA_SHA256", true);
        assertFalse(signed.containContent());
        assertNull(signed.getContent());
        // Asking for content that is not there is itself an error, kept in the error code.
        assertNotEquals(0, signed.getErrorCode());
        assertEquals(0, signed.verify(DATA));
        assertEquals(cert.getSubject(), signed.getSignerCert().getSubject());

        // a tampered signature, a signature made without the key, garbage and no licence are refused
        byte[] p7 = signed.getEncoded(true);
        byte[] tampered = p7.clone();
        tampered[tampered.length - 1] ^= 1; // the last byte of the signature
        ESACMSSignData bad = new ESACMSSignData();
        // Parsing still succeeds because the structure is intact; only the signature check inside
        // verify fails.
        assertEquals(0, bad.initInstance(tampered));
        assertNotEquals(0, bad.verify(DATA));
        assertEquals(0, store.logout());
        // After logout, the certificate fetched again from the store can no longer sign: signP7
        // returns null and leaves a non-zero error code.
        ESACertificate noKey = store.getCert(cert.getSerialNumber(), "");
        assertNull(noKey.signP7("HA_SHA256", DATA, true));
        assertNotEquals(0, noKey.getErrorCode());
        // Three bytes that form no PKCS#7 structure are refused at initInstance.
        assertNotEquals(0, new ESACMSSignData().initInstance(new byte[] {1, 2, 3}));
        // With licenseStatus at -1, even the valid p7 is refused with errReserved2; setUp resets
        // the status before the next test.
        CryptoManager.licenseStatus = -1;
        assertEquals(ErrorCodes.errReserved2, new ESACMSSignData().initInstance(p7));
    }

    @Test
    public void encryptP7OpensOnlyWithTheRecipientsLoggedInStore() throws Exception {
        ESACertStore store = ESACertStoreTest.createAndLogin("e1", "1111");
        ESACertificate encCert = sm2EncCert(store, "e1");
        // The envelope is made from the encryption certificate alone, with SM4 in CBC mode.
        byte[] envelope = encCert.encryptP7("SEA_SM4_CBC", DATA);
        assertNotNull(encCert.getErrorMessage(), envelope);

        ESACMSEnvelopeData opened = new ESACMSEnvelopeData();
        // Opening the envelope needs the store that holds the encryption private key, and that
        // store must be logged in.
        assertEquals(0, opened.initInstance(envelope, store));
        assertArrayEquals(DATA, opened.getContent());
        // getEncoded(true) returns exactly the bytes the envelope was parsed from.
        assertArrayEquals(envelope, opened.getEncoded(true));
        ESACertStore recipient = opened.getRecipCertStore();
        assertNotNull(opened.getErrorMessage(), recipient);
        // Two certificates, matching the signing and encryption certificates that sm2EncCert
        // installed in store.
        assertEquals(2, recipient.getCerts().size());

        ESACertStore other = ESACertStoreTest.createAndLogin("e2", "2222");
        sm2EncCert(other, "e2");
        // A second store, logged in and holding its own SM2 pair, cannot open an envelope made for
        // the first store.
        assertNotEquals(0, new ESACMSEnvelopeData().initInstance(envelope, other));
        assertEquals(0, store.logout());
        // The right store is refused as well while it is logged out.
        assertNotEquals(0, new ESACMSEnvelopeData().initInstance(envelope, store));
        // In CBC mode each decrypted block is XORed with the previous ciphertext block. Flipping
        // the last byte of the second-to-last 16-byte block (length - 17) therefore flips only the
        // final plaintext byte.
        byte[] tampered = envelope.clone();
        tampered[tampered.length - 17] ^= 1; // the padding byte of the last CBC block
        // Logging back in before opening makes sure the refusal comes from the tampered byte and
        // not from a logged-out store.
        assertEquals(0, store.login("1111"));
        assertNotEquals(0, new ESACMSEnvelopeData().initInstance(tampered, store));
    }

    @Test
    public void encryptP7ToRsaRecipient() throws Exception {
        ESACertStore store = ESACertStoreTest.createAndLogin("e3", "1111");
        // An RSA signing certificate also works as the envelope recipient; here the content is
        // encrypted with AES-128 in ECB mode.
        ESACertificate cert = ESACertStoreTest.enrol(store, new TestCa("RSA", "RSA CA"), "e3", "AKA_RSA_2048", "HA_SHA256");
        ESACMSEnvelopeData opened = new ESACMSEnvelopeData();
        assertEquals(0, opened.initInstance(cert.encryptP7("SEA_AES128_ECB", DATA), store));
        assertArrayEquals(DATA, opened.getContent());
    }

    @Test
    public void cms2EnvelopeOpensWithTheStoreAndNotWithout() throws Exception {
        ESACertStore store = ESACertStoreTest.createAndLogin("e4", "1111");
        ESACertificate encCert = sm2EncCert(store, "e4");
        // encryptP7_ex produces the CMS2 form, which is read back by ESACMS2EnvelopeData instead
        // of ESACMSEnvelopeData.
        byte[] envelope = encCert.encryptP7_ex("SEA_SM4_ECB", DATA);
        assertNotNull(encCert.getErrorMessage(), envelope);

        ESACMS2EnvelopeData opened = new ESACMS2EnvelopeData();
        assertEquals(0, opened.initInstance(envelope, store));
        assertArrayEquals(DATA, opened.getContent());
        assertNotNull(opened.getRecipCertStore());

        ESACMS2EnvelopeData parsed = new ESACMS2EnvelopeData();
        // Without a store, initInstance only parses. The bytes re-encode unchanged, but there is
        // no content and no recipient store, and getContent records an error.
        assertEquals(0, parsed.initInstance(envelope));
        assertArrayEquals(envelope, parsed.getEncoded(true));
        assertNull(parsed.getContent());
        assertNotEquals(0, parsed.getErrorCode());
        assertNull(parsed.getRecipCertStore());
        // 0x30 0x00 is an empty DER SEQUENCE, which is refused as an envelope.
        assertNotEquals(0, new ESACMS2EnvelopeData().initInstance(new byte[] {0x30, 0x00}));
        // An algorithm name the method does not accept gives null instead of an envelope.
        assertNull(encCert.encryptP7_ex("SEA_UNKNOWN", DATA));
    }

    @Test
    public void zsm3DigestIsTheHashAnSm2SignatureSigns() throws Exception {
        ESACertStore store = ESACertStoreTest.createAndLogin("z1", "1111");
        ESACertificate cert = ESACertStoreTest.enrol(store, new TestCa("SM2", "Z CA"), "z1", "AKA_SM2", "HA_SM3");
        ESAZSM3MessageDigest zsm3 = new ESAZSM3MessageDigest();
        // The Base64 certificate supplies the SM2 public key from which Z is computed, so the
        // digest depends on this signer and not only on the message.
        assertEquals(0, zsm3.initInstance(cert.getB64Encoded()));
        byte[] e = zsm3.digest(DATA);
        // An SM3 hash is 32 bytes.
        assertEquals(32, e.length);
        // SM3withSM2 signs SM3(Z || M): the signature verifies as a signature of that hash
        assertEquals(0, cert.verifyHash("HA_SM3", e, cert.signP1("HA_SM3", DATA)));
        // doInit starts a fresh streamed run. The two doUpdate parts concatenate to DATA, so
        // doFinal must equal the one-shot value e.
        assertEquals(0, zsm3.doInit());
        assertEquals(0, zsm3.doUpdate("tid-1234 ".getBytes(StandardCharsets.UTF_8)));
        assertEquals(0, zsm3.doUpdate("to be signed".getBytes(StandardCharsets.UTF_8)));
        assertArrayEquals(e, zsm3.doFinal());
        // Empty input gives null and errInvalidInput, the same as for ESAMessageDigest.
        assertNull(zsm3.digest(new byte[0]));
        assertEquals(ErrorCodes.errInvalidInput, zsm3.getErrorCode());
        // A string that is not a Base64 certificate is refused at initInstance.
        assertNotEquals(0, new ESAZSM3MessageDigest().initInstance("not a certificate"));
    }
}
