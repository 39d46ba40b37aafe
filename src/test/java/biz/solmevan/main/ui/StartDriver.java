package biz.solmevan.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import biz.solmevan.main.JecoApplication;
import biz.solmevan.main.TestBackend;
import biz.solmevan.main.TestDevice;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start command's driver (README): the backend stand-in and the app from the manifest, the
 * device's part played here (storage mounted, permissions granted, the main looper run). It
 * follows the splash to the main screen, prints what that screen shows and saves it as
 * target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class StartDriver {

    @Test
    public void splashToMainScreen() throws Exception {
        TestBackend.start();
        TestDevice.mountStorage();
        TestDevice.grantPermissions(RuntimeEnvironment.getApplication());

        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // the bundled guides are unpacked, then the backend offers the newer English guide
        TestBackend.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        String message = String.valueOf(shadowOf(confirm).getMessage());
        System.out.println("SPLASH asks: " + message);
        // the served EN3950.zip: 2,849 bytes
        assertTrue(message, message.contains("2.85 KB"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        TestBackend.await(() -> shadowOf(splash.get()).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3950, JecoApplication.getGuideManager(splash.get()).loadGuide(576, "EN").getIdVersion());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TestBackend.await(() -> main.findViewById(com.solmevan.unionevalnurevalchero.R.id.first_alert).getVisibility() == View.VISIBLE);
        TestBackend.settle(300);

        StringBuilder shown = new StringBuilder();
        collectTexts(main.getWindow().getDecorView(), shown);
        System.out.println("MAIN SCREEN shows:\n" + shown);
        // the publication date of the downloaded edition
        assertTrue(shown.toString(), shown.toString().contains("Sep 1, 2016"));

        View decor = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("basedir", "."), "target/main-screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.out.println("MAIN SCREEN saved as " + png.getAbsolutePath());
    }

    private static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
