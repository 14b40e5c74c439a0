/*
 * Singleton LibraryLoader that loads webrtc first, then webrtc_nativeimpl_so, on every load call.
 */
package app.webrtc.stats;

public final class WebrtcNativeLibraryLoader implements LibraryLoader {
    public static final WebrtcNativeLibraryLoader INSTANCE = new WebrtcNativeLibraryLoader();

    @Override
    public final void load() {
        NativeLoader.loadLibrary("webrtc");
        NativeLoader.loadLibrary("webrtc_nativeimpl_so");
    }
}
