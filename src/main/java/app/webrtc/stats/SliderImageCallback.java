/*
 * Stores a slider's loaded track bitmap and redraws its gamepad view; on failure it logs the
 * slider background path with an empty URL.
 */
package app.webrtc.stats;

import android.graphics.Bitmap;
import android.view.View;

public final class SliderImageCallback implements ImageCallback {
    public final SliderControl slider;

    public SliderImageCallback(SliderControl slider) {
        this.slider = slider;
    }

    @Override
    public final void onImageLoaded(Bitmap image, Integer httpStatus) {
        SliderControl control = this.slider;
        // The view is invalidated after this assignment so the next draw uses the new track.
        control.track = image;
        View view = control.gamepadView;
        if (view != null) {
            view.invalidate();
        }
    }

    @Override
    public final void onError() {
        VirtualGamepadView gamepadView = slider.gamepadView;
        if (gamepadView != null) {
            gamepadView.logImage("background/Slider.png", "");
        }
    }
}
