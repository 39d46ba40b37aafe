/*
 * Turns a URL into a fixed-length cache key: the MD5 digest of its UTF-8 bytes as 32 lowercase hex
 * characters.
 */
package com.obtalor.blowfish.cache;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CacheKeys {

    /**
     * The MD5 of the whole URL, query included, in hex.
     */
    public static String fromUrl(String url) {
        try {
            StringBuilder key = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))) {
                // %02x pads each byte to two digits, so byte 0x0a gives 0a and the 16 digest bytes
                // always give 32 characters.
                key.append(String.format("%02x", b));
            }
            return key.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
