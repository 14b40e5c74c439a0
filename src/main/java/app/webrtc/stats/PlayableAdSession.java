/*
 * Starts a playable-ad game view by first telling the hosting ad Activity that the session began,
 * then running the ordinary initializer.
 */
package app.webrtc.stats;

/**
 * Game view initializer of the playable-ad path; its host is the ad Activity that shows it.
 */
public final class PlayableAdSession extends GameViewInitializer {
    public final PlayableHost host;

    public PlayableAdSession(CloudGamingGameView view, PlayableHost host) {
        super(view);
        this.host = host;
    }

    /** The ad Activity is the session's lifecycle too: it hears about the start first. */
    @Override
    public void initialize() {
        this.host.activity.onSessionStart();
        super.initialize();
    }
}
