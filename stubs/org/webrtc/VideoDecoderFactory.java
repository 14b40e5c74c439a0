// Stand-in for the WebRTC engine's VideoDecoderFactory.
package org.webrtc;

public interface VideoDecoderFactory {
    /** Null when the codec is not supported. */
    VideoDecoder createDecoder(VideoCodecInfo info);

    default VideoDecoder createDecoder(String codecName) {
        return createDecoder(new VideoCodecInfo(codecName));
    }

    VideoCodecInfo[] getSupportedCodecs();
}
