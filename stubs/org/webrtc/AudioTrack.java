// Stand-in for the WebRTC engine's AudioTrack. The in-process engine carries no audio samples: its
// audio stats count 20 ms packets of silence from the time the track was added.
package org.webrtc;

public class AudioTrack extends MediaStreamTrack {
    public AudioTrack(String id, String codec) {
        super(id, "audio", codec);
    }
}
