package com.ixnelio.android.utils.crypt;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts values the app stores on the device (credentials, the visitor record) with AES. The key
 * is derived (PBKDF2) from the device's Android id and the package name, with a random salt made
 * on first use and kept in the app's private preferences; each value gets its own random IV,
 * stored in front of the cipher text. The result is Base64 text.
 */
public class EgCrypt {

    private static final String PREFS_FILE = "egcrypt";
    private static final String PREFS_SALT = "salt";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int KEY_BITS = 128;
    private static final int IV_BYTES = 16;
    private static final int ITERATIONS = 1000;

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private static SecretKey sKey;

    /**
     * @return a new unique id
     */
    public static String createUID() {
        return UUID.randomUUID().toString();
    }

    public static String localEncrypt(final Context context, final String plainText) throws GeneralSecurityException {
        final byte[] iv = new byte[IV_BYTES];
        new SecureRandom().nextBytes(iv);
        final Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, getKey(context), new IvParameterSpec(iv));
        final byte[] encrypted = cipher.doFinal(plainText.getBytes(UTF_8));
        final byte[] out = new byte[iv.length + encrypted.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    /**
     * @throws GeneralSecurityException when the text was not made by localEncrypt on this install
     */
    public static String localDecrypt(final Context context, final String cipherText) throws GeneralSecurityException {
        final byte[] in;
        try {
            in = Base64.decode(cipherText, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            throw new GeneralSecurityException("Not an encrypted value", e);
        }
        if (in.length <= IV_BYTES) {
            throw new GeneralSecurityException("Not an encrypted value");
        }
        final Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, getKey(context), new IvParameterSpec(in, 0, IV_BYTES));
        return new String(cipher.doFinal(in, IV_BYTES, in.length - IV_BYTES), UTF_8);
    }

    private static synchronized SecretKey getKey(final Context context) throws GeneralSecurityException {
        if (sKey == null) {
            final SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
            String salt = prefs.getString(PREFS_SALT, null);
            if (salt == null) {
                final byte[] bytes = new byte[16];
                new SecureRandom().nextBytes(bytes);
                salt = Base64.encodeToString(bytes, Base64.NO_WRAP);
                prefs.edit().putString(PREFS_SALT, salt).commit();
            }
            final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            final char[] secret = (context.getPackageName() + ":" + androidId).toCharArray();
            final PBEKeySpec spec = new PBEKeySpec(secret, Base64.decode(salt, Base64.NO_WRAP), ITERATIONS, KEY_BITS);
            final byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
            sKey = new SecretKeySpec(key, "AES");
        }
        return sKey;
    }
}
