/*
 * Thin static front over android.util.Log that maps each call to the matching Log level.
 */
package app.webrtc.stats;

import android.util.Log;

/**
 * Static logging over android.util.Log; the variants with an argument array format the message
 * with String.format.
 */
public final class Logger {
    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    /**
     * The format must be valid for String.format; a stray % in plain text throws instead of
     * logging.
     */
    public static void logf(String tag, String format, Object... args) {
        Log.d(tag, String.format(format, args));
    }

    public static void warn(String tag, String format, Object... args) {
        Log.w(tag, String.format(format, args));
    }

    public static void warnWithArgs(String tag, String format, Object... args) {
        Log.w(tag, String.format(format, args));
    }

    public static void error(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }

    public static void errorWithArgs(String tag, String format, Object... args) {
        Log.e(tag, String.format(format, args));
    }

    /**
     * The two logException forms differ only in argument order; both log at error level with the
     * throwable's stack trace.
     */
    public static void logException(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }

    public static void logException(String tag, Throwable t, String message) {
        Log.e(tag, message, t);
    }
}
