// Stand-in for the WebRTC engine's ICE connection state.
package org.webrtc;

public enum PeerConnection$IceConnectionState {
    NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED
}
