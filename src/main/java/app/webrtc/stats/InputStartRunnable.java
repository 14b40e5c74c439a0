/*
 * Runnable that sends the message {"start":{}} through the UIHandler each time it runs.
 */
package app.webrtc.stats;

import java.util.Map;

/**
 * Tells the game that input starts (the start button was pressed).
 */
public final class InputStartRunnable implements Runnable {
    public final UIHandler uiHandler;

    public InputStartRunnable(UIHandler uiHandler) {
        this.uiHandler = uiHandler;
    }

    @Override
    public void run() {
        // Map.of gives an immutable, empty payload object.
        this.uiHandler.send(Map.of("start", Map.of()));
    }
}
