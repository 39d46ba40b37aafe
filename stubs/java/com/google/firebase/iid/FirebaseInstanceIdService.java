// Stand-in for Firebase (push needs Google's servers): a plain Android service.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Called when the token changes.
     */
    public void onTokenRefresh() {
    }
}
