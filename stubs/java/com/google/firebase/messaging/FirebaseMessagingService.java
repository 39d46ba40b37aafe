// Stand-in for Firebase (push needs Google's servers): a plain Android service.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Called for each message that arrives.
     */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}
