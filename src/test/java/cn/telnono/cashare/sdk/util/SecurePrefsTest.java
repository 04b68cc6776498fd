/*
 * Checks that SecurePrefs.putEncryptedString writes something other than the plaintext into the
 * SdkSettings.prefsName preferences. It also checks that getEncryptedString returns the original
 * text, non-ASCII characters included, and that a key never written reads as an empty string.
 */
package cn.telnono.cashare.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SecurePrefsTest {

    @Test
    public void storesCiphertextAndReadsBackPlaintext() {
        Context context = RuntimeEnvironment.getApplication();
        SecurePrefs.putEncryptedString(context, "k", "http://127.0.0.1:8080/平台");
        // Read raw, past SecurePrefs, to see the stored form.
        String stored = context.getSharedPreferences(SdkSettings.prefsName, Context.MODE_PRIVATE).getString("k", "");
        assertNotEquals("http://127.0.0.1:8080/平台", stored);
        assertEquals("http://127.0.0.1:8080/平台", SecurePrefs.getEncryptedString(context, "k"));
        assertEquals("", SecurePrefs.getEncryptedString(context, "missing"));
    }
}
