package biz.solmevan.main;

import android.os.Environment;

import java.lang.reflect.Field;

import org.robolectric.shadows.ShadowEnvironment;

/**
 * The device's part: storage mounted, and the guide manager made again for this test's folders
 * (each test has its own, while the app keeps the manager in a static field).
 */
public final class TestDevice {

    public static void mountStorage() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Field field = JecoApplication.class.getDeclaredField("guideManager");
        field.setAccessible(true);
        field.set(null, null);
    }
}
