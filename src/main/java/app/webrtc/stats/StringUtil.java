/*
 * Plain concatenation; neither argument is checked or trimmed.
 */
package app.webrtc.stats;

/**
 * String helpers.
 */
public final class StringUtil {
    /** a followed by b; a null part reads "null". */
    public static String concat(String a, String b) {
        return a + b;
    }
}
