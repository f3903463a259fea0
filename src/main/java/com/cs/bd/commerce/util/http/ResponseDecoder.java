package com.cs.bd.commerce.util.http;

import com.cs.bd.commerce.util.AdCommerceUtils;

/**
 * Turns the text of a response into its body: when a DES key is set, the text is Base64-decoded
 * and DES-decrypted under it.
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

    public String decode(String text) throws Exception {
        if (desKey != null && !desKey.isEmpty()) {
            return AdCommerceUtils.decryptDes(desKey, text);
        }
        return text;
    }
}
