// Stand-in for the WebRTC engine's ICE candidate. The in-process engine gathers none: peers are
// paired in memory (see RemotePeer), so this type only appears in observer signatures.
package org.webrtc;

/**
 * Empty, unlike WebRTC's IceCandidate, which carries sdpMid, sdpMLineIndex and sdp.
 */
public class IceCandidate {
}
