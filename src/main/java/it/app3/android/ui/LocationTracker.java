/*
 * Keeps one process-wide tracker that requests location updates from the GPS and network providers
 * and remembers the latest fix. start gets the LocationManager from the first context it is given.
 * It records which providers are on and registers one listener for each enabled provider, using
 * the shared interval and distance. Both listeners write lastLocation and forward to the single
 * callback. stop removes both listeners and clears the flags, so the next start registers again.
 * getNetworkLocation needs a prior start, since that is what sets locationManager.
 */
package it.app3.android.ui;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public class LocationTracker {
  
    public static interface LocationCallback {

    public abstract void onLocation(Location location);

  }
    
  protected static final String TAG = LocationTracker.class.getSimpleName();

  /**
   * Created lazily by getInstance, which is synchronized so that two threads cannot each build
   * one.
   */
  protected static LocationTracker instance;

  public static synchronized LocationTracker getInstance() {
    if (instance == null) {
      instance = new LocationTracker();
    }

    return instance;
  }

  /**
   * Only one callback is held, and setCallback replaces it. With a null callback, fixes still
   * update lastLocation but reach nobody.
   */
  protected LocationCallback callback;
  protected LocationManager locationManager;
  /**
   * Ignores null fixes, stores the fix first and then notifies the callback. Updates arrive on the
   * Looper of the thread that called start.
   */
  private final LocationListener gpsListener =
      new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
          if (location != null) {
            lastLocation = location;
            if (callback != null) {
              callback.onLocation(location);
            }
          }
        }

        @Override
        public void onProviderDisabled(String provider) {
          // NOP
        }

        @Override
        public void onProviderEnabled(String provider) {
          // NOP
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
          // NOP
        }
      };
  /**
   * 1000 * 60 * 5 = 300000 ms, so updates come at least five minutes apart. The 10 is the minimum
   * movement in metres. start reads interval and distance each time it registers.
   */
  protected final int defaultInterval = 1000 * 60 * 5;
  protected final int defaultDistance = 10;
  protected int interval = defaultInterval;
  protected int distance = defaultDistance;
  protected boolean gpsEnabled = false;
  protected boolean networkEnabled = false;
  protected Location lastLocation;

  private LocationTracker() {
    // NOP
  }

  public Location getLastLocation() {
    return lastLocation;
  }

  /**
   * Returns the system's cached network fix, which can be null. It throws if start never ran,
   * because locationManager is still null.
   */
  public Location getNetworkLocation() {
    return locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
  }

  /**
   * Returns false only when neither provider is enabled. If updates are already requested and a
   * provider is on, it returns true without requesting them again.
   */
  public boolean start(Context context) {
    // The flags are true only after a successful start with no stop since. The live check still
    // re-queries the providers if the user has turned both off in the meantime.
    if ((gpsEnabled || networkEnabled) && isAnyProviderEnabled()) {
      // Has providers enabled
      return true;
    }

    /* setup location manager */
    if (locationManager == null) {
      // Fetched once and reused, so the context passed to later starts is not used for this.
      locationManager =
          (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    // getting GPS status
    gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

    // getting network status
    networkEnabled =
        locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

    // Both flags stay false here, so the next start re-checks instead of returning early.
    if (!gpsEnabled && !networkEnabled) {
      // No provider is enabled
      return false;
    } else {
      if (gpsEnabled) {
        locationManager.requestLocationUpdates(
            LocationManager.GPS_PROVIDER, interval, distance, gpsListener);
      }
      if (networkEnabled) {
        locationManager.requestLocationUpdates(
            LocationManager.NETWORK_PROVIDER, interval, distance, networkListener);
      }
    }

    return true;
  }

  public boolean isAnyProviderEnabled() {
    // Reports false before the first start, because locationManager is still null.
    return locationManager != null
        && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager
            .isProviderEnabled(LocationManager.NETWORK_PROVIDER));
  }

  public boolean isGpsEnabled() {
    return locationManager != null ? locationManager
        .isProviderEnabled(LocationManager.GPS_PROVIDER) : false;
  }

  /**
   * Stops the GPS and network location updates.
   * */
  public void stop() {
    // Before any start there is nothing registered, and the call does nothing.
    if (locationManager != null) {
      try {
        // If a removal throws, the exception is printed and the flags keep their old values.
        locationManager.removeUpdates(gpsListener);
        locationManager.removeUpdates(networkListener);
        // nothing is requested any more: the next start asks again
        gpsEnabled = false;
        networkEnabled = false;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public void setCallback(LocationCallback callback) {
    this.callback = callback;
  }

  /**
   * Mirrors gpsListener and shares lastLocation and callback with it, so the most recent fix from
   * either provider wins.
   */
  LocationListener networkListener =
      new LocationListener() {

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
          // NOP

        }

        @Override
        public void onProviderEnabled(String provider) {
          // NOP

        }

        @Override
        public void onProviderDisabled(String provider) {
          // NOP

        }

        @Override
        public void onLocationChanged(Location location) {
          if (location != null) {
            lastLocation = location;
            if (callback != null) {
              callback.onLocation(location);
            }
          }
        }
      };

}
