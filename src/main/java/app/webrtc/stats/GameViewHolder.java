package app.webrtc.stats;

/**
 * Holds a GameView2 reference and adds no behavior of its own.
 */
public final class GameViewHolder {
    public final GameView2 view;

    public GameViewHolder(GameView2 view) {
        this.view = view;
    }
}
