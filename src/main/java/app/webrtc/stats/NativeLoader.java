/*
 * System.loadLibrary throws UnsatisfiedLinkError when the library cannot be found.
 */
package app.webrtc.stats;

/**
 * Loads native libraries by name.
 */
public final class NativeLoader {
    public static void loadLibrary(String name) {
        System.loadLibrary(name);
    }
}
