package app.webrtc.stats;

/**
 * Holds a CloudGamingGameView reference and adds no behavior of its own.
 */
public final class GameViewHolder {
    public final CloudGamingGameView view;

    public GameViewHolder(CloudGamingGameView view) {
        this.view = view;
    }
}
