/*
 * Single-method hook for loading native libraries.
 */
package app.webrtc.stats;

/**
 * Loads the native libraries that one peer-connection implementation needs.
 */
public interface LibraryLoader {
    void load();
}
