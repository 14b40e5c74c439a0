// Stand-in for the WebRTC engine's SoftwareVideoDecoderFactory (libvpx VP8/VP9, dav1d AV1).
package org.webrtc;

public class SoftwareVideoDecoderFactory implements VideoDecoderFactory {
    @Override
    public VideoDecoder createDecoder(VideoCodecInfo info) {
        // Returns an empty decoder, where the library wraps a native one.
        return VideoCodecInfo.contains(getSupportedCodecs(), info.name) ? new VideoDecoder() : null;
    }

    @Override
    public VideoCodecInfo[] getSupportedCodecs() {
        return VideoCodecInfo.of("VP8", "VP9", "AV1");
    }
}
