/*
 * Collects proximity events for beacons the account owns and uploads them to the cloud in batches.
 * reportEvent drops events until loadOwnedBeacons has fetched the owned-beacon set, and starts
 * that fetch lazily when none exists. Accepted events queue in a synchronized list shared with the
 * upload callbacks. An upload of up to 100 of the newest events starts only when none is in flight
 * and either more than 20 seconds have passed since the previous event or 100 are queued. Success
 * removes the sent batch; failure keeps it for a later upload unless 500 or more are queued, in
 * which case the queue is cleared.
 */
package com.estimote.sdk.cloud.api;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.estimote.sdk.Beacon;
import com.estimote.sdk.SdkConfig;
import com.estimote.sdk.SystemChecks;
import com.estimote.sdk.Utils;
import com.estimote.sdk.cloud.Callback;
import com.estimote.sdk.cloud.model.BeaconInfo;
import com.estimote.sdk.cloud.model.analytics.AnalyticsEvent;
import com.estimote.sdk.cloud.model.analytics.EventType;
import com.estimote.sdk.exception.EstimoteServerException;
import com.estimote.sdk.internal.Preconditions;
import com.estimote.sdk.internal.utils.BeaconConstants;
import com.estimote.sdk.internal.utils.Logger;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class AnalyticsManager {
  /**
   * Volatile so that the double-checked locking in getInstance publishes a fully built instance to
   * other threads.
   */
  private static volatile AnalyticsManager instance;

  /**
   * Measured from the previous reported event, not from the last upload.
   */
  private static final long FLUSH_INTERVAL_MILLIS =
      TimeUnit.SECONDS.toMillis(20);

  private Context context;
  private final List<AnalyticsEvent> events;
  private final String androidId;
  /**
   * Zero means no event has been reported yet, which also blocks the first event from starting an
   * upload.
   */
  private long lastEventTime;
  /**
   * Stays null until a fetch succeeds. Membership tests use Beacon's equals and hashCode.
   */
  private Set<Beacon> ownedBeacons;
  private boolean isFetchingOwnedBeacons;
  /**
   * Counts uploads still in flight. A new batch is sent only while this is zero.
   */
  private AtomicInteger pendingUploads;

  private final LocationManager locationManager;
  private final Criteria locationCriteria;

  public static AnalyticsManager getInstance(Context context) {
    if (instance == null) {
      synchronized (AnalyticsManager.class) {
        if (instance == null) {
          // Holds the application context, so the long-lived singleton keeps no Activity alive.
          instance = new AnalyticsManager(context.getApplicationContext());
        }
      }
    }
    return instance;
  }

  private AnalyticsManager(Context context) {
    this.context = context;
    // Synchronized because the upload callbacks mutate the list while callers keep adding to it.
    events = Collections.synchronizedList(new LinkedList<AnalyticsEvent>());
    lastEventTime = 0L;
    androidId =
        Settings.Secure.getString(context.getContentResolver(),
            Settings.Secure.ANDROID_ID);
    pendingUploads = new AtomicInteger(0);

    locationManager = (LocationManager) context.getSystemService(
            Context.LOCATION_SERVICE);
    locationCriteria = new Criteria();
    // Coarse accuracy lets getBestProvider pick a network-based provider when one is enabled.
    locationCriteria.setAccuracy(Criteria.ACCURACY_COARSE);
  }

  public void reportEvent(Beacon beacon, EventType eventType) {
    Preconditions.checkNotNull(beacon);
    Preconditions.checkNotNull(eventType);


    // An event is dropped while a fetch runs, before any fetch has succeeded, or when the beacon
    // is not owned. A failed fetch leaves the set null, so the next event retries the fetch.
    if (isFetchingOwnedBeacons || ownedBeacons == null || !ownedBeacons.contains(beacon)) {
      if (ownedBeacons == null && !isFetchingOwnedBeacons) {
        loadOwnedBeacons(null);
      }
      return;
    }

    // Events for this one beacon id are never queued.
    if (beacon.getId().equals(BeaconConstants.EXCLUDED_BEACON_ID)) {
      return;
    }

    synchronized (events) {
      events.add(createAnalyticsEvent(beacon, eventType));
    }

    // Example: with 40 events queued and the previous event 25 s ago, 25000 > 20000 triggers an
    // upload. Because the gap is measured between consecutive events, events arriving every 5 s
    // trigger an upload only at 100 queued.
    if (pendingUploads.get() == 0 && lastEventTime != 0 &&
        (System.currentTimeMillis() - lastEventTime > FLUSH_INTERVAL_MILLIS ||
            events.size() >= 100)) {
      sendPendingEvents();
    }

    // Updated after the check, so the check compares against the previous event rather than this
    // one.
    lastEventTime = System.currentTimeMillis();
  }

  public void reportEvent(Beacon beacon, Utils.Proximity proximity) {
    reportEvent(beacon, toEventType(proximity));
  }

  public void reportEvents(Collection<Beacon> beacons, EventType eventType
  ) {
    Preconditions.checkNotNull(beacons);

    // Each beacon goes through the full ownership filter on its own.
    for (Beacon beacon : beacons) {
      reportEvent(beacon, eventType);
    }
  }

  private AnalyticsEvent createAnalyticsEvent(Beacon beacon, EventType eventType) {
    AnalyticsEvent event =
        new AnalyticsEvent();
    event.timestamp = System.currentTimeMillis();
    // The analytics-allowed flag is recorded on each event at the moment it is created.
    event.analyticsAllowed = isAnalyticsAllowed(context);
    event.beaconId = beacon.getId();
    // Null when location is disabled in the config or no location is known.
    event.location = getLocationSnapshot();
    event.androidId = androidId;
    event.type = eventType;

    return event;
  }

  private boolean isAnalyticsAllowed(Context context) {
    return SystemChecks.isAnalyticsAllowed(context);
  }

  private AnalyticsEvent.Coordinates getLocationSnapshot() {
    if (SdkConfig.isAnalyticsLocationEnabled() && locationManager != null) {
      // Passing true restricts the choice to enabled providers. The result is null if none
      // matches.
      final String provider = locationManager.getBestProvider(locationCriteria, true);
      if (provider != null) {
        // Returns only a cached fix and requests no new one, so it may be old or null.
        final Location location = locationManager.getLastKnownLocation(provider);
        if (location != null) {
          return new AnalyticsEvent.Coordinates(location.getLatitude(), location.getLongitude());
        }
      }
    }
    return null;
  }

  private void sendPendingEvents() {
    // Incremented first, so events reported during the upload see it as pending.
    pendingUploads.incrementAndGet();
    final int count = Math.min(100, events.size());
    // Copies the newest events from the tail. Example: with 130 queued it takes indices 30 to 129.
    // The copy keeps the batch fixed while later events are appended.
    final List<AnalyticsEvent> batch = new LinkedList<AnalyticsEvent>(
        events.subList(events.size() - count, events.size()));

    CloudClient.getInstance().sendAnalyticsEvents(batch, new Callback<Void>() {
      @Override
      public void success(Void object) {
        Logger.debug("Sent " + count + " events for analytics.");
        synchronized (events) {
          // Removes the sent events by equals; events added during the upload stay queued.
          events.removeAll(batch);
        }
        pendingUploads.decrementAndGet();
      }

      @Override
      public void failure(EstimoteServerException exception) {
        Logger.debug("Failed to send Estimote analytics. Message: " +
            exception.getMessage());

        // Below 500 the batch stays queued and is retried by the next upload.
        if (events.size() >= 500) {
          synchronized (events) {
            events.clear();
            Logger.debug(
                "Cannot send Estimote analytics. Dropping cached data.");
          }
        }
        // Decremented on both paths; otherwise no further upload could ever start.
        pendingUploads.decrementAndGet();
      }
    });
  }

  public void loadOwnedBeacons(final Callback<Void> callback) {

    // In these cases the method returns without ever calling the callback.
    if (!SdkConfig.isAnalyticsEnabled() || !SdkConfig.hasCredentials() || isFetchingOwnedBeacons
        ) {
      return;
    }

    isFetchingOwnedBeacons = true;


    CloudClient.getInstance().fetchBeacons(new Callback<List<BeaconInfo>>() {
      @Override
      public void success(List<BeaconInfo> object) {
        // A fresh set replaces any earlier one, so beacons no longer returned by the cloud are
        // dropped.
        ownedBeacons = Collections.synchronizedSet(new HashSet<Beacon>());

        for (BeaconInfo beaconInfo : object) {
          ownedBeacons.add(
              new Beacon(beaconInfo.uuid,
                  beaconInfo.macAddress, beaconInfo.major,
                  beaconInfo.minor, 0, 0));
        }

        // Cleared only after the set is filled, so reportEvent skips events until the set is
        // complete.
        isFetchingOwnedBeacons = false;

        if (callback != null) {
          callback.success(null);
        }
      }

      @Override
      public void failure(EstimoteServerException exception) {
        // ownedBeacons is left unchanged, so a null set stays null and the next reportEvent
        // fetches again.
        isFetchingOwnedBeacons = false;
        Logger.error("Unable to obtain owned devices for Analytics", exception);

        if (callback != null) {
          callback.failure(exception);
        }
      }
    });
  }

  public EventType toEventType(Utils.Proximity proximity) {
    // The default covers UNKNOWN and any other constant. A null proximity throws
    // NullPointerException at the switch.
    switch (proximity) {
      case IMMEDIATE:
        return EventType.IMMEDIATE;
      case NEAR:
        return EventType.NEAR;
      case FAR:
        return EventType.FAR;
      default:
        return EventType.UNKNOWN;
    }
  }
}
