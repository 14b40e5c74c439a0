package app.webrtc.stats;

public final class CloudGamingGamepadFocusListener implements QualityChangeListener {
    public final CloudGamingGameView gameView;
    public final CloudGamingFocusCallbacks callbacks;

    public CloudGamingGamepadFocusListener(CloudGamingGameView gameView, CloudGamingFocusCallbacks callbacks) {
        this.gameView = gameView;
        this.callbacks = callbacks;
    }

    @Override
    public void onQualityChanged(LatencyQuality quality) {
        // UNKNOWN quality and a null callback set are ignored; POOR and BAD background the
        // session, and every other quality foregrounds it.
        if (quality != LatencyQuality.UNKNOWN) {
            if (this.callbacks != null) {
                if ((quality != LatencyQuality.POOR) && (quality != LatencyQuality.BAD)) {
                    this.callbacks.onForegrounded();
                } else {
                    this.callbacks.onBackgrounded();
                }
            }
        }
    }
}
