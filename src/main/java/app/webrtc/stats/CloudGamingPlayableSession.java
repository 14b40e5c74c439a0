/*
 * Game view initializer tied to a cloud gaming lifecycle. initialize signals session start to the
 * lifecycle before running the base initialization, and other classes close the session through
 * this lifecycle field.
 */
package app.webrtc.stats;

public final class CloudGamingPlayableSession extends GameViewInitializer {
    public final CloudGamingGameView gameView;
    public CloudGamingLifecycle lifecycle;

    public CloudGamingPlayableSession(CloudGamingGameView gameView, CloudGamingLifecycle cloudGamingLifecycle) {
        super(gameView);
        this.gameView = gameView;
        this.lifecycle = cloudGamingLifecycle;
    }

    @Override
    public void initialize() {
        this.lifecycle.onSessionStart();
        super.initialize();
    }
}
