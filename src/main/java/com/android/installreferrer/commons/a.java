package com.android.installreferrer.commons;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The project's own static helpers, merged into one class by R8 (not Google's install-referrer library).
 */
public class a {

    /**
     * DES key from a key string
     */
    public static Key Z(String key) {
        try {
            return SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalArgumentException("bad DES key", e);
        }
    }

    /**
     * DES decrypt
     */
    public static byte[] l(byte[] data, Key key) throws Exception {
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return cipher.doFinal(data);
    }

    /**
     * Request signature: HMAC-SHA256 of method, path, query and body (one per line) under the sign
     * key, Base64 URL-safe without padding.
     */
    public static String X(String method, String path, String signKey, String query, String body) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(signKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            String content = method + "\n" + (path == null ? "" : path) + "\n" + query + "\n" + (body == null ? "" : body);
            byte[] sign = mac.doFinal(content.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(sign, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (Exception e) {
            return "";
        }
    }
}
