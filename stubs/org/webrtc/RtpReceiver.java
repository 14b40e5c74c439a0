// Stand-in for the WebRTC engine's RTP receiver.
package org.webrtc;

/** Receives one remote track. */
public class RtpReceiver {
}
