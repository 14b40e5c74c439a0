/*
 * Contract for driving either peer connection implementation; connect takes the channel handler
 * and negotiator, closeConnection and closeFactory are separate teardown steps, and the two
 * getStats overloads serve the newer and legacy stats callback types.
 */
package app.webrtc.stats;

import org.webrtc.RTCStatsCollectorCallback;
import org.webrtc.StatsObserver;

/**
 * A peer connection to the game server (Java or native): connect, media control, stats, teardown.
 */
public interface PeerSession {
    void connect(DataChannelHandler handler, SessionNegotiator negotiator);

    void closeConnection();

    void closeFactory();

    void enableMedia(boolean enable);

    boolean isStreamingOn();

    void pauseStream();

    void resumeStream();

    boolean getStats(RTCStatsCollectorCallback callback);

    boolean getStats(StatsObserver observer);

    boolean supportInputFeedback();
}
