package com.cs.bd.commerce.util.http;

import com.cs.bd.commerce.util.AdCommerceUtils;

/**
 * Turns the bytes of a response into its text: read as UTF-8, then, when a DES key is set,
 * Base64-decoded and DES-decrypted under it.
 */
public class ResponseDecoder {

    /**
     * Null or empty: the reply is plain text.
     */
    public String desKey;

    /**
     * @param gzip whether the server compresses the reply; the connection hands it over already
     *             unzipped, so nothing is left to do for it here
     */
    public ResponseDecoder(boolean gzip) {
    }

    public String decode(byte[] data) throws Exception {
        String text = new String(data, "UTF-8");
        if (desKey != null && !desKey.isEmpty()) {
            text = AdCommerceUtils.decryptDes(desKey, text);
        }
        return text;
    }
}
