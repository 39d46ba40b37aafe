/*
 * Application class that sets up process-wide services at startup and keeps them in static fields
 * for other classes: the default font, the default notification topic, the logger, the persistent
 * store and the guide manager. It compares the installed version code with the stored one, then
 * copies the bundled guide zips to external storage when they are missing. Static helpers build
 * the backend network configurations from system properties and keep the saved guide versions and
 * the subscribed topic list in the store. They also track the activity in the foreground.
 * Accessors that use the store expect onCreate to have run.
 */
package biz.solmevan.main;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import biz.solmevan.main.util.ExtraNavigation;
import biz.solmevan.main.models.Guide;
import biz.solmevan.main.models.JecoPoint;
import biz.solmevan.main.models.Version;

import com.obtalor.blowfish.NetworkConfig;
import com.obtalor.blowfish.auth.AndroidAuthenticator;
import com.obtalor.blowfish.auth.Credentials;
import com.obtalor.blowfish.auth.CredentialsAuthenticator;
import com.obtalor.blowfish.cache.DefaultCache;
import com.google.firebase.messaging.FirebaseMessaging;
import com.solmevan.unionevalnurevalchero.R;

import it.app3.android.logging.LogcatLogger;
import it.app3.android.logging.Logger;
import it.app3.android.ut.store.AndroidStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class JecoApplication extends Application {

    public static final String TAG = JecoApplication.class.getSimpleName();

    /**
     * Created lazily by getGuideManager and then shared by every caller.
     */
    private static GuideManager guideManager;
    private static AndroidStore store;
    /**
     * Set by initGuideAssets to the folder the bundled zips are copied into. This is a separate
     * field from GuideManager's base path.
     */
    protected static String guideDir;
    private static Activity currentActivity;

    @Override
    public void onCreate() {
        super.onCreate();

        //apply default font
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/HelveticaRoman.otf")
                .setFontAttrId(R.attr.fontPath)
                .build());
        //subscribe to default topic
        subscribeToDefaultTopic();

        try {
            PackageInfo info = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
            AppPreferences preferences = new AppPreferences(getApplicationContext());
            // The stored code is 0 before the first run, so a first install with version code 5
            // calls onVersionUpgrade(0, 5). An equal or lower installed code only rewrites the
            // stored value.
            if (info.versionCode > preferences.getVersionCode()) {
                onVersionUpgrade(preferences.getVersionCode(), info.versionCode);
            }
            preferences.setVersionCode(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
        }
        Logger.setLevel(3);
        Logger.getSinks().add(new LogcatLogger());
        // The store is created here, before initGuideAssets runs, and getVersions and
        // subscribeToGuideTopic depend on it.
        store = new AndroidStore(getApplicationContext());
        initGuideAssets();
    }

    public static Guide loadDefaultGuide(Context context) {
        // Fixed default guide id, loaded in the current navigation language; null without a
        // guide manager, as without a guide.
        int guideId = 576;
        GuideManager manager = getGuideManager(context);
        if (manager == null) {
            return null;
        }
        return manager.loadGuide(guideId, ExtraNavigation.getLanguage(context));
    }

    public static JecoApplication getInstance(Context context) {
        return (JecoApplication) context.getApplicationContext();
    }

    /**
     * The default guide's spots.
     */
    public List<JecoPoint> getSpots() {
        // Each call loads and parses the default guide's manifest again.
        return loadDefaultGuide(this).getSpotPoints();
    }

    /**
     * The default guide's points.
     */
    public List<JecoPoint> getPoints() {
        return loadDefaultGuide(this).getPoints();
    }

    public static AndroidStore getStore() {
        return store;
    }

    public static GuideManager getGuideManager(Context context) {
        // If construction fails, for example on unmounted storage, the field stays null: this call
        // returns null and the next call tries again.
        if (guideManager == null) {

            try {
                guideManager = new GuideManager(context);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return guideManager;
    }

    protected void initGuideAssets() {
        guideDir = getExternalFilesDir(null) + "/assets/guide/";
        File dir = new File(guideDir);

        if (!dir.exists()) {
            dir.mkdirs();
        }

        // Subclasses override this method to ship other zips; the folder is created first so the
        // copies have a target.
        copyAssetIfMissing("EN3886.zip");
        copyAssetIfMissing("IT3907.zip");
    }

    /**
     * Copies from the APK's guide/ assets only when the target is absent, so an existing copy is
     * never overwritten. It is skipped with a log line when the external files dir is unavailable.
     * A copy that fails is removed, so the next start copies it again.
     */
    protected void copyAssetIfMissing(String name) {
        String asset = "guide/" + name;
        String outFilename = guideDir + name;

        File file = new File(outFilename);
        if (!file.exists()) {
            if (null == getExternalFilesDir(null)) {
                Logger.debug(TAG, "EXTERNAL FILES DIR NOT AVAILABLE");
            } else {
                try (InputStream in = getAssets().open(asset); OutputStream out = new FileOutputStream(outFilename)) {
                    copyStream(in, out);
                } catch (IOException e) {
                    e.printStackTrace();
                    file.delete();
                }

            }
        }
    }

    private void copyStream(InputStream in, OutputStream out) throws IOException {
        // Copies in 1 KB chunks until read returns -1, then closes both streams.
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        in.close();
        if (out != null) {
            out.close();
        }
    }

    public static ArrayList<Version> getVersions() {
        // Returns the persisted list, or a new empty list when none is stored yet. Changes to it
        // are saved only through storeVersions.
        Object object = store.get("versions", AndroidStore.StoreType.Persistent);
        ArrayList<Version> versions;
        if (object != null) {
            versions = (ArrayList<Version>) object;
        } else {
            versions = new ArrayList<Version>();
        }
        return versions;
    }

    public static void saveVersion(Version other) {
        ArrayList<Version> versions = getVersions();
        // Scans from the end, removes the first entry with the same language, then appends the new
        // version. For example, saving EN v2 into [EN v1, IT v1] gives [IT v1, EN v2]. The new
        // version's language must not be null.
        if (versions.size() > 0) {
            for (int i = versions.size() - 1; i >= 0; i--) {
                Version item = versions.get(i);
                if (other.getLanguage().equals(item.getLanguage())) {
                    versions.remove(i);
                    break;
                }
            }
        }
        versions.add(other);
        storeVersions(versions);
    }

    public static void storeVersions(ArrayList<Version> list) {
        store.put("versions", list, AndroidStore.StoreType.Persistent);
    }

    public static NetworkConfig getDownloadConfig() {
        // The download account comes from the download.user and download.password system
        // properties, each of which has a built-in default.
        NetworkConfig conf = NetworkConfig.create(backendHost(), "/v4/Server/Download", backendScheme());
        Credentials credentials = new Credentials(System.getProperty("download.user", "user@mail.example"),
                System.getProperty("download.password", "YOUR_PASSWORD"));
        conf.setAuthenticator(new CredentialsAuthenticator(credentials));
        return conf;
    }

    public static NetworkConfig getBackendConfig() {
        NetworkConfig conf = NetworkConfig.create(backendHost(), "/v4/backend/api",
                backendScheme());
        // Empty credentials are used here, unlike in the download configuration, and responses go
        // through the default cache.
        Credentials credentials = new Credentials("", "");
        conf.setAuthenticator(new CredentialsAuthenticator(credentials));
        conf.setCache(new DefaultCache());
        return conf;
    }

    public static NetworkConfig getPublicBackendConfig() {
        NetworkConfig conf = NetworkConfig.create(backendHost(), "/v4/backend/api",
                backendScheme());
        // Same host and path as getBackendConfig, but it authenticates through
        // AndroidAuthenticator instead of fixed credentials.
        conf.setAuthenticator(new AndroidAuthenticator());
        conf.setCache(new DefaultCache());
        return conf;
    }

    public static String getDownloadBaseUrl() {
        return backendScheme() + "://" + backendHost() + File.separator + "/v4/Server/Download/Public/";
    }

    /**
     * The backend's host and scheme: the system properties backend.host and backend.scheme point
     * them at another server, as download.user and download.password give the download account.
     */
    private static String backendHost() {
        return System.getProperty("backend.host", "www.server.example");
    }

    private static NetworkConfig.Scheme backendScheme() {
        // The property must match a NetworkConfig.Scheme constant name exactly, since valueOf
        // throws IllegalArgumentException for any other string.
        return NetworkConfig.Scheme.valueOf(System.getProperty("backend.scheme", "https"));
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * BaseActivity sets this on resume and clears it on pause.
     */
    public static void setCurrentActivity(Activity currentActivity) {
        JecoApplication.currentActivity = currentActivity;
    }

    /**
     * subscribe to given topic, previous guide topics will be unsubscribed
     *
     * @param topicId
     * @param language
     */
    public static void subscribeToGuideTopic(int topicId, String language) {
        List<String> subscribedChannels = null;
        // The key is used as spelled, and every read and write of this list must use the same
        // spelling.
        Object object = getStore().get("SUBRSCRIBED_CHANNELS", AndroidStore.StoreType.Persistent);
        if (null != object) {
            subscribedChannels = (List<String>) object;
            Iterator<String> iterator = subscribedChannels.iterator();
            while (iterator.hasNext()) {
                String channelName = iterator.next();
                // Every stored topic other than JC is unsubscribed and removed, so afterwards the
                // list holds at most JC plus the new topic.
                if (!channelName.equals("JC")) {//do not delete default channel
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(channelName);
                    //remove
                    iterator.remove();
                }
            }
        } else {
            subscribedChannels = new ArrayList<String>();//init channels list
        }
        // For example, guide 576 in "EN" gives the topic P576_EN.
        String topic = "P" + topicId + "_" + language;
        subscribedChannels.add(topic);
        // The list is saved before the subscribe call is made.
        getStore().put("SUBRSCRIBED_CHANNELS", subscribedChannels, AndroidStore.StoreType.Persistent);
        FirebaseMessaging.getInstance().subscribeToTopic(topic);
    }

    private void onVersionUpgrade(int previousVersion, int newVersion) {
    }

    private void subscribeToDefaultTopic() {
        // JC is subscribed on every start but is not added to the stored list here.
        FirebaseMessaging.getInstance().subscribeToTopic("JC");
    }
}
