/*
 * Receives incoming Firebase messages, writes a fixed debug log line without reading the payload,
 * then hands the message to the base service.
 */
package biz.solmevan.main.notification;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class JecoFirebaseMessagingService extends FirebaseMessagingService
{

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("Notification arrived", "test");
        super.onMessageReceived(remoteMessage);
    }

}
