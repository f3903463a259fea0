/*
 * Decodes Base64 text to a string using the platform default charset.
 */
package com.cs.bd.buychannel;

import android.util.Base64;

import java.nio.charset.Charset;

public class Base64Decoder {

    public static final Charset DEFAULT_CHARSET = Charset.defaultCharset();

    public static String decodeBase64(String data) {
        // Android's decoder throws IllegalArgumentException on malformed input.
        byte[] decoded = Base64.decode(data, Base64.DEFAULT);
        return new String(decoded, DEFAULT_CHARSET);
    }
}
