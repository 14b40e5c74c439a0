/*
 * Lookup table SliderControl indexes by orientation; for example orientation 0 (growing right)
 * gives case 3.
 */
package app.webrtc.stats;

/**
 * Switch table from a slider's orientation, the direction in which its value grows (0 right,
 * 1 down, 2 left, 3 up), to the gamepad view's cases: 1 up, 2 down, 3 right, 0 left.
 */
public final class OrientationSwitch {
    public static final int[] orientationIndex = {3, 2, 0, 1};
}
