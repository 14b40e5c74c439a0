/*
 * Maps a message type to the IME event's source case. Only NoValue.VALUE is set, to case 1, and
 * every other slot stays 0.
 */
package app;

import app.webrtc.stats.NoValue;

/**
 * Switch table from a text message's type to the source case of the IME event body:
 * 1 VirtualKeyboard, 2 Keyboard, 3 Paste. Text sent through MessageSender (type NoValue.VALUE)
 * comes from the on-screen keyboard.
 */
public final class InputSourceSwitchMap {
    public static final int[] indexes = new int[NoValue.VALUE + 1];

    static {
        indexes[NoValue.VALUE] = 1;
    }
}
