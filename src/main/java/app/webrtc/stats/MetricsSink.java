package app.webrtc.stats;

/**
 * The session's metrics sink, handed to the channel wrappers; nothing is recorded through it yet.
 */
public final class MetricsSink {
}
