/*
 * Writes session events, keep-alive messages and timing marks to the info log under one tag;
 * nothing is stored or forwarded.
 */
package app.webrtc.stats;

import com.facebook.games.cloudgaming.webrtc.models.TickTockMessage;

import java.util.Map;

/**
 * Records the session's events: each one is logged with the tag "EventDispatcher", e.g.
 * "GAME_READY {}" or "CHANNEL_OPENED {channel_label=lifecycle}".
 */
public final class EventDispatcher {
    public static final String TAG = "EventDispatcher";

    public void dispatch(SessionEventType type, Map params) {
        // A null params map prints as {}, the same as an empty one.
        Logger.info(TAG, type + " " + (params == null ? "{}" : params));
    }

    /** A keep-alive message from the server, e.g. "tock 1700000000". */
    public void dispatchMessage(TickTockMessage message) {
        Logger.info(TAG, message.tick.tick + " " + message.tick.timestamp);
    }

    /** A timing mark (a NoValue marker) with its time stamp. */
    public void dispatchStamped(Integer marker, long timestamp, Object extra) {
        // Without extra, the line ends after the time stamp, e.g. MARK 3 at 5000.
        Logger.info(TAG, "MARK " + marker + " at " + timestamp + (extra == null ? "" : " " + extra));
    }
}
