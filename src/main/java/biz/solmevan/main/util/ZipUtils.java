package biz.solmevan.main.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import it.app3.android.logging.Logger;

public class ZipUtils {
    private static final String tag = ZipUtils.class.getSimpleName();

    /**
     * Shared by every unzip; each async run resets it to false, so setting it before a run starts
     * has no effect. Volatile, so a running unzip sees it set from another thread.
     */
    public static volatile boolean cancelled = false;

    /**
     * Unzip a file, asynchronous mode
     *
     * @param zipPath path of the file to be unzipped
     * @param outputDir directory where the file is unzipped
     * @param callback callback
     */
    public static void unzipAsync(final String zipPath, final String outputDir, final ZipCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Reset on the worker thread before onStart, so both callbacks run on this thread,
                // not the caller's.
                cancelled = false;

                if (callback != null) {
                    callback.onStart();
                }

                // The archive is deleted whether unzipping succeeds or fails.
                if (unzip(new File(zipPath), outputDir)) {
                    final File file = new File(zipPath);
                    try {
                        file.delete(); //we don't consider fail delete as exception in this case
                    } catch (Exception e) {
                    }

                    if (callback != null) {
                        callback.onFinish(true);
                    }
                } else {
                    final File file = new File(zipPath);
                    try {
                        file.delete(); //we don't consider fail delete as exception in this case
                    } catch (Exception e) {
                    }

                    if (callback != null) {
                        callback.onFinish(false);
                    }
                }
            }
        }).start();
    }

    /**
     * Unzip a file, synchronous mode
     *
     * @param f file to be unzipped
     * @param outputDir directory where the file is unzipped
     * @return true iff the file is successfully unzipped
     */
    public static boolean unzip(File f, String outputDir) {
        boolean result = false;

        if (outputDir == null) {
            // A null output dir extracts next to the archive.
            outputDir = f.getParent();
        }

        Logger.debug(tag, "Output dir: " + outputDir);

        ZipInputStream zin = null;
        try {
            File dir =  new File(outputDir);
            if (!dir.exists()){
                if (!dir.mkdirs()) {
                    Logger.error(tag, "Cannot create dir: " + dir.getCanonicalPath());
                    return result;
                }
            }

            // Canonical form resolves ".." and links so the containment check below compares real
            // paths.
            String dirPath = dir.getCanonicalPath();
            zin = new ZipInputStream(new FileInputStream(f));
            ZipEntry ze = zin.getNextEntry();
            byte[] buffer = new byte[1024];
            // Cancellation is checked only between entries; a cancelled run returns false and keeps
            // the archive.
            while (ze != null && !cancelled) {
                Logger.debug(tag, "Zip content: " + ze.getName());
                String fileName = ze.getName();
                File newFile = new File(outputDir + File.separator + fileName);

                //skip entries pointing outside the output dir
                String newPath = newFile.getCanonicalPath();
                // The separator suffix stops a sibling like "out-x" from matching "out"; entries
                // resolving outside the output dir are skipped without failing.
                if (!newPath.equals(dirPath) && !newPath.startsWith(dirPath + File.separator)) {
                    ze = zin.getNextEntry();
                    continue;
                }

                if (!ze.isDirectory()) { //file
                    File file = new File(newFile.getCanonicalPath());
                    // an archive need not list the folders of its files
                    file.getParentFile().mkdirs();
                    file.createNewFile();

                    try (FileOutputStream fos = new FileOutputStream(newFile)) {
                        int len;
                        // Reads only the current entry's data; read returns -1 at the entry's end.
                        while ((len = zin.read(buffer)) > 0) {
                            fos.write(buffer, 0, len);
                        }
                    }
                } else { //dir
                    // A directory that is not there and cannot be created aborts the whole unzip
                    // with false.
                    if (!newFile.isDirectory() && !newFile.mkdirs()) {
                        Logger.error(tag, "Cannot create dir: " + newFile.getCanonicalPath());

                        try {
                            zin.closeEntry();
                            zin.close();
                        } catch (IOException e) {
                            //nothing to do
                        }

                        return result;
                    }
                }

                ze = zin.getNextEntry();
            }
            zin.closeEntry();
            zin.close();
            if (cancelled) {
                return result;
            }

            // Only reached without an IOException, so a failed unzip leaves the archive for the
            // caller.
            f.delete();

            result = true;
        } catch(IOException e) {
            e.printStackTrace();
        } finally {
            if (zin != null) {
                try {
                    zin.close();
                } catch (IOException e) {
                    //nothing to do
                }
            }
        }

        return result;
    }

    /**
     * Callback for unzipping.
     */
    public interface ZipCallback {
        /**
         * Handle zip start.
         */
        public void onStart();

        /**
         * Handle zip finish.
         */
        public void onFinish(boolean success);
    }
}
