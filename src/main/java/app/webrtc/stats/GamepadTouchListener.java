package app.webrtc.stats;

/**
 * Listener slot of the on-screen gamepad view for its touches.
 */
public interface GamepadTouchListener {
}
