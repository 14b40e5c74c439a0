// Stand-in for the WebRTC engine's VideoCodecInfo.
package org.webrtc;

/**
 * Name only, without the library's codec parameters.
 */
public class VideoCodecInfo {
    public final String name;

    public VideoCodecInfo(String name) {
        this.name = name;
    }

    static VideoCodecInfo[] of(String... names) {
        VideoCodecInfo[] infos = new VideoCodecInfo[names.length];
        for (int i = 0; i < names.length; i++) {
            infos[i] = new VideoCodecInfo(names[i]);
        }
        return infos;
    }

    static boolean contains(VideoCodecInfo[] infos, String name) {
        for (VideoCodecInfo info : infos) {
            if (info.name.equals(name)) {
                return true;
            }
        }
        return false;
    }
}
