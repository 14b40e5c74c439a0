// Stand-in for the WebRTC engine's HardwareVideoEncoderFactory (MediaCodec encoders for H264, VP8
// and VP9).
package org.webrtc;

import java.util.function.Predicate;

public class HardwareVideoEncoderFactory implements VideoEncoderFactory {
    public HardwareVideoEncoderFactory(EglBase.Context sharedContext, boolean enableIntelVp8Encoder,
            boolean enableH264HighProfile, boolean enableVp9, Predicate<String> codecAllowedPredicate) {
    }

    @Override
    public VideoEncoder createEncoder(VideoCodecInfo info) {
        return VideoCodecInfo.contains(getSupportedCodecs(), info.name) ? new VideoEncoder() : null;
    }

    @Override
    public VideoCodecInfo[] getSupportedCodecs() {
        // All constructor arguments are ignored and the list is fixed; WebRTC's factory lists the
        // device's hardware encoders.
        return VideoCodecInfo.of("H264", "VP8", "VP9");
    }
}
