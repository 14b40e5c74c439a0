/*
 * Creates a new EventLogger on every call; two calls with the same name do not share a logger.
 */
package app.webrtc.stats;

/**
 * Hands out an analytics logger for an event name.
 */
public final class EventLoggerFactory {
    public EventLogger create(String name) {
        return new EventLogger(name);
    }
}
