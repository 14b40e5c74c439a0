/*
 * Concrete ControlBase subclass that only forwards its config upward.
 */
package app.webrtc.stats;

public final class BasicControl extends ControlBase{

    public BasicControl(ControlConfig baseConfig) {
        super(baseConfig);
    }
}
