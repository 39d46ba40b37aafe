/*
 * Holds one string key and one string value, set together by the public constructor and read
 * through the getters.
 */
package biz.solmevan.main.models;

public class KeyValuePair
{

    private String key;
    public String value;

    private KeyValuePair() {
    }

    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }

}
