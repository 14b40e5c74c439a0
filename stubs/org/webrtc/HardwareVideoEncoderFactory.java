// Stand-in for the WebRTC engine's HardwareVideoEncoderFactory (MediaCodec encoders: H264 always,
// VP8 and VP9 when enabled), sharing its EGL context with MediaCodecVideoEncoder.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class HardwareVideoEncoderFactory implements VideoEncoderFactory {
    public final boolean enableIntelVp8Encoder;
    public final boolean enableH264HighProfile;
    public final boolean enableVp9;
    /** Keeps only the codec names it accepts; null keeps all. */
    public final Predicate<String> codecAllowedPredicate;

    public HardwareVideoEncoderFactory(EglBase.Context sharedContext, boolean enableIntelVp8Encoder,
            boolean enableH264HighProfile, boolean enableVp9, Predicate<String> codecAllowedPredicate) {
        MediaCodecVideoEncoder.eglContext = sharedContext;
        this.enableIntelVp8Encoder = enableIntelVp8Encoder;
        this.enableH264HighProfile = enableH264HighProfile;
        this.enableVp9 = enableVp9;
        this.codecAllowedPredicate = codecAllowedPredicate;
    }

    @Override
    public VideoEncoder createEncoder(VideoCodecInfo info) {
        return VideoCodecInfo.contains(getSupportedCodecs(), info.name)
                ? new VideoEncoder("MediaCodec " + info.name + (enableH264HighProfile && info.name.equals("H264") ? " High" : ""))
                : null;
    }

    @Override
    public VideoCodecInfo[] getSupportedCodecs() {
        List<String> names = new ArrayList<>(List.of("H264"));
        if (enableIntelVp8Encoder) {
            names.add("VP8");
        }
        if (enableVp9) {
            names.add("VP9");
        }
        if (codecAllowedPredicate != null) {
            names.removeIf(codecAllowedPredicate.negate());
        }
        return VideoCodecInfo.of(names.toArray(new String[0]));
    }
}
