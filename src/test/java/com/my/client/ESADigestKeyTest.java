/*
 * Checks ESAMessageDigest, ESAHMac and ESASecretKey against fixed hex answers. Each digest and the
 * HMAC run twice: once through the one-shot call and once through doInit, doUpdate and doFinal on
 * the same object, and both runs must give the same bytes. Each key must decrypt what it
 * encrypted, including through a second key built from its exported bytes and IV. A refusal shows
 * as a null result or a non-zero code, and getErrorCode names the cause.
 */
package com.my.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.my.topesa.CryptoManager;
import com.my.topesa.ErrorCodes;

import org.bouncycastle.util.encoders.Hex;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** Digests, HMAC and symmetric keys through the com.my.client classes, against published vectors. */
@RunWith(RobolectricTestRunner.class)
public class ESADigestKeyTest {

    /**
     * Three bytes, so every cipher in these tests pads them to a single 16-byte block.
     */
    private static final byte[] ABC = "abc".getBytes(StandardCharsets.UTF_8);

    @Before
    public void licensed() {
        // licenseStatus is static, and digestRefusesUnknownAlgorithmEmptyInputAndNoLicence sets it
        // to -1, so each test first puts it back to 0.
        CryptoManager.licenseStatus = 0;
    }

    @Test
    public void digestsOneShotAndStreamed() {
        // These are digests of "abc". Each hex string has two characters per byte, so the expected
        // result sizes are 32, 20, 32 and 16 bytes.
        String[][] vectors = {
                {"HA_SM3", "66c7f0f462eeedd9d1f2d46bdc10e4e24167c4875cf2f7a2297da02b8f4ba8e0"},
                {"HA_SHA1", "a9993e364706816aba3e25717850c26c9cd0d89d"},
                {"HA_SHA256", "ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad"},
                {"HA_MD5", "900150983cd24fb0d6963f7d28e17f72"}};
        for (String[] vector : vectors) {
            ESAMessageDigest md = new ESAMessageDigest();
            assertEquals(0, md.initInstance(vector[0]));
            assertEquals(vector[1], Hex.toHexString(md.digest(ABC)));
            assertEquals(vector[1].length() / 2, md.getResultSize());
            // The streamed run reuses the object right after a one-shot digest, so doInit has to
            // start a fresh computation.
            assertEquals(0, md.doInit());
            // "ab" followed by "c" feeds the same three bytes as ABC.
            assertEquals(0, md.doUpdate("ab".getBytes(StandardCharsets.UTF_8)));
            assertEquals(0, md.doUpdate("c".getBytes(StandardCharsets.UTF_8)));
            assertEquals(vector[1], Hex.toHexString(md.doFinal()));
        }
    }

    @Test
    public void digestRefusesUnknownAlgorithmEmptyInputAndNoLicence() {
        ESAMessageDigest md = new ESAMessageDigest();
        // HA_SHA512 is not an accepted name, and the failure also fills in the error message.
        assertNotEquals(0, md.initInstance("HA_SHA512"));
        assertFalse(md.getErrorMessage().isEmpty());
        // The same object can be initialised again after a failed initInstance.
        assertEquals(0, md.initInstance("HA_SM3"));
        // An empty message gives null and errInvalidInput, not the digest of nothing.
        assertNull(md.digest(new byte[0]));
        assertEquals(ErrorCodes.errInvalidInput, md.getErrorCode());

        CryptoManager.licenseStatus = -1;
        // With licenseStatus at -1, both classes stop at initInstance with errReserved2.
        assertEquals(ErrorCodes.errReserved2, new ESAMessageDigest().initInstance("HA_SM3"));
        assertEquals(ErrorCodes.errReserved2, new ESASecretKey().initInstance("SEA_SM4_ECB"));
    }

    @Test
    public void hmacOneShotAndStreamed() {
        // RFC 4231 test case 2
        ESAHMac hmac = new ESAHMac();
        assertEquals(0, hmac.initInstance("HA_SHA256", "Jefe".getBytes(StandardCharsets.UTF_8)));
        String expected = "5bdcc146bf60754e6a042426089575c75a003f089d2739839dec58b964ec3843";
        assertEquals(expected, Hex.toHexString(hmac.hmac("what do ya want for nothing?".getBytes(StandardCharsets.UTF_8))));
        assertEquals(0, hmac.doInit());
        // The message is split in two; the parts concatenate to the one-shot input, so doFinal
        // must match the expected value.
        assertEquals(0, hmac.doUpdate("what do ya want ".getBytes(StandardCharsets.UTF_8)));
        assertEquals(0, hmac.doUpdate("for nothing?".getBytes(StandardCharsets.UTF_8)));
        assertEquals(expected, Hex.toHexString(hmac.doFinal()));
        // An unknown hash name is refused for HMAC as well.
        assertNotEquals(0, new ESAHMac().initInstance("HA_UNKNOWN", ABC));
    }

    @Test
    public void generatedKeysEncryptThenDecrypt() {
        // Each of the four names is a 16-byte block cipher with a 16-byte key, and
        // initInstance(alg) creates the key.
        for (String alg : new String[] {"SEA_SM4_ECB", "SEA_SM4_CBC", "SEA_AES128_ECB", "SEA_AES128_CBC"}) {
            ESASecretKey key = new ESASecretKey();
            assertEquals(0, key.initInstance(alg));
            assertEquals(alg, key.getAlg());
            assertEquals(16, key.getEncoded().length);
            byte[] cipherText = key.encrypt(ABC);
            // The 3 bytes of ABC pad to one 16-byte block, so the ciphertext is 16 bytes in every
            // mode.
            assertEquals(16, cipherText.length);
            assertArrayEquals(ABC, key.decrypt(cipherText));
            // the same key and IV given back decrypt it too
            ESASecretKey again = new ESASecretKey();
            // For ECB keys getIV returns null, and initInstance accepts that null as the IV.
            assertEquals(0, again.initInstance(alg, key.getEncoded(), key.getIV()));
            assertArrayEquals(ABC, again.decrypt(cipherText));
            // CBC keys carry an IV; ECB keys have none.
            assertEquals(alg.endsWith("CBC"), key.getIV() != null);
        }
    }

    @Test
    public void givenKeysMatchPublishedVectors() {
        // GB/T 32907 SM4 example and FIPS-197 C.1 AES-128: first ECB block, then the padding block
        byte[] sm4 = Hex.decode("0123456789abcdeffedcba9876543210");
        ESASecretKey key = new ESASecretKey();
        assertEquals(0, key.initInstance("SEA_SM4_ECB", sm4, null));
        // In the SM4 example the key is also the plaintext. Encrypting 16 bytes gives 32, the
        // second block being padding, so only the first block is compared with the vector.
        byte[] cipherText = key.encrypt(sm4);
        assertEquals("681edf34d206965e86b3e94f536e4246", Hex.toHexString(Arrays.copyOf(cipherText, 16)));
        // Decryption strips the padding block and returns the original 16 bytes.
        assertArrayEquals(sm4, key.decrypt(cipherText));

        ESASecretKey aes = new ESASecretKey();
        // With an all-zero IV the first CBC block is E(P XOR 0) = E(P), so the FIPS-197 ECB vector
        // also applies in CBC mode.
        assertEquals(0, aes.initInstance("SEA_AES128_CBC", Hex.decode("000102030405060708090a0b0c0d0e0f"), new byte[16]));
        assertEquals("69c4e0d86a7b0430d8cdb78070b4c55a",
                Hex.toHexString(Arrays.copyOf(aes.encrypt(Hex.decode("00112233445566778899aabbccddeeff")), 16)));
    }

    @Test
    public void keysRefuseWrongKeyTamperedDataAndBadInput() {
        ESASecretKey key = new ESASecretKey();
        assertEquals(0, key.initInstance("SEA_SM4_CBC", Hex.decode("0123456789abcdeffedcba9876543210"), new byte[16]));
        byte[] cipherText = key.encrypt(ABC);
        ESASecretKey other = new ESASecretKey();
        assertEquals(0, other.initInstance("SEA_SM4_CBC", Hex.decode("00000000000000000000000000000001"), new byte[16]));
        // Decrypting with a different key gives null and an error code instead of wrong bytes.
        assertNull(other.decrypt(cipherText));
        assertNotEquals(0, other.getErrorCode());
        // 15 bytes is not a whole number of 16-byte blocks, so decryption is refused.
        assertNull(key.decrypt(Arrays.copyOf(cipherText, 15)));
        assertNotEquals(0, key.getErrorCode());
        // Empty plaintext is refused with errInvalidInput.
        assertNull(key.encrypt(new byte[0]));
        assertEquals(ErrorCodes.errInvalidInput, key.getErrorCode());
        // A later successful call clears the error code back to 0.
        assertNotNull(key.encrypt(ABC));
        assertEquals(0, key.getErrorCode());

        // A 5-byte key is the wrong length for SM4, which needs a 16-byte key.
        assertNotEquals(0, new ESASecretKey().initInstance("SEA_SM4_ECB", new byte[5], null));
        // SEA_SM1_ECB is not an accepted algorithm name.
        assertNotEquals(0, new ESASecretKey().initInstance("SEA_SM1_ECB"));
    }
}
