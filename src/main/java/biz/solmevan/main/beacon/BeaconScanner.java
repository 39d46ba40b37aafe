/*
 * Keeps a shared, time-stamped list of beacons reported by the Estimote BeaconManager and hands a
 * copy of it, sorted by signal strength, to every registered listener on each scan cycle.
 * startRanging adds a listener and, when not yet scanning, connects the manager, ranges the given
 * or default region and starts a Handler loop that calls scanCycle every five seconds. Ranging
 * callbacks feed onBeaconsFound, which adds new entries or refreshes their time, and scanCycle
 * periodically drops entries not seen lately. stopRanging removes a listener and, once none
 * remain, tears all of this down so a later start begins afresh.
 */
package biz.solmevan.main.beacon;

import android.content.Context;
import android.os.Handler;

import com.estimote.sdk.Beacon;
import com.estimote.sdk.BeaconManager;
import com.estimote.sdk.Region;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BeaconScanner {

    /**
     * One sighting: the beacon object as first reported, its region and the last report time;
     * later reports update only lastSeenTime, so the stored beacon, and its RSSI used for sorting,
     * stay from the first report.
     */
    public static class BeaconEntry {
        public Beacon beacon;
        public long lastSeenTime;
        public Region region;
    }

    public interface BeaconListener {
        void onBeaconsUpdated(List<BeaconEntry> beacons);
    }

    private Context context;
    private List<BeaconListener> listeners;

    private static final int scanPeriodMs = 5000;
    /**
     * Entries unreported for longer than this are dropped, and pruning runs at most once per this
     * interval; with 5 s cycles starting at 0 it runs at 10 s, 20 s and so on.
     */
    private static final int staleTimeoutMs = 6000;
    private long lastPruneTime;
    
    private BeaconManager scanner;
    private static BeaconScanner instance;
    private static Region defaultRegion = new Region("default-region", null, null, null);
    private boolean scanning;
    private Handler handler;
    private Runnable scanTask;
    private Region currentRegion;
    /**
     * Copy-on-write iterators work on a snapshot, so pruneStale can remove entries while looping
     * and scanCycle can copy while callbacks add.
     */
    private List<BeaconEntry> sightings;

    private BeaconScanner(Context context) {
        this.context = context;
        listeners = new ArrayList<>();
        sightings = new CopyOnWriteArrayList<>();
    }

    /**
     * Only the first caller's context is kept; later contexts are ignored.
     */
    public static BeaconScanner getInstance(Context context){
        if(instance == null) {
            instance = new BeaconScanner(context);
        }

        return instance;
    }
    
    public void startRanging (final Region region, BeaconListener listener) {
        if (listener != null && !hasListener(listener)) {
            listeners.add(listener);
        }

        // When already scanning, only the listener is added and the region argument is ignored.
        if (!scanning) {
            scanner = new BeaconManager(context);
            scanner.connect(new BeaconManager.ServiceReadyCallback() {
                @Override
                public void onServiceReady() {
                    currentRegion = (region == null) ? defaultRegion : region;
                    scanner.startRanging(currentRegion);
                }
            });

            scanner.setRangingListener(new BeaconManager.RangingListener() {
                @Override
                public void onBeaconsDiscovered(Region region, List<Beacon> beacons) {
                    BeaconScanner.this.onBeaconsFound(region, beacons);
                }
            });

            handler = new Handler();
            scanTask = new Runnable() {
                @Override
                public void run () {
                    scanCycle();
                    handler.postDelayed(this, scanPeriodMs);
                }
            };

            scanning = true;
            // Setting the prune clock here makes the first prune wait a full staleTimeoutMs; the
            // direct scanCycle call delivers the current list at once instead of after the first
            // delay.
            lastPruneTime = System.currentTimeMillis();
            handler.postDelayed(scanTask, scanPeriodMs);
            scanCycle();
        }
    }

    public void stopRanging (BeaconListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }

        // Teardown happens only when the last listener leaves; clearing sightings means a restart
        // does not report beacons from the earlier session.
        if (scanning && listeners.isEmpty()) {
            scanner.stopRanging(currentRegion);
            scanner.disconnect();
            currentRegion = null;
            handler.removeCallbacks(scanTask);
            scanTask = null;
            handler = null;
            sightings.clear();

            lastPruneTime = 0;
            scanning = false;
        }
    }

    private void scanCycle() {
        if (scanning) {
            long time = System.currentTimeMillis();

            //prune every 'staleTimeoutMs'
            if ((time - lastPruneTime) >= staleTimeoutMs) {
                lastPruneTime = time;
                pruneStale(time);
            }

            if (!listeners.isEmpty()) {
                // Listeners receive a sorted copy, so later additions or prunes do not change the
                // list they hold, though the entries inside are shared.
                List<BeaconEntry> sightings = new ArrayList<>(this.sightings);

                sortByDistance(sightings);

                for (BeaconListener listener : listeners) {
                    listener.onBeaconsUpdated(sightings);
                }
            }
        }
    }
    
    private boolean hasListener (BeaconListener listener) {
        for (BeaconListener l : listeners) {
            if (l.equals(listener)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Synchronized on the instance together with sortByDistance and pruneStale.
     */
    private synchronized void onBeaconsFound(Region region, List<Beacon> beacons) {
        long time = System.currentTimeMillis();

        for (Beacon b : beacons) {
            BeaconEntry entry = findSighting(b);

            if (entry == null) {
                entry = new BeaconEntry();
                entry.beacon = b;
                entry.lastSeenTime = time;
                entry.region = region;
                sightings.add(entry);
            } else {
                entry.lastSeenTime = time;
            }
        }
    }
    
    private BeaconEntry findSighting(Beacon beacon) {
        for (BeaconEntry entry : sightings) {
            // Matching depends on Beacon.equals.
            if (entry.beacon.equals(beacon)) {
                return entry;
            }
        }

        return null;
    }

    private synchronized void sortByDistance(List<BeaconEntry> sightings) {
        Collections.sort(sightings, new Comparator<BeaconEntry>() {
            // For RSSI -60 and -80, compare returns -80 - (-60) = -20, so the -60 beacon sorts
            // first.
            @Override
            public int compare(BeaconEntry s1, BeaconEntry s2) {
                // Strongest signal, the nearest beacon, first.
                return s2.beacon.getRssi() - s1.beacon.getRssi();
            }
        });
    }
    
    /**
     * Remove the entries not seen for more than staleTimeoutMs milliseconds
     */
    private synchronized void pruneStale(long time) {
        for (BeaconEntry entry : sightings) {
            if (time - entry.lastSeenTime > staleTimeoutMs) {
                sightings.remove(entry);
            }
        }
    }

}
