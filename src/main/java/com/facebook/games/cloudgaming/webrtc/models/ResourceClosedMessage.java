/*
 * Mutable shape of the close line; reason holds the string shown, such as GAME_CLOSED.
 */
package com.facebook.games.cloudgaming.webrtc.models;

/**
 * The server closed the session: {"resourceClosed":{"reason":"GAME_CLOSED"}}.
 */
public final class ResourceClosedMessage {
    public ResourceClosedBody resourceClosed;

    public static final class ResourceClosedBody {
        public String reason;
    }
}
