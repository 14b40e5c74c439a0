/*
 * Captures one pointer sample and, when run on UIHandler's thread, sends it as a nested touch map.
 * The timestamp is wall-clock ms taken at construction, so time spent in the queue does not shift
 * it.
 */
package app.webrtc.stats;

import java.util.Map;

/**
 * Sends one pointer of a touch on the stream: the position as fractions of the view, action 1
 * while pressed or moving and 0 when lifted, stamped when the event was handled.
 */
public final class TouchEventRunnable implements Runnable {
    public final UIHandler uiHandler;
    public final float x;
    public final float y;
    public final int action;
    public final int pointerId;
    public final long timestamp = System.currentTimeMillis();

    public TouchEventRunnable(UIHandler uiHandler, float x, float y, int action, int pointerId) {
        this.uiHandler = uiHandler;
        this.x = x;
        this.y = y;
        this.action = action;
        this.pointerId = pointerId;
    }

    @Override
    public void run() {
        // Map.of rejects null values, but every field here is a primitive boxed to a non-null
        // value.
        this.uiHandler.send(Map.of("touch", Map.of("x", this.x, "y", this.y, "action", this.action,
                "pointerId", this.pointerId, "timestamp", this.timestamp)));
    }
}
