/*
 * Walks ESACertStore through its life on a local database: create a store on the device unit, log
 * in, generate a CSR and have TestCa issue the certificate. The certificate is then installed,
 * looked up, used to sign and encrypt, filtered, deleted and reopened. createAndLogin and enrol
 * are also used by ESACertificateTest. Key use follows the login state: after a failed login or a
 * logout, certificates cannot sign. Errors are read back from getErrorCode and getErrorMessage
 * after a null or nonzero result.
 */
package com.my.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.my.topesa.CryptoManager;
import com.my.topesa.ErrorCodes;

import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ESACertStoreTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Kept so the restart step can point ESACustomGlobalConfig at the same file.
     */
    private String dbPath;

    @Before
    public void setUp() throws Exception {
        dbPath = dir.newFolder("topnmsa") + "/topnmsaLocal.db";
        TestCa.behindLicence(dbPath);
    }

    /** Creates the store personId on the device unit (admin PIN "admin-pin") and opens it logged in with userPin. */
    static ESACertStore createAndLogin(String personId, String userPin) {
        ESACertDeviceUnit unit = new ESACertDeviceUnit();
        // The no-argument initInstance opens the default unit; the admin PIN set here is the one
        // resetUserPin needs later.
        assertEquals(0, unit.initInstance());
        assertEquals(0, unit.createCertStore(personId, "admin-pin", userPin));
        ESACertStore store = new ESACertStore();
        assertEquals(0, store.initInstance(personId));
        assertEquals(0, store.login(userPin));
        return store;
    }

    /** Enrols an SM2 signing certificate from the store's CSR at ca and returns it as installed. */
    static ESACertificate enrol(ESACertStore store, TestCa ca, String personId, String keyAlg, String hashAlg) throws Exception {
        // The CSR carries a key the store generated, which lets installCert pair the issued
        // certificate with its private key; a certificate for any other key is refused further
        // down.
        X509Certificate issued = ca.issue(store.genCsr("CN=" + personId, keyAlg, hashAlg));
        ESACertificate installed = store.installCert(TestCa.b64(issued));
        assertNotNull(store.getErrorMessage(), installed);
        return installed;
    }

    @Test
    public void enrolsInstallsAndSignsWithSm2() throws Exception {
        ESACertStore store = createAndLogin("p1", "1111");
        TestCa ca = new TestCa("SM2", "Test SM2 CA");
        X509Certificate issued = ca.issue(store.genCsr("CN=p1", "AKA_SM2", "HA_SM3"));
        assertNotNull(store.installCert(TestCa.b64(issued)));
        String[] enc = ca.issueEncryption(issued, false);
        // The signing certificate goes first, then the two strings TestCa returned for the
        // encryption certificate.
        ESACertificate encCert = store.installEncCert1(TestCa.b64(issued), enc[0], enc[1]);
        assertNotNull(store.getErrorMessage(), encCert);

        // The store names certificates by serial in uppercase hex, so the BigInteger is formatted
        // the same way for the lookup.
        String serial = issued.getSerialNumber().toString(16).toUpperCase();
        ESACertificate cert = store.getCert(serial, ca.cert.getSubjectX500Principal().getName());
        assertNotNull(store.getErrorMessage(), cert);
        assertEquals(TestCa.b64(issued), cert.getB64Encoded());
        byte[] data = "to be signed".getBytes(StandardCharsets.UTF_8);
        byte[] signature = cert.signP1("HA_SM3", data);
        assertEquals(0, cert.verifyP1("HA_SM3", data, signature));
        byte[] secret = encCert.encryptP1(data);
        // An empty issuer still finds the certificate by serial, and decrypting with the copy
        // fetched from the store shows that the private key is held there.
        assertArrayEquals(data, store.getCert(encCert.getSerialNumber(), "").decryptP1(secret));

        // a new CSR from the installed certificate: its subject and its key
        String csr = store.genCsr(cert, cert.getSubject(), "HA_SM3");
        assertNotNull(store.getErrorMessage(), csr);
        PKCS10CertificationRequest request = new PKCS10CertificationRequest(Base64.getDecoder().decode(csr));
        assertEquals("CN=p1", request.getSubject().toString());
        // The new request keeps the installed certificate's subject and its exact public key, so
        // no new key pair is made.
        assertArrayEquals(issued.getPublicKey().getEncoded(), request.getSubjectPublicKeyInfo().getEncoded());

        // all survives a restart: the database is read again from its path
        ESACustomGlobalConfig.getInstance().setDefaultDBPath(dbPath);
        ESACertStore reopened = new ESACertStore();
        assertEquals(0, reopened.initInstance("p1"));
        assertEquals(0, reopened.login("1111"));
        assertEquals(2, reopened.getCerts().size());
        assertEquals(0, reopened.getCert(serial, "").verifyP1("HA_SM3", data, reopened.getCert(serial, "").signP1("HA_SM3", data)));
    }

    @Test
    public void pinsGuardTheKeys() throws Exception {
        ESACertStore store = createAndLogin("p2", "1111");
        ESACertificate cert = enrol(store, new TestCa("SM2", "PIN CA"), "p2", "AKA_SM2", "HA_SM3");
        String serial = cert.getSerialNumber();
        byte[] data = {1, 2, 3};

        assertNotEquals(0, store.login("9999"));
        // A wrong PIN also ends the earlier login, so signing and CSR generation fail until a
        // correct login.
        assertTrue(store.getErrorMessage().contains("PIN"));
        assertNull(store.getCert(serial, "").signP1("HA_SM3", data));
        assertNull(store.genCsr("CN=p2", "AKA_SM2", "HA_SM3"));
        assertNotEquals(0, store.getErrorCode());

        // The refused change leaves "1111" in force, which is why the next change with it
        // succeeds.
        assertNotEquals(0, store.changePin("9999", "2222", 2));
        assertEquals(0, store.changePin("1111", "2222", 2));
        assertNotEquals(0, store.login("1111"));
        assertEquals(0, store.login("2222"));
        ESACertificate withKey = store.getCert(serial, "");
        assertNotNull(withKey.signP1("HA_SM3", data));

        assertNotEquals(0, store.resetUserPin("wrong-admin", "3333"));
        // The admin PIN is "admin-pin" from createAndLogin; the reset sets a new user PIN without
        // the old one.
        assertEquals(0, store.resetUserPin("admin-pin", "3333"));
        assertEquals(0, store.login("3333"));
        assertEquals(0, store.logout());
        ESACertificate withoutKey = store.getCert(serial, "");
        // After logout, a freshly fetched certificate cannot sign and carries its own nonzero
        // error code.
        assertNull(withoutKey.signP1("HA_SM3", data));
        assertNotEquals(0, withoutKey.getErrorCode());
    }

    @Test
    public void filtersListsAndDeletes() throws Exception {
        ESACertStore store = createAndLogin("p3", "1111");
        TestCa ca = new TestCa("SM2", "Filter CA");
        X509Certificate issued = ca.issue(store.genCsr("CN=p3", "AKA_SM2", "HA_SM3"));
        store.installCert(TestCa.b64(issued));
        String[] enc = ca.issueEncryption(issued, true);
        ESACertificate encCert = store.installEncCert(TestCa.b64(issued), enc[0], enc[1]);
        assertNotNull(store.getErrorMessage(), encCert);

        // The filter is held by the store: its settings narrow each later getCerts call until
        // clear.
        ESACertFilter filter = store.getCertFilter();
        // Only the encryption certificate has keyEncipherment, so one match, with its serial.
        assertEquals(0, filter.setKeyUsage(org.bouncycastle.asn1.x509.KeyUsage.keyEncipherment));
        List<ESACertificate> found = store.getCerts();
        assertEquals(1, found.size());
        assertEquals(encCert.getSerialNumber(), found.get(0).getSerialNumber());
        filter.clear();
        // Three years is 3 * 365 * 86,400,000 = 94,608,000,000 ms, past the int range, hence the
        // long literal; neither certificate is valid at that time.
        assertEquals(0, filter.setReferenceTime(new Date(System.currentTimeMillis() + 3L * 365 * 86_400_000)));
        assertEquals(0, store.getCerts().size());
        filter.clear();
        // With regex flag 1, the issuer prefix pattern and the subject suffix pattern match both
        // certificates; with flag 0, the same strings match none.
        filter.setRegexFlag(1);
        filter.setIssuer("^CN=Filter");
        filter.setSubject("p3$");
        assertEquals(2, store.getCerts().size());
        filter.setRegexFlag(0);
        assertEquals(0, store.getCerts().size());
        filter.clear();

        assertEquals(0, store.deleteCert(encCert));
        assertEquals(1, store.getCerts().size());
        assertNull(store.getCert(encCert.getSerialNumber(), ""));
        assertNotEquals(0, store.getErrorCode());
        assertNotEquals(0, store.deleteCert(encCert));
    }

    @Test
    public void enrolsRsaAndRefusesBadInput() throws Exception {
        ESACertStore store = createAndLogin("p4", "1111");
        ESACertificate cert = enrol(store, new TestCa("RSA", "RSA CA"), "p4", "AKA_RSA_2048", "HA_SHA256");
        assertEquals("AKA_RSA_2048", cert.getPubKeyAlg());

        assertNull(store.genCsr("CN=p4", "AKA_DSA", "HA_SHA256"));
        assertNotEquals(0, store.getErrorCode());
        assertNull(store.getCert("ABCDEF", ""));
        assertNotEquals(0, store.getErrorCode());
        // Empty subject and empty certificate text are both checked for the exact errInvalidInput
        // code.
        assertNull(store.genCsr("", "AKA_SM2", "HA_SM3"));
        assertEquals(ErrorCodes.errInvalidInput, store.getErrorCode());
        assertNull(store.installCert(""));
        assertEquals(ErrorCodes.errInvalidInput, store.getErrorCode());
        // a certificate whose key pair the store lacks
        assertNull(store.installCert(TestCa.b64(new TestCa("SM2", "Other").cert)));
        assertNotEquals(0, store.getErrorCode());
        assertNotEquals(0, new ESACertStore().initInstance("nobody"));

        CryptoManager.licenseStatus = -1;
        assertEquals(ErrorCodes.errReserved2, new ESACertStore().initInstance("p4"));
    }
}
