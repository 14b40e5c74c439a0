/*
 * Keeps, in input order, the codecs whose names are exactly VP8, VP9 or H264.
 */
package app.webrtc.stats;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.webrtc.VideoCodecInfo;

/**
 * The video codecs the player uses, and a filter of codec lists down to them.
 */
public final class CodecUtils {
    public static final List<String> SUPPORTED_CODEC_NAMES = Arrays.asList("VP8", "VP9", "H264");

    public static List<VideoCodecInfo> filterSupported(VideoCodecInfo[] codecs) {
        List<VideoCodecInfo> supported = new ArrayList<>();
        for (VideoCodecInfo codec : codecs) {
            // The match is exact and case-sensitive, so a codec named vp8 is dropped. An empty
            // input yields an empty list.
            if (SUPPORTED_CODEC_NAMES.contains(codec.name)) {
                supported.add(codec);
            }
        }
        return supported;
    }
}
