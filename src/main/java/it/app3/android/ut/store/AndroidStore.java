/*
 * Stores Java-serialized objects, one file per key, in a store folder under the app's private
 * files directory. get and put are synchronized on the instance, so through one instance a read
 * never overlaps a write; separate instances share the files but not the lock.
 */
package it.app3.android.ut.store;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps objects by key. Persistent ones are serialized into the app's files, one file a key, so
 * they outlive the process; each get reads a fresh copy.
 */
public class AndroidStore {

    public enum StoreType {
        Persistent
    }

    private final File dir;

    public AndroidStore(Context context) {
        dir = new File(context.getFilesDir(), "store");
        // mkdirs runs on every construction, and its result is ignored because it also returns
        // false when the folder already exists.
        dir.mkdirs();
    }

    /**
     * Null when nothing is stored under the key or it cannot be read.
     */
    public synchronized Object get(String key, StoreType type) {
        // The key is used unchanged as the file name, and the type argument is not consulted.
        File file = new File(dir, key);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * A null value removes the key.
     */
    public synchronized void put(String key, Object value, StoreType type) {
        File file = new File(dir, key);
        if (value == null) {
            file.delete();
            return;
        }
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(value);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    private static void close(Closeable stream) {
        if (stream == null) return;
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
