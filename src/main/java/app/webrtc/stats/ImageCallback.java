/*
 * Callback pair for loading a control image: ImageLoader makes exactly one call, either to
 * onImageLoaded on success or to onError on failure.
 */
package app.webrtc.stats;

import android.graphics.Bitmap;

/**
 * Receives a control image from ImageLoader: the HTTP status of a download, or NoValue.VALUE for
 * a local image.
 */
public interface ImageCallback {
    void onImageLoaded(Bitmap image, Integer httpStatus);

    void onError();
}
