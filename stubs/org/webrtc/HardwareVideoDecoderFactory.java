// Stand-in for the WebRTC engine's HardwareVideoDecoderFactory (MediaCodec decoders for H264, VP8
// and VP9).
package org.webrtc;

public class HardwareVideoDecoderFactory implements VideoDecoderFactory {
    public HardwareVideoDecoderFactory(EglBase.Context sharedContext) {
    }

    @Override
    public VideoDecoder createDecoder(VideoCodecInfo info) {
        return VideoCodecInfo.contains(getSupportedCodecs(), info.name) ? new VideoDecoder() : null;
    }

    @Override
    public VideoCodecInfo[] getSupportedCodecs() {
        // A fixed list, and sharedContext is ignored; WebRTC's factory lists the device's
        // MediaCodec hardware decoders.
        return VideoCodecInfo.of("H264", "VP8", "VP9");
    }
}
