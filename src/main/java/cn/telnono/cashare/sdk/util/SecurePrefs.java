/*
 * Keeps strings in a private SharedPreferences file encrypted with SM4. On write, Sm4Util encrypts
 * the value and the result is Base64-encoded without line breaks before storing; reading reverses
 * those steps. The 16-byte key is the first half of a SHA-256 digest of a fixed text.
 * getPreferences must run before secretKey is read, and both accessors call it first, which also
 * rebuilds the key.
 */
package cn.telnono.cashare.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.spec.SecretKeySpec;

public abstract class SecurePrefs {
    /**
     * 用于派生密钥的固定文本，写死在代码中容易被反编译获取
     */
    private static String   secretKeyText = "12345678901234567890";
    private static SharedPreferences preferences;
    /**
     * Null until getPreferences has derived it.
     */
    private static SecretKeySpec secretKey;

    public static SharedPreferences getPreferences(Context context) {
        if (preferences == null) {
            // The context is used only on this first call; later calls reuse the cached instance
            // whatever context they pass.
            preferences = context.getSharedPreferences(SdkSettings.prefsName, Context.MODE_PRIVATE);
        }
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            sha.update(secretKeyText.getBytes("UTF-8"));
            byte[] digest = sha.digest();
            byte[] keyBytes = new byte[16]; // SM4密钥长度为16字节
            System.arraycopy(digest, 0, keyBytes, 0, 16); // 取摘要的前16字节作为密钥

            secretKey = new SecretKeySpec(keyBytes, "SM4");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return preferences;
    }

    /**
     * 从磁盘中获取加密后的字符串，解密后返回明文字符串
     *
     * @param context 上下文
     * @param key     存储键
     * @return 明文字符串，未存储时返回空字符串
     */
    public static String getEncryptedString(Context context, String key) {
        // Calling getPreferences here also sets secretKey before the decrypt below reads it.
        String encryptedText = getPreferences(context).getString(key, "");

        //未存储值时返回空字符串
        if (TextUtils.isEmpty(encryptedText)) {
            return "";
        }
        //先base64解码文本，然后进行分组解密
        byte[] decrypted = Sm4Util.decrypt(Base64.decode(encryptedText, Base64.NO_WRAP), secretKey.getEncoded());
        // Decodes with the platform default charset, the same one the getBytes call uses when
        // writing.
        return new String(decrypted);
    }

    /**
     * 对指定的字符串进行加密，然后以加密后的密文字符串存入到磁盘中
     *
     * @param context 上下文
     * @param key     存储键
     * @param value   明文字符串
     */
    public static void putEncryptedString(Context context, String key, String value) {
        SharedPreferences prefs = getPreferences(context);
        // A null value throws NullPointerException here, before anything is stored.
        byte[] encrypted = Sm4Util.encrypt(value.getBytes(), secretKey.getEncoded());
        String encryptedText = Base64.encodeToString(encrypted, Base64.NO_WRAP);
        // apply writes to disk asynchronously, but the in-memory value is visible to the next read
        // at once.
        prefs.edit().putString(key, encryptedText).apply();
    }
}
