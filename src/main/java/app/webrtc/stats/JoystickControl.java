/*
 * Joystick control holding stick position, scale and a background bitmap that is loaded
 * asynchronously at construction. reset zeroes the position and pushes it to the gamepad view;
 * resetState zeroes it without touching the view.
 */
package app.webrtc.stats;

import android.graphics.Bitmap;
import android.view.View;

public final class JoystickControl extends ControlBase{

    public float positionX = 0f;
    public float positionY = 0f;
    public float scale = 1f;
    public Bitmap background = null;

    public JoystickControl(ControlConfig baseConfig) {
        super(baseConfig);
        this.scale = baseConfig.scale;
        this.positionX = 0.0F;
        this.positionY = 0.0F;
        // The background is requested only if a gamepad view exists at this point;
        // JoystickImageCallback later fills in background.
        View view = gamepadView;
        if (view != null) {
            ImageLoader.load(view.getContext(),
                    "",
                    "background/Joystick.png",
                    new JoystickImageCallback(this));
        }
    }

    @Override
    public final void reset() {
        super.reset();
        this.positionX = 0.0F;
        this.positionY = 0.0F;
        VirtualGamepadView view = gamepadView;
        if (view != null) {
            view.updateStick(this);
        }
    }

    @Override
    public final void resetState() {
        super.resetState();
        this.positionX = 0.0F;
        this.positionY = 0.0F;
    }
}
