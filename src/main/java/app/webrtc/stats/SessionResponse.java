/*
 * Immutable value, every field set once in the constructor. The two channel ids are labels that
 * incoming data channels are matched against; width and height are the stream's size in pixels.
 */
package app.webrtc.stats;

import org.webrtc.SessionDescription;

/**
 * The server's answer to CreateSession: its SDP answer, the two data channel labels and the
 * stream size.
 */
public final class SessionResponse {
    public final SessionDescription answer;
    public final String inputChannelId;
    public final String lifecycleChannelId;
    public final int width;
    public final int height;

    public SessionResponse(SessionDescription answer, String inputChannelId, String lifecycleChannelId, int width, int height) {
        this.answer = answer;
        this.inputChannelId = inputChannelId;
        this.lifecycleChannelId = lifecycleChannelId;
        this.width = width;
        this.height = height;
    }
}
