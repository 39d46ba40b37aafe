/*
 * Background service that listens for location fixes from the network and GPS providers. Once the
 * device is within 10 km of the point passed in its start intent, it shows a notification. The
 * notified preference gates this: after one notification, later fixes are ignored until the flag
 * is reset. Location updates are requested in onCreate and removed in onDestroy, and the target
 * point arrives through onStartCommand.
 */
package biz.solmevan.main;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import biz.solmevan.main.util.NotificationHelper;
import biz.solmevan.main.models.JecoPoint;

import com.google.firebase.FirebaseApp;
import com.solmevan.unionevalnurevalchero.R;

public class JecoLocationService extends Service {

    private AppPreferences preferences;

    private LocationManager locationManager = null;
    /**
     * Null until a start intent delivers a point; no distance check runs while it is null.
     */
    private JecoPoint point;

    /**
     * Index 0 listens to GPS and index 1 to the network provider, and onCreate relies on that
     * order.
     */
    PositionListener[] listeners = new PositionListener[] { new PositionListener("gps"), new PositionListener("network") };

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported: FirebaseApp is initialised and null is returned.
        FirebaseApp.initializeApp(this);
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("GPS","onStartCommand");

        super.onStartCommand(intent, flags, startId);
        // A null intent, as on a sticky restart, leaves point unchanged. A non-null intent must
        // carry extras holding a JecoPoint under EXTRA_LOCATION.
        if (intent != null)
            point = (JecoPoint) intent.getExtras().getSerializable("EXTRA_LOCATION");
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        preferences = new AppPreferences(this);

        Log.e("GPS","onCreate");

        initLocationManager();
        try {
            // Asks for updates at most every 1000 ms and 10 m. Each provider is requested in its
            // own try, so a missing permission or provider for one does not stop the other.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 10, listeners[1]);
        } catch (java.lang.SecurityException ex) {
            Log.i("GPS", "fail to request location update, ignore", ex);
        } catch (IllegalArgumentException ex) {
            Log.d("GPS", "network provider does not exist, " + ex.getMessage());
        }

        try {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 10, listeners[0]);
        } catch (java.lang.SecurityException ex) {
            Log.i("GPS", "fail to request location update, ignore", ex);
        } catch (IllegalArgumentException ex) {
            Log.d("GPS", "gps provider does not exist " + ex.getMessage());
        }
    }


    @Override
    public void onDestroy() {
        Log.e("GPS", "onDestroy");

        super.onDestroy();
        if (locationManager != null) {
            // Both listeners are removed, and a failure on either is logged and ignored.
            for (int i = 0; i < listeners.length; i++) {
                try {
                    locationManager.removeUpdates(listeners[i]);
                } catch (Exception ex) {
                    Log.i("GPS", "fail to remove location listners, ignore", ex);
                }
            }
        }
    }

    private void initLocationManager() {
        Log.e("GPS", "initializeLocationManager");
        if (locationManager == null) {
            locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        }
    }

    private class PositionListener implements LocationListener {

        Location lastLocation;

        public PositionListener(String provider) {
            Log.e("GPS", "LocationListener " + provider);
            // Starts as an empty location for its provider, then is overwritten by each fix.
            lastLocation = new Location(provider);
        }

        @Override
        public void onLocationChanged(Location location) {

            // Checked first, so once the flag is set no further work happens.
            if (preferences.isNotified())
                return;

            Log.e("GPS", "onLocationChanged: " + location);
            lastLocation.set(location);

            if (point != null) {

                // Compare the location and the PointOfInterest
                Location other = point.toLocation();

                // distanceTo returns metres, so a fix 8 km from the point notifies while one 12 km
                // away does not.
                if (lastLocation.distanceTo(other) <= 10000) {
                    //display Notification
                    String notificationMessage = null != point.getTitle() ? point.getTitle() :
                            getString(R.string.notification_message);
                    // Shows the point's title, or the default notification string when the title
                    // is null.
                    NotificationHelper.showNotification(JecoLocationService.this, null, notificationMessage);
                    preferences.setNotified(true);
                }
            }

        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.e("GPS", "onProviderDisabled: " + provider);
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.e("GPS", "onProviderEnabled: " + provider);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.e("GPS", "onStatusChanged: " + provider);
        }

    }
}
