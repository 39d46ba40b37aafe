package biz.solmevan.main.notification;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Receives Firebase Instance ID token refresh callbacks.
 */
public class JecoFirebaseInstanceIDService extends FirebaseInstanceIdService
{

    // Fetches the refreshed token; it is not stored or sent anywhere
    @Override
    public void onTokenRefresh() {
        FirebaseInstanceId.getInstance().getToken();
    }
}
