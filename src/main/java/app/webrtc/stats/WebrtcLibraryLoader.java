/*
 * Singleton LibraryLoader that loads the native webrtc library through NativeLoader on each load
 * call.
 */
package app.webrtc.stats;

public final class WebrtcLibraryLoader implements LibraryLoader {
    public static final WebrtcLibraryLoader INSTANCE = new WebrtcLibraryLoader();

    @Override
    public final void load() {
        NativeLoader.loadLibrary("webrtc");
    }
}
