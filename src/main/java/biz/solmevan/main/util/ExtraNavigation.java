package biz.solmevan.main.util;

import android.content.Context;

import biz.solmevan.main.AppPreferences;
import biz.solmevan.main.JecoApplication;

import java.util.Collections;
import java.util.List;

/**
 * Which language of guide 576 the screens show.
 */
public class ExtraNavigation {

    /**
     * The stored language when a guide exists for it; otherwise the first language, in
     * alphabetical order, that has a guide. The stored value defaults to the device's country
     * code (such as "US"), which may name no guide.
     */
    public static String getLanguage(Context context) {
        String language = new AppPreferences(context).getLanguage();
        List<String> languages = JecoApplication.getGuideManager(context).listGuides(576);
        if (languages.isEmpty() || languages.contains(language)) {
            return language;
        }
        Collections.sort(languages);
        return languages.get(0);
    }
}
