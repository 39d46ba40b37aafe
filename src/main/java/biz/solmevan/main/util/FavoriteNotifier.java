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
    public static void show(final Activity activity) {
        DialogHelper.showConfirm(activity, activity.getString(R.string.favorite_event_added), activity.getString(R.string.ok),
                activity.getString(R.string.dont_show_again), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_NEGATIVE) new AppPreferences(activity).setEventsMessage(false);
                    }
                });
    }

    /**
     * For a place or spot added to the favourites.
     */
    public static void showMessage(final Activity activity) {
        DialogHelper.showConfirm(activity, activity.getString(R.string.favorite_place_added), activity.getString(R.string.ok),
                activity.getString(R.string.dont_show_again), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_NEGATIVE) new AppPreferences(activity).setPlacesMessage(false);
                    }
                });
    }
}
