/*
 * Checked exception; the two constructors keep or omit the underlying cause for callers to unwrap.
 */
package app.webrtc.stats;

/**
 * A failure of the WebRTC session: connecting, negotiating, or the server closing it.
 */
public class WebrtcException extends Exception {
    public WebrtcException(String message) {
        super(message);
    }

    public WebrtcException(String message, Throwable cause) {
        super(message, cause);
    }
}
