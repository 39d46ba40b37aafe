/*
 * Reads an optional string from a JSON object, turning both an absent key and an explicit JSON
 * null into Java null.
 */
package biz.solmevan.main.util;

import org.json.JSONObject;

public class JsonHelper {

    /**
     * Unlike JSONObject.optString, a missing key or a JSON null gives null, not "" or "null".
     */
    public static String optString(JSONObject json, String key) {
        if (json.isNull(key)) {
            return null;
        }
        return json.optString(key, null);
    }
}
