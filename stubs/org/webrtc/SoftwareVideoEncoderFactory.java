// Stand-in for the WebRTC engine's SoftwareVideoEncoderFactory (libvpx VP8/VP9, libaom AV1).
package org.webrtc;

public class SoftwareVideoEncoderFactory implements VideoEncoderFactory {
    @Override
    public VideoEncoder createEncoder(VideoCodecInfo info) {
        // Returns an empty encoder, where the library wraps a native one.
        return VideoCodecInfo.contains(getSupportedCodecs(), info.name) ? new VideoEncoder() : null;
    }

    @Override
    public VideoCodecInfo[] getSupportedCodecs() {
        return VideoCodecInfo.of("VP8", "VP9", "AV1");
    }
}
