// Stand-in for the WebRTC engine's VideoEncoderFactory.
package org.webrtc;

/**
 * Lacks the library's default methods such as getImplementations.
 */
public interface VideoEncoderFactory {
    /** Null when the codec is not supported. */
    VideoEncoder createEncoder(VideoCodecInfo info);

    VideoCodecInfo[] getSupportedCodecs();
}
