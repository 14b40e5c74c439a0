package app.webrtc.stats;

/**
 * Holds the gamepad manager (FctTileImpl) under the name renderer and adds no behavior of its own.
 */
public final class GameRendererHolder {
    public final FctTileImpl renderer;

    public GameRendererHolder(FctTileImpl gamepadState) {
        this.renderer = gamepadState;
    }
}
