/*
 * Robolectric tests for the augmented-reality screen and the classes behind it: which points
 * EagleEyeFilter keeps by heading and range, the refusal to start without GPS, where EagleEyeView
 * draws a balloon for a point straight ahead, which position the trackers keep, and that tapping a
 * balloon ends GuideARActivity with that point as its result. The tests share only the application
 * and its LocationManager, whose shadow switches providers on and off and pushes simulated
 * positions to registered listeners. Before each test, TestDevice.englishGuide runs on the
 * application. balloonCentre draws a view and reads its private drawn geometry through reflection.
 */
package biz.solmevan.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import biz.solmevan.main.JecoApplication;
import biz.solmevan.main.TestDevice;
import biz.solmevan.main.models.JecoPoint;

import com.solmevan.unionevalnurevalchero.R;

import it.app3.android.ar.geo.GeoUtils;
import it.app3.android.ar.ui.widgets.EagleEyeView;
import it.app3.android.augmented.EagleEyeFilter;
import it.app3.android.augmented.EagleEyePoint;
import it.app3.android.augmented.Point2D;
import it.app3.android.augmented.location.LocationTracker;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * NATIVE graphics mode gives Bitmap and Canvas real drawing, which balloonCentre relies on because
 * it draws the view before reading its items.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Its shadow is what the location tests use to enable providers and deliver simulated
     * positions.
     */
    private final LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

    @Before
    public void device() throws Exception {
        TestDevice.englishGuide(app);
    }

    @Test
    public void pointsAheadWithinRangeAreVisibleAndPointsBehindAreNot() {
        // The three points differ only in latitude. With the origin at 45.0700, "ahead" lies about
        // 550 m north, "behind" about 550 m south, and "too far" about 48 km north, which the test
        // expects to be out of range. Because no heading is set, only the northern point counting
        // as visible shows that the default heading faces north.
        EagleEyeFilter filter = new EagleEyeFilter(null, 10000);
        filter.addPoint(new EagleEyePoint(45.0750, 7.6800, 0, "ahead", 1, "", 0));
        filter.addPoint(new EagleEyePoint(45.0650, 7.6800, 0, "behind", 2, "", 0));
        filter.addPoint(new EagleEyePoint(45.5000, 7.6800, 0, "too far", 3, "", 0));
        filter.setOrigin(new EagleEyePoint(45.0700, 7.6800, 0));
        filter.filterPoints();
        assertEquals(1, filter.getVisiblePoints().size());
        assertEquals("ahead", filter.getVisiblePoints().get(0).getName());

        // turned round, the other one is ahead
        filter.setHeading(Math.PI);
        filter.filterPoints();
        assertEquals(1, filter.getVisiblePoints().size());
        assertEquals("behind", filter.getVisiblePoints().get(0).getName());

        // some kilometres south, the Old Town is still ahead and within range
        EagleEyeFilter south = new EagleEyeFilter(null, 10000);
        // This point is about 4.5 km north of the origin and some 80 m east, so it is still well
        // inside the range.
        south.addPoint(new EagleEyePoint(45.071, 7.681, 0, "Old Town", 105, "", 0));
        south.setOrigin(new EagleEyePoint(45.0300, 7.6800, 0));
        south.filterPoints();
        assertEquals(1, south.getVisiblePoints().size());
        // The point is both in bounds and visible, so it appears in both lists.
        assertEquals(1, south.getInBoundsPoints().size());

        // west of Greenwich too
        EagleEyeFilter west = new EagleEyeFilter(null, 10000);
        // A negative longitude checks the same case west of the prime meridian. The park lies
        // about 555 m due north of the origin.
        west.addPoint(new EagleEyePoint(40.7550, -73.9800, 0, "Park", 1, "", 0));
        west.setOrigin(new EagleEyePoint(40.7500, -73.9800, 0));
        west.filterPoints();
        assertEquals(1, west.getVisiblePoints().size());

        // Rotating (1, 0) by π/2 counter-clockwise gives (0, 1). The 1e-9 tolerance absorbs
        // floating-point error from the sine and cosine.
        Point2D turned = GeoUtils.rotate(new Point2D(1, 0), Math.PI / 2);
        assertEquals(0, turned.x, 1e-9);
        assertEquals(1, turned.y, 1e-9);
    }

    @Test
    public void aTrackerStartWithoutGpsRefuses() {
        // Only the network provider is on, so start returns false, and an AR activity given the
        // guide's points is already finishing once setup ends.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        assertFalse(LocationTracker.getInstance().start(app));

        // The points are copied into an ArrayList, which is Serializable, so they can travel as an
        // intent extra.
        ArrayList<JecoPoint> points = new ArrayList<>(JecoApplication.getInstance(app).getPoints());
        Activity ar = Robolectric.buildActivity(GuideARActivity.class,
                new Intent(app, GuideARActivity.class).putExtra("EXTRA_POINTS", points)).setup().get();
        assertTrue(ar.isFinishing());
    }

    /**
     * Draws the view, then gives the centre of its only balloon.
     */
    @SuppressWarnings("unchecked")
    private static float[] balloonCentre(EagleEyeView view) throws Exception {
        // The bitmap takes the view's laid-out size. The view must therefore be measured and laid
        // out first, because createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // screenItems is private and is read by reflection. The test fails unless the draw
        // produced exactly one item.
        Field field = EagleEyeView.class.getDeclaredField("screenItems");
        field.setAccessible(true);
        List<Object> items = (List<Object>) field.get(view);
        assertEquals(1, items.size());
        Field cornersField = items.get(0).getClass().getDeclaredField("corners");
        cornersField.setAccessible(true);
        float[] corners = (float[]) cornersField.get(items.get(0));
        assertNotNull(corners);
        // corners holds four x,y pairs, so the centre is the mean of the even indices for x and of
        // the odd indices for y. For example, 100,200, 220,200, 220,280, 100,280 gives (160, 240).
        return new float[] {(corners[0] + corners[2] + corners[4] + corners[6]) / 4, (corners[1] + corners[3] + corners[5] + corners[7]) / 4};
    }

    @Test
    public void aPointStraightAheadIsCentredInAWidthDrivenView() throws Exception {
        EagleEyeView view = new EagleEyeView(app);
        // Exact 320-by-480 specs plus a matching layout size the view without an activity. The
        // view is taller than it is wide.
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 320, 480);
        view.setHorizontalFocal(1.1);
        view.setVerticalFocal(1.1);
        view.setRange(1000, 0);
        EagleEyePoint ahead = new EagleEyePoint(45.07, 7.68, 0, "ahead", 1, "", 0);
        view.updatePoints(new ArrayList<>(Collections.singletonList(ahead)), null);
        float[] centre = balloonCentre(view);
        // The tolerances are a tenth of each side: 32 of 320 and 48 of 480, around the centre
        // (160, 240).
        assertEquals(160, centre[0], 32);
        assertEquals(240, centre[1], 48);
    }

    @Test
    public void aCoarserNetworkFixKeepsTheGpsFixAndARestartedTrackerGetsFixesAgain() {
        // Both providers are on, so the tracker listens to both and has to choose between their
        // positions.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        List<Location> told = new ArrayList<>();
        LocationTracker tracker = LocationTracker.getInstance();
        tracker.setCallback(told::add);
        assertTrue(tracker.start(app));
        // The GPS position, accurate to 5 m, arrives first.
        Location gps = fix(LocationManager.GPS_PROVIDER, 5, 0);
        // a second later, from the network, 150 m less accurate
        fix(LocationManager.NETWORK_PROVIDER, 155, 1000);
        // The callback heard only the GPS position. The network one, a second newer but at 155 m
        // accuracy, was not passed on, so a newer but coarser position does not replace a finer
        // one.
        assertEquals(Collections.singletonList(gps), told);
        // Stopping the singleton makes it stop listening before the second tracker is exercised.
        tracker.stop();

        // This is a different class with the same simple name, so it is fully qualified to avoid
        // clashing with the imported tracker.
        it.app3.android.ui.LocationTracker distances = it.app3.android.ui.LocationTracker.getInstance();
        assertTrue(distances.start(app));
        distances.stop();
        // Starting again after stop must succeed, and the restarted tracker must record the next
        // position it receives.
        assertTrue(distances.start(app));
        assertEquals(fix(LocationManager.GPS_PROVIDER, 5, 2000), distances.getLastLocation());
    }

    /**
     * Builds a position at one fixed spot with the given accuracy and a time later ms ahead of
     * now. It delivers the position through the shadow and idles the main looper so listeners
     * receive it before returning.
     */
    private Location fix(String provider, float accuracy, long later) {
        Location location = new Location(provider);
        location.setLatitude(45.07);
        location.setLongitude(7.68);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis() + later);
        // The elapsed-realtime stamp is set to now so the position is not seen as old.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).simulateLocation(location);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return location;
    }

    @Test
    public void aTappedBalloonReturnsItsPoint() throws Exception {
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ArrayList<JecoPoint> points = new ArrayList<>(JecoApplication.getInstance(app).getPoints());
        ActivityController<GuideARActivity> controller = Robolectric.buildActivity(GuideARActivity.class,
                new Intent(app, GuideARActivity.class).putExtra("EXTRA_POINTS", points)).setup();
        GuideARActivity ar = controller.get();

        // standing south of the North Park (103), facing north
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(45.0750);
        here.setLongitude(7.6700);
        here.setTime(System.currentTimeMillis());
        here.setAccuracy(5);
        shadowOf(locationManager).simulateLocation(here);
        // Half a second of looper time lets the activity take the position and lay out its view.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));

        EagleEyeView view = (EagleEyeView) ar.findViewById(R.id.eagle_eye_view);
        assertTrue(view.getWidth() > 0);
        float[] centre = balloonCentre(view);
        float x = centre[0];
        float y = centre[1];
        // the park lies straight ahead: its balloon is in the middle of the screen
        assertEquals(view.getWidth() / 2f, x, view.getWidth() / 10f);
        assertEquals(view.getHeight() / 2f, y, view.getHeight() / 10f);

        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at the balloon's centre is enough to pick the balloon.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        assertTrue(ar.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(ar).getResultCode());
        // The result intent carries the chosen JecoPoint as a Serializable extra, and its id must
        // be the park's 103.
        assertEquals(103, ((JecoPoint) shadowOf(ar).getResultIntent().getSerializableExtra("EXTRA_POI_RESULT")).getId());
    }
}
