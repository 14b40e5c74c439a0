/*
 * uiHandler stays null until something attaches one, so readers must check for null.
 */
package app.webrtc.stats;

/**
 * Gives text senders the input handler once one is attached.
 */
public final class MessageHub {
    public UIHandler uiHandler;
}
