/*
 * Stores app settings as typed key/value pairs in one private SharedPreferences file, and each
 * getter returns a fixed default until its key is written. The application reads and updates
 * version_code at startup to detect upgrades. The location service reads and sets notified so that
 * it shows one proximity notification at a time. Each setter builds a fresh editor; all but the
 * language setter save with apply, which updates memory at once and writes to disk in the
 * background.
 */
package biz.solmevan.main;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.maps.GoogleMap;

import java.util.Locale;

public class AppPreferences {
    /**
     * Opened once in the constructor with MODE_PRIVATE, so every accessor on this instance reads
     * and writes the same file.
     */
    private final SharedPreferences prefs;

    public AppPreferences(Context context) {
        prefs = context.getSharedPreferences("shared_preferences.ini",
                Context.MODE_PRIVATE);
    }

    public boolean isAssetExtracted() {
        return prefs.getBoolean("asset_extracted", false);
    }

    public void setAssetExtracted(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("asset_extracted", value);
        editor.apply();
    }

    public String getLanguage() {
        // Until a language is stored, this falls back to the device locale's country code, for
        // example "IT" for an Italian locale.
        return prefs.getString("language", Locale.getDefault().getCountry());
    }

    public void setLanguage(String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("language", value);
        // commit writes synchronously and blocks until the value is on disk, unlike the apply used
        // by the other setters.
        editor.commit();
    }

    public int getUom() {
        // Returns 0 when no unit has been chosen.
        return prefs.getInt("uom", 0);
    }

    public void setUom(int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("uom", value);
        editor.apply();
    }

    public int getMapType() {
        // Defaults to the normal Google Maps map type.
        return prefs.getInt("map_type", GoogleMap.MAP_TYPE_NORMAL);
    }

    public void setMapType(int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("map_type", value);
        editor.apply();
    }

    public int getPoiNumber() {
        return prefs.getInt("poi_number", 0);
    }

    public void setNotified(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("notified", value);
        editor.apply();
    }

    /**
     * Once this is true, JecoLocationService ignores every later location fix until the flag is
     * written back to false.
     */
    public boolean isNotified() {
        return prefs.getBoolean("notified", false);
    }

    public void setPoiNumber(int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("poi_number", value);
        editor.apply();
    }

    public int getVersionCode() {
        // Returns 0 before the first save, so on first launch any installed version code above 0
        // counts as an upgrade in JecoApplication.onCreate.
        return prefs.getInt("version_code", 0);
    }

    public void setVersionCode(int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("version_code", value);
        editor.apply();
    }

    public int getFontSize() {
        // Defaults to 1 when no size has been saved.
        return prefs.getInt("font_size", 1);
    }

    public void setFontSize(int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("font_size", value);
        editor.apply();
    }

    public boolean isEventsMessage() {
        // Both message flags default to true, so each message counts as enabled until it is set to
        // false.
        return prefs.getBoolean("events_message", true);
    }

    public void setEventsMessage(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("events_message", value);
        editor.apply();
    }

    public boolean isPlacesMessage() {
        return prefs.getBoolean("places_message", true);
    }

    public void setPlacesMessage(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("places_message", value);
        editor.apply();
    }

    private int readInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    private void writeInt(String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    private boolean readBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    private void writeBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    private String readString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    private void writeString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

}
