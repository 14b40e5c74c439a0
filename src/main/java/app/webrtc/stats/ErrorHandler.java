/*
 * Callback through which a session hands on its failures as a Throwable.
 */
package app.webrtc.stats;

/**
 * Where a session reports a failure.
 */
public interface ErrorHandler {
    void report(Throwable t);
}
