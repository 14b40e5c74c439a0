/*
 * Gives code that takes a holder access to one CloudGamingGamepadManager, whose reference is final
 * and set once.
 */
package app.webrtc.stats;

/**
 * Holds the gamepad manager and adds no behavior of its own.
 */
public final class GamepadManagerHolder {
    public final CloudGamingGamepadManager gamepadManager;

    public GamepadManagerHolder(CloudGamingGamepadManager gamepadManager) {
        this.gamepadManager = gamepadManager;
    }
}
