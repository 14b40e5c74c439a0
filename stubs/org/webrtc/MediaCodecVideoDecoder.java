// Stand-in for the WebRTC engine's MediaCodecVideoDecoder (its shared EGL context).
package org.webrtc;

public class MediaCodecVideoDecoder {
    /** The EGL context hardware decoders render into; set by HardwareVideoDecoderFactory. */
    public static volatile EglBase.Context eglContext;

    public static void disposeEglContext() {
        eglContext = null;
    }
}
