package it.app3.android.augmented.location;

import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.Toast;

import it.app3.android.logging.Logger;

/**
 * A process-wide singleton that passes the best location seen from GPS, and from network when that
 * is enabled, to a single callback.
 */
public class LocationTracker {

	protected static final String tag = LocationTracker.class.getSimpleName();

	protected LocationManager locationManager;
	protected LocationCallback callback;

	protected boolean gpsEnabled;
	protected boolean networkEnabled;

	protected Location lastLocation;

	protected int satellitesUsed;
	protected int satellitesVisible;


	public interface LocationCallback {
		void onLocation(Location location);
	}

	protected static LocationTracker instance;

	private LocationTracker() {
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized LocationTracker getInstance() {
		if(instance == null)
			instance = new LocationTracker();

		return instance;
	}

	public boolean start(Context context) {
		// The manager and the GPS status listener are set up once, on the first start; later
		// starts reuse them.
		if (locationManager == null) {
			locationManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			try {
				locationManager.addGpsStatusListener(gpsStatusListener);
			} catch (UnsupportedOperationException e) {
				// Platforms that dropped GpsStatus refuse the listener; the satellite counts then
				// stay zero and the fixes still arrive.
				Logger.error(tag, "GPS status not available: " + e.getMessage());
			}
		}

		// Counts read zero after each start until the next GPS status event fills them.
		satellitesUsed=0;
		satellitesVisible=0;

		boolean isGPSEnabled = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// flag for network status
		boolean isNetworkEnabled = locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		this.gpsEnabled = isGPSEnabled;
		this.networkEnabled = isNetworkEnabled;

		// Without GPS nothing is registered, even if the network provider is on; the caller gets
		// false and a toast is shown.
		if (!isGPSEnabled) {
			// the GPS provider is disabled
			Logger.error(tag, "No active position providers");
			Toast.makeText(context, "GPS not active", Toast.LENGTH_LONG).show();
			return false;
		}
		else {
			// A minimum time and distance of 0 asks for every update the provider delivers.
			locationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER, 0,
					0, gpsListener);
			if(isNetworkEnabled) {
				// also listen to the network provider
				locationManager.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER, 0,
						0, networkListener);
			}
		}
		return true;
	}

	public void stop() {
		if (locationManager != null) {
			// lastLocation is kept, so after a restart new fixes are still compared against it.
			locationManager.removeUpdates(gpsListener);
			locationManager.removeUpdates(networkListener);
		}
	}

	private LocationListener gpsListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			Logger.debug(tag, "Refreshing GPS LOCATION: " + location);
			if(location != null) {
				// Both listeners share lastLocation, so a network fix replaces a GPS fix only when
				// isBetterLocation accepts it.
				if(isBetterLocation(location,lastLocation)) {
					lastLocation = location;
					if(callback != null) callback.onLocation(location);
				}
			}
		}

		@Override
		public void onProviderDisabled(String provider) {}
		@Override
		public void onProviderEnabled(String provider) {}
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {}
	};

	LocationListener networkListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {
			Logger.debug(tag, "Refreshing NET LOCATION: " + location);
			if(location != null) {
				if(isBetterLocation(location,lastLocation)) {
					lastLocation = location;
					if(callback != null) callback.onLocation(lastLocation);
				}
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};
	/** Determines whether one Location reading is better than the current Location fix
	 * @param location  The new Location that you want to evaluate
	 * @param currentBestLocation  The current Location fix, to which you want to compare the new one
	 */
	protected boolean isBetterLocation(Location location, Location currentBestLocation) {
		if (currentBestLocation == null) {
			// A new location is always better than no location
			return true;
		}

		// Check whether the new location fix is newer or older
		long timeDelta = location.getTime() - currentBestLocation.getTime();
		// Two minutes in milliseconds: 1000 * 60 * 2 = 120000.
		boolean isSignificantlyNewer = timeDelta > 1000 * 60 * 2;
		boolean isSignificantlyOlder = timeDelta < -1000 * 60 * 2;
		boolean isNewer = timeDelta > 0;

		// More than two minutes newer: use the new location
		if (isSignificantlyNewer) {
			return true;
			// If the new location is more than two minutes older, it must be worse
		} else if (isSignificantlyOlder) {
			return false;
		}

		// Check whether the new location fix is more or less accurate
		int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
		boolean isMoreAccurate = accuracyDelta < 0;
		boolean isLessAccurate = accuracyDelta > 0;
		boolean isSignificantlyLessAccurate = accuracyDelta > 200;
		// A somewhat less accurate fix is taken only from the provider of the current one.
		boolean isFromSameProvider = location.getProvider() == null ? currentBestLocation.getProvider() == null
				: location.getProvider().equals(currentBestLocation.getProvider());

		// Determine location quality using a combination of timeliness and accuracy
		return isMoreAccurate || (isNewer && !isLessAccurate) || (isNewer && !isSignificantlyLessAccurate && isFromSameProvider);
	}

	public void setCallback(LocationCallback callback) {
		this.callback = callback;
	}

	private GpsStatus.Listener gpsStatusListener = new GpsStatus.Listener()
	{  
		@Override
		public void onGpsStatusChanged(int event)
		{
			// Update satellite count
			GpsStatus status = locationManager.getGpsStatus(null);
			// Counts are rebuilt from scratch on every status event, so they reflect only the
			// latest snapshot.
			int satellites = 0;  
			int satellitesInFix = 0;
			for (GpsSatellite sat : status.getSatellites())
			{ 
				if(sat.usedInFix())
				{
					satellitesInFix++;
				}
				satellites++;
			}
			satellitesUsed = satellitesInFix;
			satellitesVisible = satellites;          
		}

	};
}
