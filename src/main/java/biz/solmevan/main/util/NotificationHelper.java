/*
 * Posts a status-bar notification whose tap opens MainActivity with the message and, when given,
 * an event. Every call uses the same fixed notification id, so a new notification replaces the one
 * on screen instead of adding another.
 */
package biz.solmevan.main.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import biz.solmevan.main.models.Event;
import biz.solmevan.main.ui.MainActivity;

import com.solmevan.unionevalnurevalchero.R;

public class NotificationHelper {

    public static final int NOTIFICATION_ID = 1;

    /**
     * Tapping it opens MainActivity with MESSAGE_KEY, and EVENT_KEY when an event is given.
     */
    public static void showNotification(Context context, Event event, String message) {
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK allows the start from a non-activity context; CLEAR_TOP reuses a running
        // MainActivity and drops the activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("MESSAGE_KEY", message);
        if (event != null) intent.putExtra("EVENT_KEY", event);
        // Request code 0 with UPDATE_CURRENT makes every call reuse one PendingIntent and
        // overwrite its extras, so a tap always delivers the latest message and event.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_marker)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, builder.build());
    }
}
