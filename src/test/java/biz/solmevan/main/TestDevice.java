/*
 * Prepares the Robolectric device for app tests: storage, permissions and the bundled guides.
 * mountStorage clears the static fields that cache the guide manager, the trackers and the
 * scanner, so it must run before the app builds them; the next access then builds fresh ones for
 * the current test.
 */
package biz.solmevan.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;

import biz.solmevan.main.util.ZipUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

import org.robolectric.shadows.ShadowEnvironment;

/**
 * The device's part: storage mounted, permissions granted, and the guide manager, the location
 * trackers and the beacon scanner made again for this test's folders and services (each test has
 * its own, while the app keeps them in static fields).
 */
public final class TestDevice {

    public static void mountStorage() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Reflection sets the private static guideManager to null, so the next getGuideManager
        // call makes a new one for this test's folders.
        Field field = JecoApplication.class.getDeclaredField("guideManager");
        field.setAccessible(true);
        field.set(null, null);
        // the location tracker is a singleton too: a new one for this test's location manager
        Field tracker = it.app3.android.ui.LocationTracker.class.getDeclaredField("instance");
        tracker.setAccessible(true);
        tracker.set(null, null);
        // There are two LocationTracker classes in different packages, and both are cleared.
        Field arTracker = it.app3.android.augmented.location.LocationTracker.class.getDeclaredField("instance");
        arTracker.setAccessible(true);
        arTracker.set(null, null);
        Field scanner = biz.solmevan.main.beacon.BeaconScanner.class.getDeclaredField("instance");
        scanner.setAccessible(true);
        scanner.set(null, null);
    }

    /**
     * The permissions SplashActivity asks for, granted.
     */
    public static void grantPermissions(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.GET_ACCOUNTS, Manifest.permission.CAMERA);
    }

    /**
     * Unpacks the bundled archives into the guide folders, as the splash screen does.
     */
    public static void unpackBundledGuides(Application app) throws Exception {
        GuideManager manager = JecoApplication.getGuideManager(app);
        for (String language : new String[] {"EN", "IT"}) {
            // unzip takes a File, so each asset archive is first copied into the cache folder.
            File zip = new File(app.getCacheDir(), language + ".zip");
            try (InputStream in = app.getAssets().open("guide/" + language + "3920.zip");
                 OutputStream out = new FileOutputStream(zip)) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            }
            // Both languages are unpacked into guide 576, the id that the bundled archives carry.
            assertTrue(ZipUtils.unzip(zip, manager.getGuideDir(576, language)));
        }
    }


    /**
     * Storage mounted, both bundled guides unpacked, English chosen.
     */
    public static void englishGuide(Application app) throws Exception {
        // Storage is mounted and the singletons are reset before the guides are unpacked into the
        // manager's folders.
        mountStorage();
        unpackBundledGuides(app);
        new AppPreferences(app).setLanguage("EN");
    }
}
