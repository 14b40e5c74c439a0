/*
 * Receives the result of loading a control's icon. On success it stores the bitmap on the control,
 * redraws the gamepad view and may log an IMAGE_LOADED event carrying the image URL. On failure it
 * reports the configured path and URL through the view.
 */
package app.webrtc.stats;

import android.graphics.Bitmap;
import android.view.View;

import java.util.AbstractMap;
import java.util.HashMap;

public final class ImageLoadCallback implements ImageCallback {
    public final ControlBase control;
    public final ControlConfig config;

    public ImageLoadCallback(ControlBase control, ControlConfig config) {
        this.control = control;
        this.config = config;
    }

    @Override
    public final void onImageLoaded(Bitmap image, Integer httpStatus) {
        ControlBase control = this.control;
        control.icon = image;
        View view = control.gamepadView;
        if (view != null) {
            view.invalidate();
        }

        VirtualGamepadView gamepadView = control.gamepadView;
        // No event is logged when httpStatus equals NoValue.VALUE, when the control has no view,
        // or when the view has no analytics logger.
        if (gamepadView != null && httpStatus != NoValue.VALUE) {
            String imageUrl = this.config.imageUrl;
            AbstractMap eventMetadata = new HashMap<>();
            eventMetadata.put("image_url", imageUrl);
            EventLogger analytics = gamepadView.analytics;
            if (analytics != null) {
                analytics.logEvent(SessionEventType.IMAGE_LOADED, gamepadView.pageId, gamepadView.sourceId, null, eventMetadata, null);
            }
        }
    }

    @Override
    public final void onError() {
        VirtualGamepadView gamepadView = this.control.gamepadView;
        if (gamepadView != null) {
            gamepadView.logImage(this.config.imagePath, this.config.imageUrl);
        }
    }

}
