/*
 * Immutable pair; type is boxed and IMEEventMessageBody unboxes it, so a null type throws there.
 */
package app.webrtc.stats;

/**
 * Text typed into the game, with the type that tells where it came from.
 */
public final class TextMessage {
    public final Integer type;
    public final String text;

    public TextMessage(Integer type, String text) {
        this.type = type;
        this.text = text;
    }
}
