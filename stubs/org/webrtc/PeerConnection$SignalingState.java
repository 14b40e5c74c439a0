// Stand-in for the WebRTC engine's signaling state.
package org.webrtc;

public enum PeerConnection$SignalingState {
    STABLE, HAVE_LOCAL_OFFER
}
