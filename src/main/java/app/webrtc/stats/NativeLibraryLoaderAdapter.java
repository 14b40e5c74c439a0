/*
 * Adapts LibraryLoader to the WebRTC NativeLibraryLoader: libName is ignored, load() runs, and
 * true is returned unless load() throws.
 */
package app.webrtc.stats;

import org.webrtc.NativeLibraryLoader;

public final class NativeLibraryLoaderAdapter implements NativeLibraryLoader {
    public final LibraryLoader loader;

    public NativeLibraryLoaderAdapter(LibraryLoader loader) {
        this.loader = loader;
    }

    @Override
    public final boolean load(String libName) {
        this.loader.load();
        return true;
    }
}
