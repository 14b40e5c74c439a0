// Stand-in for the WebRTC engine's RTP receiver.
package org.webrtc;

/** Receives one remote track. */
public class RtpReceiver {
    public final MediaStreamTrack track;

    public RtpReceiver(MediaStreamTrack track) {
        this.track = track;
    }
}
