package biz.solmevan.main.util;

import android.app.Activity;
import android.content.DialogInterface;

import biz.solmevan.main.AppPreferences;

import com.solmevan.unionevalnurevalchero.R;

import it.app3.android.ui.DialogHelper;

/**
 * Tells the user where a new favourite went; "don't show again" turns the message off.
 */
public class FavoriteNotifier {

    /**
     * For an event added to the "interested" list.
     */
    public static void show(Activity activity) {
        ask(activity, R.string.favorite_event_added, true);
    }

    /**
     * For a place or spot added to the favourites.
     */
    public static void showMessage(Activity activity) {
        ask(activity, R.string.favorite_place_added, false);
    }

    private static void ask(final Activity activity, int message, final boolean events) {
        DialogHelper.showConfirm(activity, activity.getString(message), activity.getString(R.string.ok),
                activity.getString(R.string.dont_show_again), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which != DialogInterface.BUTTON_NEGATIVE) return;
                        if (events) new AppPreferences(activity).setEventsMessage(false);
                        else new AppPreferences(activity).setPlacesMessage(false);
                    }
                });
    }
}
