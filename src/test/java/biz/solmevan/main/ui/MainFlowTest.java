package biz.solmevan.main.ui;

import static biz.solmevan.main.ui.EventsScreensTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import biz.solmevan.main.AppPreferences;
import biz.solmevan.main.JecoApplication;
import biz.solmevan.main.JecoLocationService;
import biz.solmevan.main.TestBackend;
import biz.solmevan.main.TestDevice;
import biz.solmevan.main.models.Event;
import biz.solmevan.main.models.Version;
import biz.solmevan.main.util.ImageUrls;
import biz.solmevan.main.util.MenuHighlighter;

import com.google.firebase.messaging.FirebaseMessaging;
import com.solmevan.unionevalnurevalchero.R;

import it.app3.android.logging.LogSink;
import it.app3.android.logging.Logger;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainFlowTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void device() throws Exception {
        TestBackend.start();
        TestDevice.englishGuide(app);
    }

    private static Version version(int id, String language) {
        // Every version uses 576, the guide id that loadGuide(576, ...) reads below, so only the
        // id and the language vary.
        return new Version(id, 576, language);
    }

    @Test
    public void updatesAreNewerVersionsOfLocalLanguagesAndNewLanguages() {
        JecoApplication.saveVersion(version(3920, "EN"));
        JecoApplication.saveVersion(version(3920, "IT"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).get();
        // The local guides are EN and IT at 3920. Online, EN 3950 and 3940 are both newer, but
        // only the highest, 3950, is updatable. IT 3900 is older and left out. DE has no local
        // copy, so it is the only new version.
        List<Version> online = Arrays.asList(version(3950, "EN"), version(3940, "EN"), version(3900, "IT"), version(10, "DE"));
        List<Version> updatable = splash.getUpdatableVersions(online);
        assertEquals(1, updatable.size());
        assertEquals(3950, updatable.get(0).getId());
        List<Version> fresh = splash.getNewVersions(online);
        assertEquals(1, fresh.size());
        assertEquals("DE", fresh.get(0).getLanguage());
    }

    @Test
    public void aRefusedPermissionEndsInTheAlert() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        // The splash asks for several permissions at once, among them the camera.
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.CAMERA));
        int[] results = new int[asked.length];
        // Only the first answer is denied. The others stay 0, which equals PERMISSION_GRANTED.
        results[0] = PackageManager.PERMISSION_DENIED;
        splash.onRequestPermissionsResult(100, asked, results);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.permissions_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        // Pressing OK on the permissions alert finishes the splash.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void anAcceptedUpdateKeepsTheReadersLanguageTopic() throws Exception {
        // The reader has chosen Italian and is not subscribed to the English topic before the
        // splash runs.
        new AppPreferences(app).setLanguage("IT");
        FirebaseMessaging.getInstance().unsubscribeFromTopic("P576_EN");
        TestDevice.grantPermissions(app);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // the backend offers the newer English guide
        TestBackend.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        // A started activity marks the end of the update.
        TestBackend.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(3950, JecoApplication.getGuideManager(app).loadGuide(576, "EN").getIdVersion());
        // After the English update is installed, the Italian topic is still subscribed and the
        // English one is not added.
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("P576_IT"));
        assertFalse(FirebaseMessaging.getInstance().getSubscribedTopics().contains("P576_EN"));
    }

    @Test
    public void comingBackWhileTheGuidesAreUnpackedUnpacksThemOnce() throws Exception {
        TestDevice.grantPermissions(app);
        // the copy waits on its first file until the user is back
        CountDownLatch back = new CountDownLatch(1);
        LogSink copy = (level, tag, message) -> {
            if (message.startsWith("copying asset file")) {
                try {
                    back.await();
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
        };
        Logger.setLevel(1);
        // The sink is removed and the level set back in finally, so a failure cannot leave later
        // logging blocked on the latch.
        Logger.getSinks().add(copy);
        try {
            ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
            controller.pause().stop().restart().resume();
            // Released only once the activity is back in the foreground.
            back.countDown();
            TestBackend.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            // Extra settle time lets a second unpack or an unzip error dialog appear before the
            // count.
            TestBackend.settle(1000);
        } finally {
            Logger.getSinks().remove(copy);
            Logger.setLevel(3);
        }
        // one update offer, and no unzip error
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aFailedDownloadAlertsThenOpensTheMainScreen() throws Exception {
        TestDevice.grantPermissions(app);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestBackend.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // the archive's server goes away once the offer is shown
        System.setProperty("backend.host", "127.0.0.2");
        try {
            tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
            // Polls until the latest alert shows the download error. String.valueOf turns a null
            // message into text instead of throwing.
            TestBackend.await(() -> app.getString(R.string.download_error).equals(
                    String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        } finally {
            System.setProperty("backend.host", "127.0.0.1");
        }
        // Dismissing the error opens the main screen, and the installed English guide stays at
        // 3920.
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals(3920, JecoApplication.getGuideManager(app).loadGuide(576, "EN").getIdVersion());
    }

    @Test
    public void aBackendErrorSkipsToTheMainScreen() throws Exception {
        // The assets are marked as already extracted, so this run exercises only the unreachable
        // backend.
        new AppPreferences(app).setAssetExtracted(true);
        TestDevice.grantPermissions(app);
        // nothing listens there
        System.setProperty("backend.host", "127.0.0.2");
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            TestBackend.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
            assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        } finally {
            System.setProperty("backend.host", "127.0.0.1");
        }
    }

    private MainActivity homeWithAlerts() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for all five events and for the first alert to be on screen, because the alerts
        // are filled from the fetched events.
        TestBackend.await(() -> ImageUrls.getEvents((Event.Type) null).size() == 5
                && main.findViewById(R.id.first_alert).isShown());
        return main;
    }

    @Test
    public void theHomePageShowsTheGuideAndTheLatestAlertsAndTheBadgeFollowsUnreadEvents() throws Exception {
        MainActivity main = homeWithAlerts();
        assertEquals("Museums, parks and walks of Union Valley.", ((TextView) main.findViewById(R.id.guide_summary)).getText().toString());
        assertTrue(((TextView) main.findViewById(R.id.first_alert)).getText().toString().endsWith("Summer Festival"));
        assertTrue(((TextView) main.findViewById(R.id.second_alert)).getText().toString().endsWith("Night at the Museum"));
        TextView badge = (TextView) main.findViewById(R.id.number_events_unread);
        // The badge counts all five fetched events as unread.
        assertEquals("5", badge.getText().toString());

        tap(main.findViewById(R.id.first_alert));
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(1, ((Event) detail.getSerializableExtra("EXTRA_EVENT")).getId());

        // Once every event is read and the count refreshed, the badge is hidden instead of showing
        // 0.
        ImageUrls.markAllRead();
        main.updateUnreadEvents();
        assertFalse(badge.isShown());
    }

    @Test
    public void eachDrawerItemOpensItsScreen() throws Exception {
        MainActivity main = homeWithAlerts();
        // Each pair is a drawer item id and the activity it starts. getNextStartedActivity removes
        // the intent it returns, so each pair is checked against the start its own tap caused.
        Object[][] screens = {
                {R.id.menu_places, GuideDetailActivity.class},
                {R.id.menu_spots, SpotsActivity.class},
                {R.id.menu_events, EventsNewsActivity.class},
                {R.id.menu_settings, SettingsActivity.class}};
        for (Object[] screen : screens) {
            tap(main.findViewById((Integer) screen[0]));
            assertEquals(((Class<?>) screen[1]).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // the in-place screens replace the home page and are highlighted
        tap(main.findViewById(R.id.menu_favorites));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                instanceof biz.solmevan.main.ui.fragments.FavoritesFragment);
        assertTrue(main.findViewById(R.id.menu_favorites).isSelected());
        TextView noFavourites = (TextView) main.findViewById(R.id.empty_textview);
        assertTrue(noFavourites.isShown());
        assertEquals(app.getString(R.string.empty_favorites), noFavourites.getText().toString());
        assertFalse(main.findViewById(R.id.menu_cover).isSelected());
        tap(main.findViewById(R.id.menu_interested));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                instanceof biz.solmevan.main.ui.fragments.InterestFragment);
        // For the interest item, the highlight is checked through the background colour, which
        // must equal MenuHighlighter.HIGHLIGHT.
        assertEquals(MenuHighlighter.HIGHLIGHT, ((android.graphics.drawable.ColorDrawable) main.findViewById(R.id.menu_interested).getBackground()).getColor());
        TextView noInterest = (TextView) main.findViewById(R.id.empty_textview);
        assertTrue(noInterest.isShown());
        assertEquals(app.getString(R.string.empty_interest), noInterest.getText().toString());
        // The cover item brings the home page back, with the guide summary showing.
        tap(main.findViewById(R.id.menu_cover));
        assertTrue(main.findViewById(R.id.guide_summary).isShown());

        // no browser answers the tickets link: an alert says so
        tap(main.findViewById(R.id.menu_tickets));
        assertEquals(app.getString(R.string.cannot_open_browser), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /**
     * A fix some seconds after the last, as the service asks for one a second at most.
     */
    private static void fix(LocationManager locations, Location location) {
        // Two seconds of looper time pass before each position, more than the one-second minimum,
        // so the service does not skip it. Time and elapsed realtime are then refreshed so the
        // position is current.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf(locations).simulateLocation(location);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private Location at(double latitude, double longitude) {
        // Only provider, position and time are set, and fix stamps the time again when delivering.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void theServiceNotifiesOnceInsideTenKilometres() {
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The service is started with the default guide's central point as its extra.
        // startCommand(0, 1) passes no flags and start id 1.
        ServiceController<JecoLocationService> service = Robolectric.buildService(JecoLocationService.class,
                new Intent(app, JecoLocationService.class).putExtra("EXTRA_LOCATION", JecoApplication.loadDefaultGuide(app).getCentralPoint()))
                .create().startCommand(0, 1);

        // some 20 km away: nothing
        fix(locations, at(45.25, 7.68));
        assertEquals(0, shadowOf(notifications).size());
        // inside 10 km: one notification that opens the main screen with its message
        fix(locations, at(45.10, 7.68));
        assertEquals(1, shadowOf(notifications).size());
        // The notified flag is stored in preferences, and a later, closer position does not notify
        // again.
        assertTrue(new AppPreferences(app).isNotified());
        // The notification's PendingIntent holds an intent that opens MainActivity with "Town
        // Hall" as its message.
        Intent open = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Town Hall", open.getStringExtra("MESSAGE_KEY"));
        // never again
        notifications.cancelAll();
        fix(locations, at(45.07, 7.68));
        assertEquals(0, shadowOf(notifications).size());
        // Destroying the service ends the test's service lifecycle.
        service.destroy();
    }
}
