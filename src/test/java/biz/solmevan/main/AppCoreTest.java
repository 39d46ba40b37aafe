/*
 * Robolectric tests of start-up, guide download, language fallback, the event store, favourites
 * and the date helpers. Before each test, storage is mounted and the app's static singletons are
 * reset, so each test builds its guide manager and trackers afresh. Tests that fetch data start
 * the local backend first and then drive the main looper until a listener sets a flag.
 */
package biz.solmevan.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import biz.solmevan.main.models.Event;
import biz.solmevan.main.models.Guide;
import biz.solmevan.main.models.JecoPoint;
import biz.solmevan.main.util.DateFormatter;
import biz.solmevan.main.util.DateParser;
import biz.solmevan.main.util.ExtraNavigation;
import biz.solmevan.main.util.FavoriteChecker;
import biz.solmevan.main.util.ImageUrls;

import com.google.firebase.messaging.FirebaseMessaging;

import it.app3.android.ut.store.AndroidStore;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppCoreTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void mountStorage() throws Exception {
        TestDevice.mountStorage();
    }

    @Test
    public void startCopiesTheBundledArchivesOnceAndSubscribesTheDefaultTopic() throws Exception {
        // Nothing runs before these checks, so the copied archives and the JC subscription must
        // come from application start-up.
        File dir = new File(app.getExternalFilesDir(null), "assets/guide");
        File en = new File(dir, "EN3920.zip");
        assertTrue(en.length() > 0);
        assertTrue(new File(dir, "IT3920.zip").length() > 0);
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("JC"));

        // The archive is overwritten with three bytes before initGuideAssets runs again, and its
        // length staying 3 shows that a second run leaves an existing archive alone.
        Files.write(en.toPath(), new byte[] {1, 2, 3});
        ((NureCheroApp) app).initGuideAssets();
        assertEquals(3, en.length());
    }

    @Test
    public void aDownloadedGuideIsUnpackedMarkedAndLoads() throws Exception {
        TestBackend.start();
        Guide download = new Guide();
        download.setId(576);
        download.setIdVersion(3950);
        download.setLanguageString("EN");
        // The dimension is set to the archive's byte count, which lets the later check expect a
        // final progress of 100.
        download.setDimension((int) new File(TestBackend.DATA, "guides/576/EN3950.zip").length());
        final boolean[] done = {false, false};
        final double[] progress = {0};
        GuideManager manager = JecoApplication.getGuideManager(app);
        manager.downloadGuides(Collections.singletonList(download), new GuideManager.DownloadListener() {
            @Override public void onDownloadComplete() { done[0] = true; }
            @Override public void onDownloadProgress(double percent) { progress[0] = percent; }
            @Override public void onDownloadError() { done[1] = true; }
            @Override public void onDownloadStart() { }
        }, null);
        // Waits for either outcome, so an error also ends the wait, and then asserts that no error
        // came.
        TestBackend.await(() -> done[0] || done[1]);
        assertFalse(done[1]);
        // the whole archive is the whole download
        assertEquals(100, progress[0], 0.01);
        // A successful download leaves a version marker, makes 3950 the loaded version, subscribes
        // topic P576_EN and lists EN alone.
        assertTrue(new File(manager.getVersionFilePath(576, 3950, "EN")).exists());
        assertEquals(3950, manager.loadGuide(576, "EN").getIdVersion());
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("P576_EN"));
        assertEquals(Collections.singletonList("EN"), manager.listGuides(576));
    }

    @Test
    public void theLanguageFallsBackToAnExistingGuide() throws Exception {
        AppPreferences preferences = new AppPreferences(app);
        preferences.setLanguage("IT");
        assertEquals("IT", ExtraNavigation.getLanguage(app));

        TestDevice.unpackBundledGuides(app);
        assertEquals("IT", ExtraNavigation.getLanguage(app));
        // With EN and IT unpacked, US has no guide and falls back to EN, and the default guide
        // loads in EN.
        preferences.setLanguage("US");
        assertEquals("EN", ExtraNavigation.getLanguage(app));
        assertEquals("EN", JecoApplication.loadDefaultGuide(app).getLanguageString());
    }

    /**
     * Loads events without a filter and blocks until either callback fires; a failure is not
     * asserted here, but the counts that follow catch it.
     */
    private void load() throws Exception {
        final boolean[] done = {false};
        ImageUrls.loadEvents(app, null, new ImageUrls.LoadCallback() {
            @Override public void onLoaded() { done[0] = true; }
            @Override public void onFailed() { done[0] = true; }
        });
        TestBackend.await(() -> done[0]);
    }

    @Test
    public void theEventsStoreKeepsFlagsAcrossReloads() throws Exception {
        TestBackend.start();
        TestDevice.unpackBundledGuides(app);
        new AppPreferences(app).setLanguage("EN");
        load();
        // The backend data gives five events in all: two of type NEWS, and three returned for the
        // argument 101.
        assertEquals(5, ImageUrls.getEvents((Event.Type) null).size());
        assertEquals(5, ImageUrls.countUnreadEvents());
        assertEquals(2, ImageUrls.getEvents(Event.Type.NEWS).size());
        assertEquals(3, ImageUrls.getEvents(101).size());
        // newest push date first
        assertEquals("Summer Festival", ImageUrls.getEvents((Event.Type) null).get(0).getTitle());

        // Event 1 is marked read and favourite before a reload; after it, unread drops from 5 to 4
        // and one favourite remains, so the store keeps these flags.
        Event festival = ImageUrls.getEvent(1);
        ImageUrls.markRead(festival);
        ImageUrls.setFavorite(festival, true);
        load();
        assertEquals(4, ImageUrls.countUnreadEvents());
        assertEquals(1, ImageUrls.getFavorites().size());
        assertTrue(ImageUrls.getEvent(1).isRead());
        // Event 1 is upcoming and event 3 is not, and the image URL is built under the server's
        // public download path.
        assertTrue(ImageUrls.isUpcoming(festival));
        assertFalse(ImageUrls.isUpcoming(ImageUrls.getEvent(3)));
        assertTrue(ImageUrls.getImageUrl(festival).endsWith("/v4/Server/Download/Public/festival.png"));

        // markAllRead brings the unread count to zero, and clearCache empties the event list
        // itself.
        ImageUrls.markAllRead();
        assertEquals(0, ImageUrls.countUnreadEvents());
        ImageUrls.clearCache();
        assertTrue(ImageUrls.getEvents((Event.Type) null).isEmpty());
    }

    @Test
    public void favouritesSurviveANewStore() throws Exception {
        TestDevice.unpackBundledGuides(app);
        List<JecoPoint> spots = ((JecoApplication) app).getSpots();
        JecoPoint point = ((JecoApplication) app).getPoints().get(0);
        FavoriteChecker.addFavorite(point);
        FavoriteChecker.addFavorite(spots.get(1));
        assertTrue(FavoriteChecker.isFavorite(point));
        assertFalse(FavoriteChecker.isFavorite(spots.get(0)));

        // A new AndroidStore reads the same file, which shows that point favourites persist under
        // favorite_points as a list of ids, while spot ids are kept apart.
        Object stored = new AndroidStore(app).get("favorite_points", AndroidStore.StoreType.Persistent);
        assertEquals(Collections.singletonList(point.getId()), stored);
        assertEquals(Collections.singletonList(spots.get(1).getId()), FavoriteChecker.getFavoriteSpotIds());
        FavoriteChecker.removeFavorite(point);
        assertTrue(FavoriteChecker.getFavoritePoiIds().isEmpty());
    }

    @Test
    public void dayRulesAndFormatting() {
        Date now = new Date();
        // With 0 days, addDays maps a time one hour later to the same date, and adding one day to
        // now or to today gives the same date.
        Date today = DateParser.addDays(now, 0);
        assertEquals(today, DateParser.addDays(new Date(today.getTime() + 3600 * 1000), 0));
        assertEquals(DateParser.addDays(now, 1), DateParser.addDays(today, 1));
        assertNotEquals(today, DateParser.addDays(now, 1));
        assertTrue(DateParser.isUpcomingDay(now));
        assertFalse(DateParser.isUpcomingDay(DateParser.addDays(now, -1)));

        // A range inside one day prints as a single date, and a range over several days joins both
        // dates with a spaced dash.
        assertEquals(DateFormatter.formatDate(now), DateFormatter.formatRange(today, now));
        assertEquals(DateFormatter.formatDate(now) + " - " + DateFormatter.formatDate(DateParser.addDays(now, 2)),
                DateFormatter.formatRange(now, DateParser.addDays(now, 2)));
        // parse returns a Date for text that matches the pattern, and null rather than an
        // exception for text that does not.
        assertNotNull(DateParser.parse("2016-05-01T10:00:00+0200", new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")));
        assertEquals(null, DateParser.parse("1 May", new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")));
    }
}
