// Stand-in for the WebRTC engine's ICE gathering state.
package org.webrtc;

public enum PeerConnection$IceGatheringState {
    NEW, GATHERING, COMPLETE
}
