package app.webrtc.stats;

/**
 * Toggle control that adds nothing beyond its base configuration.
 */
public final class CloudGamingGameViewDelegate extends ToggleControl {
    public CloudGamingGameViewDelegate(ControlConfig controlConfig) {
        super(controlConfig);
    }
}
