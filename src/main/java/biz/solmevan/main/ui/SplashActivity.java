/*
 * Runs the first-launch flow and then hands off to MainActivity. onStart checks runtime
 * permissions and that external storage is mounted. On the first run, copyAssets copies each file
 * from the "guide" asset folder into a temp directory on a background thread, and unzipGuides
 * extracts each one into its language's guide directory and records its version. Every path that
 * gets that far then reaches checkForUpdates. It compares the server's version list with the
 * stored versions and offers to download newer or new-language guides. The AppPreferences
 * asset-extracted flag decides whether later launches skip the copy and unzip.
 */
package biz.solmevan.main.ui;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Environment;

import biz.solmevan.main.AppPreferences;
import biz.solmevan.main.BaseActivity;
import biz.solmevan.main.GuideManager;
import biz.solmevan.main.JecoApplication;
import biz.solmevan.main.api.VersionsRequest;
import biz.solmevan.main.models.Guide;
import biz.solmevan.main.models.KeyValuePair;
import biz.solmevan.main.models.Version;
import biz.solmevan.main.util.ExtraNavigation;
import biz.solmevan.main.util.Permissions;
import biz.solmevan.main.util.Units;

import butterknife.ButterKnife;

import com.obtalor.blowfish.ErrorListener;
import com.obtalor.blowfish.RequestFacade;
import com.obtalor.blowfish.RequestQueue;
import com.obtalor.blowfish.ResponseListener;
import com.obtalor.blowfish.exception.BlowFishError;
import com.solmevan.unionevalnurevalchero.R;

import it.app3.android.logging.Logger;
import it.app3.android.ui.DialogHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class SplashActivity extends BaseActivity {

    protected final String tag = SplashActivity.class.getSimpleName();
    private AppPreferences preferences;
    /**
     * Holds the running guide download so the progress dialog's cancel button can stop it. It is
     * null when no download is in progress.
     */
    private RequestQueue downloadTask;
    /**
     * Set once the copy thread starts, so coming back to this screen starts no second one.
     */
    private boolean copying;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        preferences = new AppPreferences(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only requests permissions when at least one is missing. Otherwise it goes straight to
        // the storage check.
        List<KeyValuePair> permissions = buildPermissionList();
        if (Permissions.allGranted(this, permissions)) {
            checkStorage();
        } else {
            requestPermissions(permissions);
        }
    }

    private void requestPermissions(List<KeyValuePair> permissions) {
        // Request code 100 must match the value tested in onRequestPermissionsResult, or the
        // answer is ignored and the flow stops here.
        Permissions.requestPermissions(this, permissions, 100);
    }

    private void checkStorage() {
        // Anything other than MEDIA_MOUNTED stops the flow. The user gets an alert whose button
        // closes the activity.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            DialogHelper.showAlert(this, getString(R.string.sdcard_error), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        } else {
            // The preference is set only after every asset was unzipped, or after a full download,
            // so an interrupted first run repeats the copy next time.
            if (!preferences.isAssetExtracted()) {
                copyAssets();
            } else {
                checkForUpdates();
            }
        }
    }

    private List<KeyValuePair> buildPermissionList() {
        // Each pair holds a permission and an optional explanation string. Two entries pass null
        // as their explanation.
        List<KeyValuePair> permissions = new ArrayList<>();
        permissions.add(new KeyValuePair(Manifest.permission.ACCESS_COARSE_LOCATION, null));
        permissions.add(new KeyValuePair(Manifest.permission.ACCESS_FINE_LOCATION, getString(R.string.permission_position)));
        permissions.add(new KeyValuePair(Manifest.permission.WRITE_EXTERNAL_STORAGE, getString(R.string.permission_write_storage)));
        permissions.add(new KeyValuePair(Manifest.permission.GET_ACCOUNTS, null));
        permissions.add(new KeyValuePair(Manifest.permission.CAMERA, getString(R.string.permission_camer_ar)));
        return permissions;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Answers for any other request code are ignored.
        if (requestCode == 100) {
            // A single refused permission shows an alert and closes the activity. Only a full
            // grant continues to the storage check.
            if (!Permissions.grantsAll(grantResults)) {
                DialogHelper.showAlert(this, getString(R.string.permissions_error), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
            } else {
                checkStorage();
            }
        }
    }

    public void copyAssets() {
        if (copying) {
            return;
        }
        copying = true;
        // The copy and the following unzip run off the main thread because they do file I/O and
        // unzipGuides blocks while it waits.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AssetManager assetManager = getAssets();
                    // Names are relative to the "guide" asset folder, which is why the open call
                    // below adds the "guide/" prefix again.
                    String[] files = assetManager.list("guide");
                    for (String filename : files) {
                        Logger.debug(tag, "copying asset file " + filename);
                        File outFile = new File(getTempDirectory(), filename);
                        // Only creates the temp directory when the target file is not already
                        // there. A leftover file from an earlier run is overwritten by the
                        // FileOutputStream.
                        if (!outFile.exists()) {
                            outFile.getParentFile().mkdirs();
                        }
                        // try-with-resources closes both streams even when the copy throws, and
                        // the exception then reaches the catch below.
                        try (InputStream in = assetManager.open("guide/" + filename);
                             OutputStream out = new FileOutputStream(outFile)) {
                            copyStream(in, out);
                            out.flush();
                        }
                        Logger.debug(tag, "asset file copied successfully");
                    }
                    // Runs on this same background thread, so unzipGuides' latch waits block this
                    // thread and not the UI.
                    unzipGuides();
                } catch (Exception e) {
                    e.printStackTrace();
                    DialogHelper.showAlert(SplashActivity.this, getString(R.string.copy_error), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                }
            }
        }).start();
    }

    private void copyStream(InputStream input, OutputStream output) throws IOException {
        // Copies in 1024-byte chunks and writes only the bytes read. read returns -1 at end of
        // stream, which ends the loop.
        byte[] buffer = new byte[1024];
        int read;
        while ((read = input.read(buffer)) != -1) {
            output.write(buffer, 0, read);
        }
    }

    public void unzipGuides() {
        try {
            // File.list returns null when the temp directory is missing. The null then fails on
            // assets.length and is handled by the catch below.
            String[] assets = new File(getTempDirectory()).list();
            Logger.debug(tag, "unzipping " + assets.length + " files");
            for (int i = 0; i < assets.length; i++) {
                final String file = assets[i];
                Logger.debug(tag, "unzipping file " + file);
                // A new one-count latch for each file makes the loop unzip strictly one file at a
                // time. await below returns only after onSuccess counts it down.
                final CountDownLatch latch = new CountDownLatch(1);
                // The name encodes both values. For "it12.zip", getPrefix gives "it" and
                // getVersionNumber gives "12", so version 12 is saved for language "it". A name
                // with no digits there throws from parseInt and reaches the catch.
                final String versionNumber = getVersionNumber(file);
                String language = getPrefix(file);
                // The same value, 576, is passed here, to getGuideDir and to the topic
                // subscription and version request below.
                JecoApplication.saveVersion(new Version(Integer.parseInt(versionNumber), 576, language));
                String guideDir = JecoApplication.getGuideManager(SplashActivity.this).getGuideDir(576, language);
                File destination = new File(guideDir);
                destination.getParentFile().mkdirs();
                // Any earlier extraction for this language is removed first, so the unzip starts
                // from an empty directory.
                if (destination.exists()) {
                    delete(destination);
                }
                File sourceFile = new File(getTempDirectory(), file);
                JecoApplication.getGuideManager(SplashActivity.this).unzipFile(sourceFile.getAbsolutePath(), guideDir, new GuideManager.UnzipListener() {
                    @Override
                    public void onSuccess() {
                        Logger.debug(tag, "latch countdown");
                        latch.countDown();
                    }

                    @Override
                    public void onError() {
                        DialogHelper.showConfirm(SplashActivity.this, getString(R.string.unzip_error), getString(R.string.yes), getString(R.string.no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    // Choosing yes skips the rest of the extraction and goes on to
                                    // the update check. Choosing no closes the activity.
                                    checkForUpdates();
                                } else {
                                    finish();
                                }
                            }
                        });
                    }
                });
                latch.await();
            }
            // Reached only after every latch was counted down, so the flag means all temp files
            // were extracted.
            preferences.setAssetExtracted(true);
            JecoApplication.subscribeToGuideTopic(576, ExtraNavigation.getLanguage(this));
            // checkForUpdates shows dialogs and starts activities, so it is posted to the UI
            // thread from this background thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    checkForUpdates();
                }
            });

        } catch (Exception e) {
            Logger.debug(tag, "SD location error");
            e.printStackTrace();
            DialogHelper.showConfirm(this, getString(R.string.unzip_error), getString(R.string.yes), getString(R.string.no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        checkForUpdates();
                    } else {
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    private static void delete(File file) {
        // listFiles returns null for a plain file, so only directories recurse. Children are
        // deleted first because File.delete fails on a directory that still has entries.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    public void openMainActivity() {
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        // finish removes the splash screen from the back stack, so Back from MainActivity does not
        // return here.
        finish();
    }

    /**
     * Returns the two-letter prefix of an asset file name.
     */
    public String getPrefix(String fileName) {
        // Takes the first two characters. A name shorter than two characters throws
        // StringIndexOutOfBoundsException.
        return fileName.substring(0, 2);
    }

    /**
     * Returns the part of the file name between the prefix and the extension.
     */
    public String getVersionNumber(String fileName) {
        // Takes the text from index 2 up to the first '.'. A name without a dot makes indexOf
        // return -1, and substring then throws.
        return fileName.substring(2, fileName.indexOf("."));
    }

    public String getTempDirectory() {
        // Both copyAssets and unzipGuides use this directory, so they must agree on it.
        return JecoApplication.getGuideManager(this).getBaseDir() + "temp/";
    }

    protected void checkForUpdates() {
        VersionsRequest request = new VersionsRequest(576);
        request.setOnFinishListener(new ResponseListener<List<Version>>() {
            @Override
            public void onResponse(List<Version> responseObject, boolean fromCache) {
                // The list returned here is a new ArrayList, so new-language versions can be
                // appended to it. The two lists never share a language, because one needs a local
                // match and the other needs none.
                final List<Version> updates = getUpdatableVersions(responseObject);
                updates.addAll(getNewVersions(responseObject));

                if (updates.size() == 0) {
                    openMainActivity();
                } else {
                    // Adds up each version's dimension to get the total shown in the confirm
                    // message. For example, dimensions of 1500 and 2500 give 4000, formatted by
                    // Units.formatBytes.
                    int size = 0;
                    for (Version version : updates) {
                        size += version.getDimension();
                    }
                    DialogHelper.showConfirm(SplashActivity.this, String.format(getString(R.string.update_guide_message_confirm), Units.formatBytes(size)), getString(R.string.yes), getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                downloadVersions(updates);
                            } else {
                                openMainActivity();
                            }
                        }
                    });
                }
            }
        });
        request.setOnErrorListener(new ErrorListener() {
            @Override
            public void onError(BlowFishError error) {
                // A failed version request does not block the user. The app opens as it is.
                openMainActivity();
            }
        });
        RequestFacade.addRequest(request);
    }

    protected List<Version> getUpdatableVersions(List<Version> responseObject) {
        // For each stored version, adds the first online version with the same language and a
        // higher id, then stops. Each stored version adds at most one entry. For example, stored
        // "it"/3 with online "it"/5 adds "it"/5, and online "it"/3 adds nothing.
        List<Version> toUpdate = new ArrayList<>();
        for (Version version : JecoApplication.getVersions()) {
            for (Version updatable : responseObject) {
                if (version.getLanguage().equals(updatable.getLanguage()) && version.getId() < updatable.getId()) {
                    toUpdate.add(updatable);
                    break;
                }
            }
        }
        return toUpdate;
    }

    protected List<Version> getNewVersions(List<Version> responseObject) {
        // Keeps each online version whose language matches no stored version. For example, with
        // only "it" stored, an online "en" version is added.
        List<Version> newVersions = new ArrayList<>();
        List<Version> versions = JecoApplication.getVersions();
        for (Version online : responseObject) {
            boolean found = false;
            for (Version local : versions) {
                if (local.getLanguage().equals(online.getLanguage())) {
                    found = true;
                }
            }
            if (!found)
                newVersions.add(online);
        }
        return newVersions;
    }

    protected void downloadVersions(final List<Version> versions) {
        try {
            Logger.debug(tag, "version to download: " + versions.toString());

            // Builds one Guide per version, carrying the guide id, version id, language and
            // dimension the download needs.
            final List<Guide> guides = new ArrayList<>();
            for (Version version : versions) {
                Logger.debug(tag, "downloading " + version.getId());
                Guide guide = new Guide();
                guide.setId(version.getIdGuide());
                guide.setIdVersion(version.getId());
                guide.setLanguageString(version.getLanguage());
                guide.setDimension(version.getDimension());
                guides.add(guide);
            }

            // The cancel button only acts while downloadTask is set. If assets were already
            // extracted it opens the app; otherwise it closes the activity, because no guide is
            // installed yet.
            final ProgressDialog dialog = DialogHelper.showProgress(this, "download 1 / " + guides.size(), "Annulla", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (downloadTask != null) {
                        downloadTask.stop();
                        downloadTask = null;
                        if (preferences.isAssetExtracted()) {
                            openMainActivity();
                        } else {
                            finish();
                        }
                    }
                }
            });
            downloadTask = JecoApplication.getGuideManager(this).downloadGuides(guides, new GuideManager.DownloadListener() {
                @Override
                public void onDownloadProgress(double progress) {
                    dialog.setProgress((int) progress);
                }

                @Override
                public void onDownloadComplete() {
                    // Clears the task first so a late cancel click does nothing.
                    downloadTask = null;
                    dialog.dismiss();
                    Logger.debug(tag, "download completed");
                    // Versions are saved only after the whole download completes, so a cancelled
                    // or failed download leaves the stored versions unchanged.
                    for (Version version : versions) {
                        JecoApplication.saveVersion(version);
                    }
                    // Also covers a first run that reached this point by download, so the next
                    // launch skips copyAssets.
                    preferences.setAssetExtracted(true);
                    openMainActivity();
                }

                @Override
                public void onDownloadStart() {
                    dialog.dismiss();
                }

                @Override
                public void onDownloadError() {
                    dialog.dismiss();
                    DialogHelper.showAlert(SplashActivity.this, getString(R.string.download_error), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openMainActivity();
                        }
                    });
                }
            }, new GuideManager.ProgressListener() {
                @Override
                public void onProgress(int[] data) {
                    // data[0] is shown as the current item and data[1] as the total, replacing the
                    // "download 1 / n" text set at the start.
                    dialog.setMessage("Download " + data[0] + " / " + data[1]);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // A failure while building the request shows the download error, and its button still
            // opens the app.
            DialogHelper.showAlert(SplashActivity.this, getString(R.string.download_error), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    openMainActivity();
                }
            });
        }
    }
}
