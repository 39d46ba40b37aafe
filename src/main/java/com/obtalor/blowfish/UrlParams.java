/*
 * Builds a form-encoded query string from a map, in the map's iteration order.
 */
package com.obtalor.blowfish;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class UrlParams {

    /**
     * Pairs are joined with & and each part is form-encoded, so a map iterating q=a b then n=null
     * gives q=a+b&n=; an empty map gives an empty string.
     */
    protected static String encodeParams(Map<String, String> params) {
        StringBuilder encodedParams = new StringBuilder();

        for (Map.Entry<String, String> p : params.entrySet()) {
            String key = p.getKey();
            String value = p.getValue();

            String keyEncoded = encode(key, "UTF-8");
            String valueEncoded = "";
            if (value != null) {
                valueEncoded = encode(value, "UTF-8");
            }

            if (encodedParams.length() > 0) {
                encodedParams.append("&");
            }

            encodedParams.append(keyEncoded).append("=").append(valueEncoded);
        }

        return encodedParams.toString();
    }

    /**
     * ISO-8859-1 is used only when no charset is given; an unsupported charset becomes
     * IllegalArgumentException.
     */
    private static String encode(final String content, String charset) {
        try {
            return URLEncoder.encode(content, charset != null ? charset : "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
