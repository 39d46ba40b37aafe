package biz.solmevan.main.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads bitmaps from the network, off the main thread.
 */
public class ImageLoader {

    public ImageLoader(Context context) {
    }

    /**
     * Null when the address cannot be read or is no image.
     */
    public Bitmap loadBitmap(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = null;
            try {
                in = connection.getInputStream();
                return BitmapFactory.decodeStream(in);
            } finally {
                if (in != null) in.close();
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
