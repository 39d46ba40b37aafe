/*
 * Gives static access to the most recent location fix held by the shared LocationTracker
 * singleton.
 */
package biz.solmevan.main.util;

import android.location.Location;

import it.app3.android.ui.LocationTracker;

public class LocationProvider {

    /**
     * The tracker's last fix, or null before the first one.
     */
    public static Location getLastLocation() {
        return LocationTracker.getInstance().getLastLocation();
    }
}
