/*
 * Video encoder factory that mirrors the decoder side. Codec names in
 * CodecUtils.SUPPORTED_CODEC_NAMES get a hardware encoder, or a software one when hardware returns
 * null, and other names get null. getSupportedCodecs concatenates the filtered hardware and
 * software lists.
 */
package app.webrtc.stats;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.EglBase;
import org.webrtc.HardwareVideoEncoderFactory;
import org.webrtc.SoftwareVideoEncoderFactory;
import org.webrtc.VideoCodecInfo;
import org.webrtc.VideoEncoder;
import org.webrtc.VideoEncoderFactory;

public final class HybridVideoEncoderFactory implements VideoEncoderFactory {
    public final VideoEncoderFactory hardwareFactory;
    public final VideoEncoderFactory softwareFactory;

    public HybridVideoEncoderFactory(EglBase.Context sharedContext) {
        this.hardwareFactory = new HardwareVideoEncoderFactory(sharedContext, true, true, true, null);
        this.softwareFactory = new SoftwareVideoEncoderFactory();
    }

    @Override
    public final VideoEncoder createEncoder(VideoCodecInfo info) {
        String name = info.name;
        // The name check runs first, so neither factory is asked about codecs outside the list.
        if (CodecUtils.SUPPORTED_CODEC_NAMES.contains(name)) {
            VideoEncoder encoder = this.hardwareFactory.createEncoder(info);
            if (encoder == null) {
                encoder = this.softwareFactory.createEncoder(info);
            }
            return encoder;
        } else {
            return null;
        }
    }

    @Override
    public final VideoCodecInfo[] getSupportedCodecs() {
        VideoCodecInfo[] hardwareCodecs = this.hardwareFactory.getSupportedCodecs();
        VideoCodecInfo[] softwareCodecs = this.softwareFactory.getSupportedCodecs();
        List supported = new ArrayList();
        // Order is hardware then software, and duplicates between the two lists are not removed.
        supported.addAll(CodecUtils.filterSupported(hardwareCodecs));
        supported.addAll(CodecUtils.filterSupported(softwareCodecs));
        return (VideoCodecInfo[]) supported.toArray(new VideoCodecInfo[supported.size()]);
    }
}
