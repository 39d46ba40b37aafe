/*
 * Exercises the beacon spot screens and the beacon library beneath them under Robolectric. Setup
 * enables GPS and the Bluetooth adapter. Helpers build advertisement records from hex text and
 * push them into every LE scan callback held by the shadow scanner, so the around-me page reacts
 * as it would to real scans once the main looper advances. Other tests call the library directly:
 * Eddystone and telemetry parsing, merging frames by address, changing the scan period, the cloud
 * date adapter and the Kalman signal filter, while spot levels and favourites go through the app's
 * activities.
 */
package biz.solmevan.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import biz.solmevan.main.JecoApplication;
import biz.solmevan.main.TestDevice;
import biz.solmevan.main.models.JecoPoint;
import biz.solmevan.main.models.LevelParent;
import biz.solmevan.main.util.FavoriteChecker;

import com.estimote.sdk.MacAddress;
import com.estimote.sdk.connection.internal.PacketType;
import com.estimote.sdk.eddystone.Eddystone;
import com.estimote.sdk.eddystone.internal.EddystoneMerger;
import com.estimote.sdk.eddystone.internal.EddystoneParser;
import com.estimote.sdk.cloud.api.TypeAdapters;
import com.estimote.sdk.service.BeaconService;
import com.estimote.sdk.service.internal.CycleBluetoothScanner;
import com.estimote.sdk.service.internal.ScanDriver;
import com.estimote.sdk.service.internal.ScanPeriodData;
import com.estimote.sdk.service.internal.ScanService;
import com.estimote.sdk.service.internal.TaskQueue;
import com.estimote.sdk.service.internal.filtering.KalmanSignalFilter;
import com.estimote.sdk.telemetry.EstimoteTelemetry;
import com.estimote.sdk.telemetry.internal.TelemetryParser;
import com.google.gson.JsonPrimitive;
import com.solmevan.unionevalnurevalchero.R;

import it.app3.android.ui.LocationTracker;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpotsTest {

    // the venue's beacons, which the app ranges
    private static final String UUID_HEX = "c6ef51a190934cdcaff92ef31d009a27";
    /**
     * The application of the running test; the location manager and the intents use it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before every activity is built: GPS is enabled and the location tracker started, and
     * the default Bluetooth adapter is switched on.
     */
    @Before
    public void device() throws Exception {
        TestDevice.englishGuide(app);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        LocationTracker.getInstance().start(app);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /**
     * Parses two hex digits per byte. An odd trailing digit is dropped because the length is
     * halved downward, a character that is not a hex digit throws NumberFormatException, and
     * values above 7f wrap on the byte cast, so ff gives -1.
     */
    private static byte[] hex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return bytes;
    }

    /**
     * An iBeacon advertisement: Apple's company id, type 02 15, UUID, major, minor, power.
     */
    private static ScanRecord iBeacon(int major, int minor) {
        // Major and minor are formatted as four hex digits each, so they must fit 0 to 65535; a
        // larger value adds digits and moves every byte after it.
        return ScanRecord.parseFromBytes(hex("020106" + "1aff4c000215" + UUID_HEX
                + String.format("%04x%04x", major, minor) + "c5"));
    }

    /**
     * Builds one scan result stamped with the current elapsed time and delivers it to every
     * registered callback as CALLBACK_TYPE_ALL_MATCHES; with no scan running nothing receives it,
     * which is why aroundMe checks for callbacks first.
     */
    private static void advertise(ScanRecord record, int rssi, String address) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        ScanResult result = new ScanResult(device, record, rssi, SystemClock.elapsedRealtimeNanos());
        for (ScanCallback callback : shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    /**
     * Page 1 of the pager is the around-me page; 100 ms of main-looper time let it start scanning,
     * which the assertion confirms by finding a registered callback.
     */
    private SpotsActivity aroundMe() {
        SpotsActivity spots = Robolectric.buildActivity(SpotsActivity.class).setup().get();
        ((ViewPager) spots.findViewById(R.id.pager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue("scanning", !shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        return spots;
    }

    @Test
    public void aBeaconOfASpotListsTheSpotUntilItIsGone() throws Exception {
        SpotsActivity spots = aroundMe();
        ListView list = (ListView) spots.findViewById(R.id.beacon_listview);
        advertise(iBeacon(100, 1), -60, "AA:BB:CC:DD:EE:01");
        // Six seconds of looper time let the scanner's cycles run, so the beacon reaches the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Entrance Hall", ((JecoPoint) list.getAdapter().getItem(0)).getTitle());

        shadowOf(list).performItemClick(0);
        Intent detail = shadowOf(spots).getNextStartedActivity();
        // Beacon major 100, minor 1 is the spot with id 201, Entrance Hall.
        assertEquals(201, ((JecoPoint) detail.getSerializableExtra("EXTRA_POI")).getId());

        // no more advertisements: after the scanner's stale timeout (on the wall clock) it leaves
        Thread.sleep(6500);
        // Looper time alone does not age the beacon, so the real sleep comes first and the looper
        // then runs the cycle that drops it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, emptyMessage(spots).getVisibility());
    }

    /**
     * The around-me page's own message (the levels page has one with the same id).
     */
    private static View emptyMessage(SpotsActivity spots) {
        // Looks only inside the around-me fragment's view; if no such fragment is found, the
        // AssertionError fails the test.
        for (android.support.v4.app.Fragment fragment : spots.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof biz.solmevan.main.ui.fragments.SpotAroundMeFragment) {
                return fragment.getView().findViewById(R.id.beacon_empty_message);
            }
        }
        throw new AssertionError("no around-me page");
    }

    @Test
    public void aBeaconOfNoSpotLeavesTheEmptyMessage() {
        SpotsActivity spots = aroundMe();
        // Minor 9 matches no spot, so the list stays hidden and the empty message shows its
        // around-me text.
        advertise(iBeacon(100, 9), -60, "AA:BB:CC:DD:EE:01");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.VISIBLE, emptyMessage(spots).getVisibility());
        assertEquals(View.GONE, spots.findViewById(R.id.beacon_listview).getVisibility());
        assertEquals(app.getString(R.string.empty_spots_around), ((android.widget.TextView) emptyMessage(spots)).getText().toString());
    }

    @Test
    public void theStrongestSignalListsFirst() {
        SpotsActivity spots = aroundMe();
        // The weaker beacon is advertised first, so the order can only come from signal strength:
        // -58 ranks above -80.
        advertise(iBeacon(100, 2), -80, "AA:BB:CC:DD:EE:02");
        advertise(iBeacon(100, 1), -58, "AA:BB:CC:DD:EE:01");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        ListView list = (ListView) spots.findViewById(R.id.beacon_listview);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Entrance Hall", ((JecoPoint) list.getAdapter().getItem(0)).getTitle());
        assertEquals("Painting Room", ((JecoPoint) list.getAdapter().getItem(1)).getTitle());
    }

    @Test
    public void theLevelsTabListsTheSpotLevelsAndTheirSpots() {
        SpotsActivity spots = Robolectric.buildActivity(SpotsActivity.class).setup().get();
        ListView levels = (ListView) spots.findViewById(R.id.level_listview);
        // One spot level, Museum rooms; its click leads to a list of its two spots.
        assertEquals(1, levels.getAdapter().getCount());
        shadowOf(levels).performItemClick(0);
        Intent intent = shadowOf(spots).getNextStartedActivity();
        assertEquals("Museum rooms", ((LevelParent) intent.getSerializableExtra("EXTRA_LEVEL")).getName());
        SpotPOIListActivity list = Robolectric.buildActivity(SpotPOIListActivity.class, intent).setup().get();
        assertEquals(2, ((ListView) list.findViewById(R.id.poi_listview)).getAdapter().getCount());
    }

    @Test
    public void theDrawersFavouriteSpotsListOnlyFavouriteSpots() {
        // One spot and one ordinary point are both made favourites; the spot favourites menu must
        // list only the spot.
        JecoPoint spot = JecoApplication.getInstance(app).getSpots().get(1);
        FavoriteChecker.addFavorite(spot);
        FavoriteChecker.addFavorite(JecoApplication.getInstance(app).getPoints().get(0));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EventsScreensTest.tap(main.findViewById(R.id.menu_spot_favorites));
        ListView favourites = (ListView) main.findViewById(R.id.poi_listview);
        assertEquals(1, favourites.getAdapter().getCount());
        assertEquals(spot.getId(), ((JecoPoint) favourites.getAdapter().getItem(0)).getId());
    }

    @Test
    public void eddystoneFramesParseAndMerge() {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:02");
        ScanRecord uid = ScanRecord.parseFromBytes(hex("020106" + "0303aafe" + "1716aafe" + "00ec"
                + "00112233445566778899" + "aabbccddeeff" + "0000"));
        // The parser takes the device, RSSI, record and a time in milliseconds; the UID frame's
        // namespace and instance come back as hex text.
        Eddystone uidFrame = EddystoneParser.parseEddystone(device, -70, uid, 1000);
        assertEquals("00112233445566778899", uidFrame.namespace);
        assertEquals("aabbccddeeff", uidFrame.instance);
        assertEquals(-20, uidFrame.txPower);

        ScanRecord tlm = ScanRecord.parseFromBytes(hex("020106" + "0303aafe" + "1116aafe" + "2000"
                + "0bb8" + "1980" + "00000010" + "00000064"));
        Eddystone tlmFrame = EddystoneParser.parseEddystone(device, -65, tlm, 2000);
        assertEquals(3000, tlmFrame.telemetry.batteryVoltage);
        assertEquals(25.5, tlmFrame.telemetry.temperature, 1e-9);
        assertEquals(16, tlmFrame.telemetry.advertisingPacketCount);
        assertEquals(10000, tlmFrame.telemetry.uptimeMillis);
        // A record that is not an Eddystone frame, here an iBeacon, parses to null.
        assertNull(EddystoneParser.parseEddystone(device, -70, iBeacon(1, 1), 0));

        // A second UID frame from another address, with no telemetry; the merge places it first as
        // the stronger of the two.
        Eddystone other = new Eddystone(MacAddress.fromString("AA:BB:CC:DD:EE:03"), -20, -50, "ff", "ee", null, null, null, null);
        ScanService.PacketCollector collector = new ScanService.PacketCollector();
        collector.add(PacketType.EDDYSTONE_UID, uidFrame);
        collector.add(PacketType.EDDYSTONE_UID, other);
        collector.add(PacketType.EDDYSTONE_TELEMETRY, tlmFrame);
        // Merging gives one entry per UID frame: the telemetry frame adds no entry but attaches to
        // the UID frame of its own address, together with its time of 2000.
        List<Eddystone> merged = new EddystoneMerger().getEddystones(collector);
        // strongest first; the telemetry goes to the UID frame of the same address
        assertEquals(2, merged.size());
        assertEquals(other.macAddress, merged.get(0).macAddress);
        assertNull(merged.get(0).telemetry);
        assertEquals(Long.valueOf(2000), merged.get(1).telemetryLastSeenMillis);
        assertEquals(3000, merged.get(1).telemetry.batteryVoltage);
    }

    /**
     * The three frames of one Estimote telemetry event, the environment one with the given
     * temperature byte and temperature-and-voltage byte.
     */
    private static EstimoteTelemetry telemetryEvent(TelemetryParser parser, String temperature, String temperatureAndVoltage) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:04");
        String id = "0102030405060708090a0b0c0d0e0f10";
        // The same parser must see all three frames in order, since the first two return null
        // while the event is incomplete. The first frame sends the whole id after a leading 00,
        // and the next two repeat only its first 16 hex digits.
        assertNull(parser.parse(device, telemetry("00" + id), -60, 0));
        // motion: acceleration, two durations (5 s, 2 min), moving
        assertNull(parser.parse(device, telemetry("02" + id.substring(0, 16) + "00" + "7f0000" + "05" + "42" + "01"), -60, 0));
        // environment: magnetometer, light, uptime, temperature, voltage
        EstimoteTelemetry done = parser.parse(device, telemetry("02" + id.substring(0, 16) + "01" + "400000" + "11"
                + "0510" + temperature + temperatureAndVoltage + "0b" + "00"), -60, 0);
        assertNotNull(done);
        assertEquals(id, done.deviceId.asString());
        return done;
    }

    @Test
    public void estimoteTelemetryCompletesWithItsThreeFrames() {
        // One parser serves all three events, so each telemetryEvent call must complete its event
        // before the next call starts.
        TelemetryParser parser = new TelemetryParser();
        EstimoteTelemetry done = telemetryEvent(parser, "64", "c0");
        assertEquals(2.0, done.acceleration.x, 1e-9);
        assertTrue(done.moving);
        assertEquals(5, done.previousMotionStateDuration.value);
        assertEquals(java.util.concurrent.TimeUnit.MINUTES, done.currentMotionStateDuration.unit);
        assertEquals(0.5, done.magnetometer.x, 1e-9);
        assertEquals(25.0, done.temperature, 1e-9);
        // from 32 degrees the temperature byte has its top bit set; below zero the 12 bits are negative
        assertEquals(32.0, telemetryEvent(parser, "80", "c0").temperature, 1e-9);
        assertEquals(-5.0, telemetryEvent(parser, "ec", "c3").temperature, 1e-9);
    }

    @Test
    public void aNewScanPeriodAppliesToTheRunningScan() {
        // The driver does nothing and the callback only counts finished cycles.
        final int[] cycles = {0};
        CycleBluetoothScanner scanner = new CycleBluetoothScanner(app, new TaskQueue(new Handler(Looper.getMainLooper())),
                new ScanPeriodData(1000, 0), new ScanDriver() {
                    @Override public boolean start() { return true; }
                    @Override public void stop() { }
                    @Override public void reset() { }
                }, () -> cycles[0]++);
        // The scanner is installed as BeaconService.strategy only for this test and cleared in
        // finally, so later tests do not inherit it.
        BeaconService.strategy = scanner;
        try {
            scanner.startScan();
            // only the scan period changes
            scanner.setScanPeriods(new ScanPeriodData(5000, 0));
            // The period changes from 1000 to 5000 ms while the scan runs: after 1500 ms no cycle
            // has ended, although the old period would have ended one, and the cycle has ended by
            // 5500 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            assertEquals(0, cycles[0]);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
            assertEquals(1, cycles[0]);
        } finally {
            scanner.stopScan();
            BeaconService.strategy = null;
        }
    }

    @Test
    public void cloudDatesAreReadAndWrittenInUtc() {
        // The default zone is switched to one that is not UTC, so any reading or writing in local
        // time would shift the hour; finally restores the previous zone for the tests that follow.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Rome"));
        try {
            TypeAdapters.DateAdapter adapter = new TypeAdapters.DateAdapter();
            // The adapter is called without a deserialization or serialization context.
            Date date = adapter.deserialize(new JsonPrimitive("2016-09-01T10:00:00.000Z"), Date.class, null);
            assertEquals(java.time.Instant.parse("2016-09-01T10:00:00Z").toEpochMilli(), date.getTime());
            assertEquals("2016-09-01T10:00:00.000Z", adapter.serialize(date, Date.class, null).getAsString());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /**
     * Wraps the service data in a single advertising structure: a length byte, then the three
     * fixed header bytes, then the data. The length counts the header and the data, so 18 data
     * bytes give 21.
     */
    private static ScanRecord telemetry(String serviceData) {
        byte[] data = hex(serviceData);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(3 + data.length);
        out.write(0x16);
        out.write(0x9a);
        out.write(0xfe);
        out.write(data, 0, data.length);
        return ScanRecord.parseFromBytes(out.toByteArray());
    }

    @Test
    public void theKalmanFilterSmoothsASpikeAndRestartsAfterAGap() {
        // The filter is created with 5000 as its constructor argument.
        KalmanSignalFilter filter = new KalmanSignalFilter(5000);
        int value = 0;
        // Ten readings of -70, 100 ms apart, settle the estimate to within 1 of -70.
        for (int i = 0; i < 10; i++) value = filter.filter(-70, i * 100);
        assertTrue(Math.abs(value + 70) <= 1);
        // A sudden -40 is pulled toward the settled value and must land between -71 and -45, not
        // at -40.
        int spike = filter.filter(-40, 1000);
        assertTrue("smoothed " + spike, spike < -45 && spike > -71);
        // readings above 20 pass unchanged
        assertEquals(30, filter.filter(30, 1100));
        // after a long gap the new reading dominates
        assertTrue(Math.abs(filter.filter(-50, 100000) + 50) <= 2);
    }
}
