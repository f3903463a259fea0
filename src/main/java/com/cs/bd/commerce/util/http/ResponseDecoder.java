package com.cs.bd.commerce.util.http;

import com.cs.bd.commerce.util.AdCommerceUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * Turns the bytes of a response into its text: gunzipped when the response is gzip compressed,
 * read as UTF-8, then, when a DES key is set, Base64-decoded and DES-decrypted under it.
 */
public class ResponseDecoder {

    public final boolean gzip;

    /**
     * Null or empty: the reply is plain text.
     */
    public String desKey;

    public ResponseDecoder(boolean gzip) {
        this.gzip = gzip;
    }

    public String decode(byte[] data) throws Exception {
        if (gzip) {
            InputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            in.close();
            data = out.toByteArray();
        }
        String text = new String(data, "UTF-8");
        if (desKey != null && !desKey.isEmpty()) {
            text = AdCommerceUtils.decryptDes(desKey, text);
        }
        return text;
    }
}
