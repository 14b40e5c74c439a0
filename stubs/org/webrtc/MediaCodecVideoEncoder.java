// Stand-in for the WebRTC engine's MediaCodecVideoEncoder (its shared EGL context).
package org.webrtc;

public class MediaCodecVideoEncoder {
    /** The EGL context hardware encoders render with; set by HardwareVideoEncoderFactory. */
    public static volatile EglBase.Context eglContext;

    public static void disposeEglContext() {
        eglContext = null;
    }
}
