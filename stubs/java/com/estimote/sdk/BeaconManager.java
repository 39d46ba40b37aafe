// Stand-in for the Estimote SDK, which is not served: only the members the project calls.
package com.estimote.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.estimote.sdk.connection.internal.PacketType;
import com.estimote.sdk.service.BeaconService;
import com.estimote.sdk.service.internal.CycleBluetoothScanner;
import com.estimote.sdk.service.internal.ScanCallback;
import com.estimote.sdk.service.internal.ScanDriver;
import com.estimote.sdk.service.internal.ScanPeriodData;
import com.estimote.sdk.service.internal.TaskQueue;
import com.estimote.sdk.service.internal.filtering.DeviceSignalFilters;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Ranges iBeacons through Android's BluetoothLeScanner, in the cycles of the project's
 * CycleBluetoothScanner: each advertisement with Apple's company id (0x004C) and the iBeacon type
 * (0x02 0x15: UUID, major, minor, measured power) becomes a Beacon whose RSSI goes through
 * DeviceSignalFilters; at the end of each cycle the beacons of each ranged region go to the
 * RangingListener, on the main thread.
 */
public class BeaconManager {

    public interface ServiceReadyCallback {
        void onServiceReady();
    }

    public interface RangingListener {
        void onBeaconsDiscovered(Region region, List<Beacon> beacons);
    }

    public static final int APPLE_COMPANY_ID = 0x004C;
    /**
     * One scan lasts this long, and the next starts at once.
     */
    public static final long SCAN_PERIOD_MS = 1000;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final DeviceSignalFilters filters;
    private final List<Region> regions = new ArrayList<>();
    private final Map<Beacon, Beacon> seen = new LinkedHashMap<>();
    private RangingListener rangingListener;
    private BluetoothLeScanner scanner;
    private CycleBluetoothScanner strategy;

    private final android.bluetooth.le.ScanCallback scanCallback = new android.bluetooth.le.ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            onAdvertisement(result);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for (ScanResult result : results) onAdvertisement(result);
        }
    };

    private final ScanDriver driver = new ScanDriver() {
        @Override
        public boolean start() {
            scanner.startScan(scanCallback);
            return true;
        }

        @Override
        public void stop() {
            scanner.stopScan(scanCallback);
        }

        @Override
        public void reset() {
            stop();
        }
    };

    private final ScanCallback cycleCallback = new ScanCallback() {
        @Override
        public void onScanCycleCompleted() {
            List<Beacon> beacons;
            synchronized (seen) {
                beacons = new ArrayList<>(seen.values());
                seen.clear();
            }
            for (Region region : new ArrayList<>(regions)) {
                List<Beacon> inRegion = new ArrayList<>();
                for (Beacon beacon : beacons) {
                    if (region.contains(beacon)) inRegion.add(beacon);
                }
                if (rangingListener != null) rangingListener.onBeaconsDiscovered(region, inRegion);
            }
        }
    };

    public BeaconManager(Context context) {
        this.context = context.getApplicationContext();
        filters = new DeviceSignalFilters(this.context);
    }

    /**
     * Binds no service, unlike the SDK's BeaconManager, which starts BeaconService and reports
     * ready only once the service is connected; here the callback simply runs on the main thread's
     * next turn.
     */
    public void connect(final ServiceReadyCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onServiceReady();
            }
        });
    }

    public void setRangingListener(RangingListener listener) {
        rangingListener = listener;
    }

    /**
     * Needs Bluetooth on; without it nothing is scanned.
     */
    public void startRanging(Region region) {
        // Declares no RemoteException, which the SDK's startRanging throws when its service cannot
        // be reached; here a missing or disabled adapter returns with the region kept and nothing
        // scanned.
        regions.add(region);
        if (strategy != null) return;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled() || adapter.getBluetoothLeScanner() == null) return;
        scanner = adapter.getBluetoothLeScanner();
        strategy = new CycleBluetoothScanner(context, new TaskQueue(handler), new ScanPeriodData(SCAN_PERIOD_MS, 0),
                driver, cycleCallback);
        BeaconService.strategy = strategy;
        strategy.startScan();
    }

    public void stopRanging(Region region) {
        regions.remove(region);
        if (regions.isEmpty() && strategy != null) {
            strategy.stopScan();
            if (BeaconService.strategy == strategy) BeaconService.strategy = null;
            strategy = null;
        }
    }

    /**
     * Ends the ranging of every region.
     */
    public void disconnect() {
        for (Region region : new ArrayList<>(regions)) stopRanging(region);
    }

    private void onAdvertisement(ScanResult result) {
        ScanRecord record = result.getScanRecord();
        byte[] data = record == null ? null : record.getManufacturerSpecificData(APPLE_COMPANY_ID);
        if (data == null || data.length < 23 || data[0] != 0x02 || data[1] != 0x15) return;
        ByteBuffer buffer = ByteBuffer.wrap(data, 2, 21);
        UUID uuid = new UUID(buffer.getLong(), buffer.getLong());
        int major = buffer.getShort() & 0xFFFF;
        int minor = buffer.getShort() & 0xFFFF;
        long timestampMillis = TimeUnit.NANOSECONDS.toMillis(result.getTimestampNanos());
        int rssi = filters.filterRssi(result.getDevice(), result.getRssi(), timestampMillis, PacketType.BEACON);
        Beacon beacon = new Beacon(uuid, null, major, minor, 0, rssi);
        synchronized (seen) {
            seen.remove(beacon);
            seen.put(beacon, beacon);
        }
    }
}
