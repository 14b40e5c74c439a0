/*
 * A concrete toggle control with no state of its own; all its behaviour comes from ToggleControl.
 */
package app.webrtc.stats;

/**
 * Toggle control that adds nothing beyond its base configuration.
 */
public final class BasicToggleControl extends ToggleControl {
    public BasicToggleControl(ControlConfig controlConfig) {
        super(controlConfig);
    }
}
