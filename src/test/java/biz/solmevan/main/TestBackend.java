/*
 * Launches the backend program as a child process on port 80 and polls the main looper for
 * asynchronous results. The process is kept in a static field, and a JVM shutdown hook destroys
 * it.
 */
package biz.solmevan.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.net.Socket;
import java.util.concurrent.Callable;

/**
 * Starts the backend stand-in (stubs/backend) once for the test JVM, on port 80 where the app's
 * http configuration points, and waits for the app's asynchronous work.
 */
public final class TestBackend {

    /**
     * Resolved against the basedir property, or against the working directory when that property
     * is unset.
     */
    public static final File DATA = new File(System.getProperty("basedir", "."), "stubs/backend/data");

    private static Process process;

    public static synchronized void start() throws Exception {
        // each Robolectric sandbox has its own copy of this class: one started it already
        if (process != null || answers()) return;
        String java = System.getProperty("java.home") + "/bin/java";
        process = new ProcessBuilder(java, "stubs/backend/Backend.java", "80", DATA.getPath())
                .directory(new File(System.getProperty("basedir", "."))).inheritIO().start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        // Polls the port every 100 ms for up to 30 seconds; the process counts as started only
        // once a connection succeeds.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            if (answers()) return;
            Thread.sleep(100);
        }
        throw new IllegalStateException("backend stand-in did not start");
    }

    private static boolean answers() {
        try (Socket ignored = new Socket("127.0.0.1", 80)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Runs the main looper until the condition holds, for up to 20 seconds.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idling the main looper runs the posted callbacks, which is where the app's listeners
            // set the flags the condition reads.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Runs the main looper for a while, so that whatever was going to arrive has arrived.
     */
    public static void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
