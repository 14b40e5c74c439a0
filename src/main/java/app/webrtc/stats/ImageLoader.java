/*
 * Fetches a control's image and reports through an ImageCallback exactly once. A non-empty path
 * wins and is decoded from the assets synchronously, so the callback runs before load returns.
 * Otherwise a new thread downloads url and posts the result to the main looper.
 */
package app.webrtc.stats;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads control images: a local path from the app's assets at once, otherwise the URL over HTTP
 * on a background thread with the answer delivered on the main thread.
 */
public final class ImageLoader {
    public static void load(Context context, String url, String path, ImageCallback callback) {
        if (!path.isEmpty()) {
            Bitmap bitmap = null;
            try (InputStream in = context.getAssets().open(path)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                Logger.error("ImageLoader", "Cannot read " + path, e);
            }
            // A file that exists but does not decode also gives null, and ends in onError.
            if (bitmap != null) {
                callback.onImageLoaded(bitmap, NoValue.VALUE);
            } else {
                callback.onError();
            }
            return;
        }
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                Integer status = connection.getResponseCode();
                // HttpURLConnection throws here for a status of 400 or more, and the catch turns
                // that into onError.
                Bitmap bitmap = BitmapFactory.decodeStream(connection.getInputStream());
                main.post(bitmap != null ? () -> callback.onImageLoaded(bitmap, status) : callback::onError);
            } catch (IOException e) {
                Logger.error("ImageLoader", "Cannot download " + url, e);
                main.post(callback::onError);
            }
        }, "ImageLoader").start();
    }
}
