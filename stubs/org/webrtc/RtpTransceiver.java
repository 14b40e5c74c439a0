// Stand-in for the WebRTC engine's RTP transceiver (receive-only in the in-process engine).
package org.webrtc;

/**
 * Empty here, unlike the library's transceiver with direction, sender and receiver.
 */
public class RtpTransceiver {
}
