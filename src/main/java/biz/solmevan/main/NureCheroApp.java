/*
 * Application variant that keeps the base startup but ships a different pair of bundled guide
 * zips, which are copied into the same assets/guide folder when missing.
 */
package biz.solmevan.main;

import java.io.File;

public class NureCheroApp extends JecoApplication {
    public static final String TAG = NureCheroApp.class.getSimpleName();

    @Override
    protected void initGuideAssets() {
        guideDir = this.getExternalFilesDir(null) + "/assets/guide/";
        File dir = new File(guideDir);

        if (!dir.exists()) {
            dir.mkdirs();
        }

        copyAssetIfMissing("EN3920.zip");
        copyAssetIfMissing("IT3920.zip");
    }
}
