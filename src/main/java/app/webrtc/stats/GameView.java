package app.webrtc.stats;

/**
 * Game view initializer of the playable-ad path; its host is the ad Activity that shows it.
 */
public final class GameView extends GameViewInitializer {
    public final PlayableHost host;

    public GameView(GameView2 view, PlayableHost host) {
        super(view);
        this.host = host;
    }
}
