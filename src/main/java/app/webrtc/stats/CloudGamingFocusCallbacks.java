/*
 * Two callbacks a listener uses to move the session into the background or bring it back to the
 * foreground.
 */
package app.webrtc.stats;

public interface CloudGamingFocusCallbacks {
    void onBackgrounded();
    void onForegrounded();
}
