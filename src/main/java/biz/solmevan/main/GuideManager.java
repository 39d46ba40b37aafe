/*
 * Maps each guide and language to a folder under the app's external files directory, and reads
 * guides back from those folders. Downloads go through one request queue: each guide's zip is
 * fetched to a temp path and unzipped into its folder. A successful unzip is marked with an empty
 * version file, and the guide's notification topic is then subscribed. A folder counts as a guide
 * when it holds pacchetto.json, whose Versione object is parsed into a Guide. The base path is a
 * static field that every construction overwrites, so all instances share it.
 */
package biz.solmevan.main;

import android.content.Context;
import android.os.Environment;

import biz.solmevan.main.util.ExtraNavigation;
import biz.solmevan.main.util.Units;
import biz.solmevan.main.util.ZipUtils;
import biz.solmevan.main.models.Extra;
import biz.solmevan.main.models.Guide;
import biz.solmevan.main.models.JecoPoint;

import com.obtalor.blowfish.CompletionListener;
import com.obtalor.blowfish.ErrorListener;
import com.obtalor.blowfish.FileRequest;
import com.obtalor.blowfish.QueueListener;
import com.obtalor.blowfish.RequestFacade;
import com.obtalor.blowfish.RequestQueue;
import com.obtalor.blowfish.ResponseListener;
import com.obtalor.blowfish.exception.BlowFishError;

import it.app3.android.logging.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GuideManager {
    protected static final String TAG = GuideManager.class.getSimpleName();

    private Context context;
    /**
     * Set by the constructor to <external files dir>/guide/; every path helper below builds on it.
     */
    protected static String guideDir;

    public GuideManager(Context context) throws Exception {
        String state = Environment.getExternalStorageState();
        // Construction throws when external storage is not mounted, and
        // JecoApplication.getGuideManager then yields null.
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            throw new Exception("External storage not mounted");
        }

        guideDir = context.getExternalFilesDir(null) + "/guide/";
        this.context = context;
    }

    public void unzipFile(final String zipPath, String destDir, final UnzipListener listener) {
        Logger.debug(TAG, "start unzip file " + zipPath);
        // Extraction is handed to ZipUtils.unzipAsync. The zip is deleted whether or not
        // extraction succeeded, and only then is the listener told the outcome, so the listener
        // must not be null.
        ZipUtils.unzipAsync(zipPath, destDir, new ZipUtils.ZipCallback() {

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish(boolean success) {
                if (success) {
                    Logger.debug(TAG, "unzip completed successfully");
                    Logger.debug(TAG, "deleting zip file " + zipPath);
                    //delete file
                    File file = new File(zipPath);
                    file.delete();
                    listener.onSuccess();
                } else {
                    Logger.debug(TAG, "unzip error");
                    Logger.debug(TAG, "deleting zip file " + zipPath);
                    //delete file
                    File file = new File(zipPath);
                    file.delete();
                    listener.onError();
                }
            }
        });
    }

    protected double computeProgress(double maxValue, double currentValue) {
        // Gives currentValue as a percentage of maxValue. For example, maxValue 2,000,000 and
        // currentValue 500,000 give 0.00005 times 500,000, which is 25. With a maxValue of 0 the
        // double division yields Infinity or NaN instead of throwing.
        double percentage = 100 / maxValue;
        return percentage * currentValue;
    }

    public String getGuideDir(int guideId, String language) {
        // For example, guide 576 in "EN" gives <base>576/EN with no trailing slash, so callers add
        // their own separator.
        return guideDir + Integer.toString(guideId) + "/" + language;
    }

    public String getTempZipPath(int guideId, String language) {
        // For example, guide 576 in "EN" downloads to <base>576/EN/temp/576.zip, inside the folder
        // it is later unzipped into.
        return getGuideDir(guideId, language) + "/temp/" + Integer.toString(guideId) + ".zip";
    }

    public String getVersionFilePath(int guideId, int versionId, String language) {
        // Points to an empty marker file whose name records the installed version, for example
        // 12.version for version id 12.
        return getGuideDir(guideId, language) + "/" + versionId + ".version";
    }

    public String getManifestPath(int guideId, String language) {
        return getGuideDir(guideId, language) + "/pacchetto.json";
    }

    public File getPointImage(int guideId, String language, JecoPoint point) {
        // Image names are built from the point id, so point 42 maps to P42_img.png; null means the
        // file is not on disk.
        String filename = getGuideDir(guideId, language) + "/P" + point.getId() + "_img.png";
        File file = new File(filename);

        if (!file.exists()) {
            return null;
        }

        return file;
    }

    public File getExtraFile(int guideId, String language, Extra extra) {
        // Extras are named A<id>.<ext>, for example A7.pdf for id 7 with ext pdf; null is returned
        // when the file is missing.
        String filename = getGuideDir(guideId, language) + "/A" + extra.getId() + "." + extra.getExt();
        File file = new File(filename);

        if (!file.exists()) {
            return null;
        }

        return file;
    }

    public List<String> listGuides(int guideId) {
        List<String> guides = new ArrayList<>();

        // An empty language yields <base><guideId>/, whose subdirectories are the language
        // folders; only those holding a manifest are listed.
        String path = getGuideDir(guideId, "");
        File dir = new File(path);
        if (dir.isDirectory()) {
            // Each language folder with a non-empty name and a manifest adds its name, for example
            // "EN", in listing order.
            for (File item : dir.listFiles()) {
                if (item.isDirectory() && item.getName() != null && item.getName().length() > 0) {
                    if (hasManifest(item)) {
                        guides.add(item.getName());
                    }
                }
            }
        }
        return guides;
    }

    private boolean hasManifest(File file) {
        boolean ret = false;
        String[] list = file.list();
        for (String name : list) {
            // The match ignores case, so PACCHETTO.JSON also counts, while getManifestPath always
            // builds the lower-case name.
            if (name.equalsIgnoreCase("pacchetto.json")) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * Returns null both when the manifest is absent and when its JSON or its Versione object
     * cannot be parsed.
     */
    public Guide loadGuide(int guideId, String language) {
        File manifest = new File(getManifestPath(guideId, language));
        Guide guide = null;
        if (manifest.exists()) {
            try {
                JSONObject json = new JSONObject(readFile(manifest));
                Guide loaded = new Guide();
                loaded.loadFromJson(json.getJSONObject("Versione"));
                guide = loaded;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return guide;
    }

    public long getGuideSize(int guideId, String language) {
        long result = 0;
        File manifest = new File(getManifestPath(guideId, language));
        if (manifest.exists()) {
            // Sums only the entries directly in the folder that holds the manifest; files inside
            // subfolders such as temp are not added.
            File[] files = manifest.getParentFile().listFiles();
            for (File file : files) {
                result += file.length();
            }
        }
        return result;
    }

    public String readFile(File file) {
        String result = null;
        try {
            FileInputStream stream = new FileInputStream(file);
            // The buffer is sized from available() and filled with one read, then decoded as
            // UTF-8; null is returned when the file cannot be read.
            byte[] buffer = new byte[stream.available()];
            stream.read(buffer);
            stream.close();
            result = new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Creates an empty file when none exists, then sets its modified time to now. IO errors are
     * swallowed, so a failed create leaves no marker.
     */
    void touchFile(File file) {
        try {
            if (!file.exists()) {
                FileOutputStream fos = new FileOutputStream(file);
                fos.close();
            }
            file.setLastModified(System.currentTimeMillis());
        } catch (IOException e) {
        }
    }

    public String getBaseDir() {
        return guideDir;
    }

    public RequestQueue downloadGuides(List<Guide> downloads, final DownloadListener downloadListener,
                                       final ProgressListener progressListener) {
        // Each guide gets one request on a single queue, and the queue is started before it is
        // returned. downloadListener must be non-null; progressListener may be null.
        RequestQueue queue = RequestFacade.newQueue();
        final int total = downloads.size();
        int currentNumber = 0;
        for (final Guide guide : downloads) {

            // currentNumber is always below the list size at this point, so it counts 1, 2, and so
            // on, and each request keeps its 1-based position.
            if (currentNumber != downloads.size()) {
                currentNumber += 1;
            }
            final int currentIndex = currentNumber;

            final String zipPath = getTempZipPath(guide.getId(), guide.getLanguageString());
            File zipFile = new File(zipPath);
            zipFile.getParentFile().mkdirs();

            // The request path is the guide's version id, resolved against the download
            // configuration's host and base path.
            FileRequest request = new FileRequest("/" + Integer.toString(guide.getIdVersion()), zipFile, true,
                    JecoApplication.getDownloadConfig()) {
                @Override
                public void notifyResult(File data, boolean fromCache) {
                }
            };
            request.setListenerSync(true);
            request.setMandatory(true);
            request.setResponseMaxBytesSize(Integer.MAX_VALUE);
            request.setOnFinishListener(new ResponseListener<File>() {
                @Override
                public void onResponse(final File data, boolean fromCache) {
                    Logger.debug(TAG, "guide file downloaded successfully");
                    if (null != progressListener) {
                        // Reports file-level progress as {position, total}, for example {3, 5}
                        // when the third of five guides finishes.
                        int progress[] = {currentIndex, total};
                        progressListener.onProgress(progress);
                    }

                    String guideDir = getGuideDir(guide.getId(), guide.getLanguageString());
                    // Extraction runs synchronously inside this callback. The version marker and
                    // the topic subscription happen only if it succeeds.
                    if (ZipUtils.unzip(new File(zipPath), guideDir)) {

                        File versionFile = new File(getVersionFilePath(guide.getId(), guide.getIdVersion(), guide.getLanguageString()));

                        versionFile.getParentFile().mkdirs();
                        touchFile(versionFile);

                        try {
                            // The reader's language, as the splash subscribes; subscribing drops
                            // every earlier guide topic except the default one.
                            JecoApplication.subscribeToGuideTopic(guide.getId(), ExtraNavigation.getLanguage(context));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            });

            request.setOnStopListener(new CompletionListener() {
                @Override
                public void onComplete() {
                    Logger.debug(TAG, "guide file downloaded stopped");
                }
            });
            request.setOnErrorListener(new ErrorListener() {
                @Override
                public void onError(BlowFishError error) {
                    Logger.debug(TAG, "guide file downloaded error ");
                    Logger.logException(TAG, error);
                }
            });

            request.setOnProgressListener(new com.obtalor.blowfish.ProgressListener() {
                @Override
                public void onProgress(int bytes) {

                    // Byte progress is scaled against the guide's declared dimension, so 500,000
                    // bytes of a 2,000,000-byte guide reports 25.
                    double progress = computeProgress(guide.getDimension(), bytes);
                    Logger.debug(TAG, "dimensionF guide " + Units.formatBytes(guide.getDimension()));
                    Logger.debug(TAG, "dimensionF download " + Units.formatBytes(bytes));

                    downloadListener.onDownloadProgress(progress);
                    Logger.debug(TAG, "guide download " + bytes);
                }
            });
            queue.addRequest(request);
        }
        // The queue's start, finish and cancel events go to the download listener; a failed
        // request is only logged by its own error listener.
        queue.setListener(new QueueListener() {

            @Override
            public void onStart() {
                downloadListener.onDownloadStart();
            }

            @Override
            public void onFinish() {
                downloadListener.onDownloadComplete();
            }

            @Override
            public void onCancel() {
                downloadListener.onDownloadError();
            }
        });
        RequestFacade.startQueue(queue);
        return queue;
    }

    public interface DownloadListener {
        void onDownloadComplete();

        void onDownloadProgress(double progress);

        void onDownloadError();

        void onDownloadStart();
    }

    /**
     * Receives {position, total} once for each finished download.
     */
    public interface ProgressListener {
        void onProgress(int[] progress);
    }

    public interface UnzipListener {
        void onError();

        void onSuccess();
    }
}
