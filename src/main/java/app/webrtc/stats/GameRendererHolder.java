package app.webrtc.stats;

/**
 * Holds a GamepadState under the name renderer and adds no behavior of its own.
 */
public final class GameRendererHolder {
    public final GamepadState renderer;

    public GameRendererHolder(GamepadState gamepadState) {
        this.renderer = gamepadState;
    }
}
