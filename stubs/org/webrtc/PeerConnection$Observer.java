// Stand-in for the WebRTC engine's peer connection observer.
package org.webrtc;

/** Told on the engine thread about one PeerConnection. */
public interface PeerConnection$Observer {
    void onSignalingChange(PeerConnection$SignalingState newState);

    void onIceConnectionChange(PeerConnection$IceConnectionState newState);

    void onIceConnectionReceivingChange(boolean receiving);

    void onIceGatheringChange(PeerConnection$IceGatheringState newState);

    void onIceCandidate(IceCandidate candidate);

    void onIceCandidatesRemoved(IceCandidate[] candidates);

    void onAddStream(MediaStream stream);

    void onRemoveStream(MediaStream stream);

    void onDataChannel(DataChannel dataChannel);

    void onRenegotiationNeeded();

    void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams);

    default void onTrack(RtpTransceiver transceiver) {
    }

    default void onConnectionChange(PeerConnection$PeerConnectionState newState) {
    }
}
