/*
 * Sets body text sizes from the saved font-size preference and can also make addresses and numbers
 * tappable.
 */
package biz.solmevan.main.util;

import android.content.Context;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.widget.TextView;

import biz.solmevan.main.AppPreferences;

/**
 * Applies the font-size setting (0 small, 1 medium, 2 large) to body texts.
 */
public class TextFormatter {

    /**
     * Sizes in sp, indexed by the preference: 0 gives 14, 1 gives 16 and 2 gives 20.
     */
    private static final float[] SIZES = {14, 16, 20};

    public static void format(Context context, TextView textView) {
        int size = new AppPreferences(context).getFontSize();
        // A preference outside 0 to 2 throws ArrayIndexOutOfBoundsException.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, SIZES[size]);
    }

    /**
     * The font size, and web addresses, mail addresses and phone numbers made tappable.
     */
    public static void linkify(Context context, TextView textView) {
        format(context, textView);
        Linkify.addLinks(textView, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
    }
}
