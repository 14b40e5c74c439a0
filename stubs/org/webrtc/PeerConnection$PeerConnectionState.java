// Stand-in for the WebRTC engine's peer connection state.
package org.webrtc;

public enum PeerConnection$PeerConnectionState {
    NEW, CONNECTING, CONNECTED, DISCONNECTED, FAILED, CLOSED
}
