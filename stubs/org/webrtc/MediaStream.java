// Stand-in for the WebRTC engine's MediaStream: the remote stream the answer's a=msid lines name.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class MediaStream {
    /**
     * Only the track lists; WebRTC's MediaStream also has getId, addTrack, removeTrack and
     * dispose.
     */
    public final List<AudioTrack> audioTracks = new ArrayList<>();
    public final List<VideoTrack> videoTracks = new ArrayList<>();
}
