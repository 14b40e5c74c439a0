// Stand-in for the WebRTC engine's MediaCodecVideoEncoder (its shared EGL context).
package org.webrtc;

public class MediaCodecVideoEncoder {
    public static void disposeEglContext() {
        // The in-process engine keeps no EGL context for hardware encoders.
    }
}
