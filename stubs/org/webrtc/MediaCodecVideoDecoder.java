// Stand-in for the WebRTC engine's MediaCodecVideoDecoder (its shared EGL context).
package org.webrtc;

public class MediaCodecVideoDecoder {
    public static void disposeEglContext() {
        // The in-process engine keeps no EGL context for hardware decoders.
    }
}
