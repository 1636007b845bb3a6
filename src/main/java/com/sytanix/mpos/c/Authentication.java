/*
 * Encrypts and decrypts strings with AES, using either a key held in the Android keystore or, as a
 * fallback, a key string from app resources. generateKey creates a 256-bit key, stores it under
 * the alias POSKEY and records the outcome in the KS preference. encrypt and decrypt read that
 * flag on every call to decide which key to load. Text encrypted under one key can therefore only
 * be decrypted while the same key is still the one chosen.
 */
package com.sytanix.mpos.c;

import android.content.Context;
import android.util.Base64;

import app.util.Preferences;

import java.security.Key;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Objects;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Authentication
{
    /**
     * Transformation shared by encrypt and decrypt; both sides must agree on it for output to
     * round-trip.
     */
    public static final String ALGORITHM_AES = "AES/ECB/PKCS5Padding";

    /**
     * Returns the decrypted text, or null when key setup or decryption throws. message is raw
     * cipher bytes, so Base64 output from encrypt must be decoded first.
     */
    public static String decrypt(Context applicationContext, byte[] message) {
        String KEY = null;
        Key storedKey = null;

        boolean keyStoreUsed = Preferences.getBoolean("KS",false);
        if(keyStoreUsed)
        {
            try {
                KeyStore keyStore;
                keyStore = KeyStore.getInstance("AndroidKeyStore");
                keyStore.load(null);
                // requireNonNull turns a missing POSKEY entry into an exception, which sends
                // control to the resource-key fallback.
                storedKey = Objects.requireNonNull(keyStore.getKey("POSKEY", null));
            }
            catch (Exception e) {
                KEY = applicationContext.getString(com.sytanix.mpos.R.string.theKey);
            }
        }else
        {
            KEY = applicationContext.getString(com.sytanix.mpos.R.string.theKey);
        }

        String plainText ="";
        try {
            // The resource string's bytes become the raw AES key, so its byte length must be 16,
            // 24 or 32; any other length makes init throw and the method return null.
            Key skey = storedKey != null ? storedKey : new SecretKeySpec(KEY.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance(ALGORITHM_AES);
            cipher.init(Cipher.DECRYPT_MODE, skey);

            byte decrypted[] = cipher.doFinal(message);
            if (decrypted != null) {
                plainText = new String(decrypted);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            plainText = null;
        }
        return plainText;
    }
    public static String encrypt(Context applicationContext,String message) {
        byte[] iv;

        String KEY = null;
        Key storedKey = null;

        // This runs outside the try, so a null message throws instead of returning null.
        byte[] plainTextBytes = message.getBytes();

        boolean keyStoreUsed = Preferences.getBoolean("KS",false);
        if(keyStoreUsed)
        {
            try {
                KeyStore keyStore;
                keyStore = KeyStore.getInstance("AndroidKeyStore");
                keyStore.load(null);
                storedKey = Objects.requireNonNull(keyStore.getKey("POSKEY", null));
            }
            catch (Exception e) {
                KEY = applicationContext.getString(com.sytanix.mpos.R.string.theKey);
            }
        }else
        {
            KEY = applicationContext.getString(com.sytanix.mpos.R.string.theKey);
        }

        try {
            SecureRandom secureRandom = new SecureRandom();
            iv = new byte[16];
            secureRandom.nextBytes(iv);

            Key skey = storedKey != null ? storedKey : new SecretKeySpec(KEY.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance(ALGORITHM_AES);
            IvParameterSpec ivParams = new IvParameterSpec(iv);
            cipher.init(Cipher.ENCRYPT_MODE, skey);
            byte[] cipherText = cipher.doFinal(plainTextBytes);

            // Base64.DEFAULT breaks lines every 76 characters and adds a trailing newline, so
            // callers that compare or embed the result will see those characters.
            return Base64.encodeToString(cipherText, Base64.DEFAULT);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the new key even when storing it fails; only the KS flag tells later calls whether a
     * keystore copy exists.
     */
    public static SecretKey generateKey(Context applicationContext)
            throws NoSuchAlgorithmException {
        SecureRandom random = new SecureRandom();

        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
        keyGenerator.init(256,random);

        SecretKey key = keyGenerator.generateKey();

        try {
            KeyStore keyStore;
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            keyStore.setKeyEntry("POSKEY", key, null, null);

            // From here on, encrypt and decrypt pick the keystore key instead of the resource key.
            Preferences.putBoolean("KS",true);
        }
        catch (Exception e)
        {
            Preferences.putBoolean("KS",false);
        }

        return key;
    }
}
