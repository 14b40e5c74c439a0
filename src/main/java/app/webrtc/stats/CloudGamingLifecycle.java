/*
 * The activity implements all three. Its close tears down the session and finishes.
 */
package app.webrtc.stats;

/**
 * The owner of a cloud gaming session, told when it starts, when the game closes, and asked to
 * close it.
 */
public interface CloudGamingLifecycle {
    void onSessionStart();

    void onGameClosed();

    void close();
}
