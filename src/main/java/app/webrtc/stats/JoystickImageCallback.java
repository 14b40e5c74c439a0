/*
 * Stores the joystick's loaded background bitmap and redraws its view; on failure it logs the same
 * background path JoystickControl requested, with an empty URL.
 */
package app.webrtc.stats;

import android.graphics.Bitmap;
import android.view.View;

public final class JoystickImageCallback implements ImageCallback {
    public final JoystickControl joystick;

    public JoystickImageCallback(JoystickControl joystick) {
        this.joystick = joystick;
    }

    @Override
    public final void onImageLoaded(Bitmap image, Integer httpStatus) {
        JoystickControl control = this.joystick;
        // The bitmap is assigned before invalidate so the redraw sees it.
        control.background = image;
        View view = control.gamepadView;
        if (view != null) {
            view.invalidate();
        }
    }

    @Override
    public final void onError() {
        VirtualGamepadView gamepadView = joystick.gamepadView;
        if (gamepadView != null) {
            gamepadView.logImage("background/Joystick.png", "");
        }
    }
}
