/*
 * Runnable for UIHandler's input thread: wraps the text in an IME event stamped with wall-clock ms
 * at run time, not when it was queued, and sends it.
 */
package app.webrtc.stats;

import com.facebook.games.cloudgaming.webrtc.models.InputEventMessage;

/**
 * Sends typed text to the game as an IME input event.
 */
public final class TextSendTask implements Runnable {
    public final UIHandler uiHandler;
    public final TextMessage message;

    public TextSendTask(UIHandler uiHandler, TextMessage message) {
        this.uiHandler = uiHandler;
        this.message = message;
    }

    @Override
    public void run() {
        this.uiHandler.send(new InputEventMessage(new InputEventMessage.IMEEventMessageBody(this.message, System.currentTimeMillis())));
    }
}
