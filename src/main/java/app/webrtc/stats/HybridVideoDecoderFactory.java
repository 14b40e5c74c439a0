/*
 * Video decoder factory that prefers a hardware decoder and falls back to software, limited to the
 * codec names in CodecUtils.SUPPORTED_CODEC_NAMES. Both createDecoder overloads check that list
 * before trying hardware and then software. getSupportedCodecs merges the filtered lists of both
 * factories.
 */
package app.webrtc.stats;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.EglBase;
import org.webrtc.HardwareVideoDecoderFactory;
import org.webrtc.SoftwareVideoDecoderFactory;
import org.webrtc.VideoCodecInfo;
import org.webrtc.VideoDecoder;
import org.webrtc.VideoDecoderFactory;

public final class HybridVideoDecoderFactory implements VideoDecoderFactory {
    /**
     * Refers to the same list object as CodecUtils.SUPPORTED_CODEC_NAMES, not a copy, so both
     * overloads check identical names.
     */
    public static final List supportedCodecNames;
    static {
        supportedCodecNames = CodecUtils.SUPPORTED_CODEC_NAMES;
    }
    public final VideoDecoderFactory hardwareFactory;
    public final VideoDecoderFactory softwareFactory;

    public HybridVideoDecoderFactory(EglBase.Context sharedContext) {
        this.hardwareFactory = new HardwareVideoDecoderFactory(sharedContext);
        this.softwareFactory = new SoftwareVideoDecoderFactory();
    }

    @Override
    public final VideoDecoder createDecoder(VideoCodecInfo info) {
        String name = info.name;
        // An unlisted codec name yields null without asking either factory; a listed name reaches
        // the software factory only when hardware returns null.
        if (CodecUtils.SUPPORTED_CODEC_NAMES.contains(name)) {
            VideoDecoder decoder = this.hardwareFactory.createDecoder(info);
            if (decoder == null) {
                decoder = this.softwareFactory.createDecoder(info);
            }
            return decoder;
        } else {
            return null;
        }
    }

    @Override
    public final VideoCodecInfo[] getSupportedCodecs() {
        VideoCodecInfo[] hardwareCodecs = this.hardwareFactory.getSupportedCodecs();
        VideoCodecInfo[] softwareCodecs = this.softwareFactory.getSupportedCodecs();
        List supported = new ArrayList();
        // Hardware entries come first, then software; entries are not merged by name, so a codec
        // offered by both factories appears twice.
        supported.addAll(CodecUtils.filterSupported(hardwareCodecs));
        supported.addAll(CodecUtils.filterSupported(softwareCodecs));
        return (VideoCodecInfo[]) supported.toArray(new VideoCodecInfo[supported.size()]);
    }

    @Override
    public final VideoDecoder createDecoder(String codecType) {
        if (supportedCodecNames.contains(codecType)) {
            VideoDecoder videoDecoder = this.hardwareFactory.createDecoder(codecType);
            if (videoDecoder == null) {
                videoDecoder = this.softwareFactory.createDecoder(codecType);
            }
            return videoDecoder;
        } else {
            return null;
        }
    }
}
