/*
 * Mutable state of one slot; a slot starts disconnected and with no device.
 */
package app.webrtc.stats;

/**
 * One of the four gamepad slots: the input device in it, or -1 when empty.
 */
public final class GamepadSlot {
    public boolean connected;
    public int deviceId = -1;
}
