// Stand-in for the WebRTC engine's NativeLibraryLoader.
package org.webrtc;

public interface NativeLibraryLoader {
    boolean load(String name);
}
