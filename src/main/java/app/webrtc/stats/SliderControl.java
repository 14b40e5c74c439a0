/*
 * Turns a drag along one axis into a value in -1..1 and hands it to the gamepad view. Static
 * helpers derive the axis, the track length and the resting value from orientation, and the hit
 * test, move and reset paths all reuse them.
 */
package app.webrtc.stats;

import android.graphics.Bitmap;

/**
 * A slider: the knob image moves along a track with a value from -1 to 1. A unipolar slider (a
 * trigger) rests at the end that sends 0.
 */
public final class SliderControl extends ControlBase {
    /**
     * Boxed: a null orientation throws on unboxing in every helper, and a value outside 0..3
     * indexes past the switch table.
     */
    public Integer orientation;
    public boolean unipolar;
    /**
     * Half the track length in knob sizes; getTravel doubles it for the full track.
     */
    public float scale;
    public float value;
    public Bitmap track;

    public SliderControl(ControlConfig config, boolean unipolar) {
        super(config);
        this.orientation = config.orientation;
        this.unipolar = unipolar;
        this.scale = config.scale;
        // Must come after orientation and unipolar are set, since restValue reads both.
        this.value = restValue(this);
        if (this.gamepadView != null) {
            // The track image is loaded only when a gamepad view is attached; the result goes to
            // SliderImageCallback.
            ImageLoader.load(this.gamepadView.getContext(), "", "background/Slider.png", new SliderImageCallback(this));
        }
    }

    /**
     * Orientation cases 1 and 2 run along Y, the others along X.
     */
    public static boolean isVertical(SliderControl slider) {
        int orientationCase = OrientationSwitch.orientationIndex[slider.orientation.intValue()];
        return orientationCase == 1 || orientationCase == 2;
    }

    /**
     * Track length in pixels: the knob moves scale knob sizes either way from the centre.
     */
    public static float getTravel(SliderControl slider) {
        float knob = (isVertical(slider) ? slider.getHeight() : slider.getWidth()) * slider.sizeFactor;
        // Example: a vertical slider 100 px tall with sizeFactor 1 and scale 1.5 gives 2 * 100 *
        // 1.5 = 300 px.
        return 2.0f * knob * slider.scale;
    }

    /**
     * 0, or for a unipolar slider the value the gamepad view maps to 0: -1 where it sends the value
     * as is (cases 2 and 3), 1 where it negates it.
     */
    public static float restValue(SliderControl slider) {
        if (!slider.unipolar) {
            return 0.0f;
        }
        int orientationCase = OrientationSwitch.orientationIndex[slider.orientation.intValue()];
        // Example: orientation 3 (up) maps to case 1, so the rest value is 1; orientation 0 maps
        // to case 3, giving -1.
        return orientationCase == 2 || orientationCase == 3 ? -1.0f : 1.0f;
    }

    /**
     * The whole track takes touches, not only the knob at its centre.
     */
    @Override
    public boolean contains(float x, float y) {
        float halfWidth = getWidth() * this.sizeFactor * 0.5f;
        float halfHeight = getHeight() * this.sizeFactor * 0.5f;
        float halfTravel = getTravel(this) * 0.5f;
        float dx = Math.abs(x - this.centerX);
        float dy = Math.abs(y - this.centerY);
        // Along the track the reach is half the travel plus half the knob; across it, only half
        // the knob.
        return isVertical(this) ? dx <= halfWidth && dy <= halfTravel + halfHeight : dx <= halfTravel + halfWidth && dy <= halfHeight;
    }

    /**
     * The value is the pointer's offset along the track over half its length, within -1..1.
     */
    @Override
    public void onMove(float x, float y) {
        float offset = isVertical(this) ? y - this.centerY : x - this.centerX;
        // Example: with 300 px of travel, a pointer 75 px past centre gives 75 / 150 = 0.5, and
        // 200 px clamps to 1.
        this.value = Math.max(-1.0f, Math.min(1.0f, offset / (getTravel(this) * 0.5f)));
        this.gamepadView.updateTrigger(this);
    }

    /**
     * Releases the bound keys and axes and moves the knob back.
     */
    @Override
    public void reset() {
        super.reset();
        this.value = restValue(this);
        this.gamepadView.invalidate();
    }

    @Override
    public void resetState() {
        super.resetState();
        this.value = restValue(this);
    }
}
