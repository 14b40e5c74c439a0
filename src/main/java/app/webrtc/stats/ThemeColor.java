/*
 * Single constant whose colour int the gamepad view falls back to, as the test checks for
 * "GG0000FF".
 */
package app.webrtc.stats;

/**
 * Control tints used when a layout colour cannot be parsed.
 */
public enum ThemeColor {
    FALLBACK(0xCCFFFFFF);

    public final int lightModeFallBackColorInt;

    ThemeColor(int lightModeFallBackColorInt) {
        this.lightModeFallBackColorInt = lightModeFallBackColorInt;
    }
}
