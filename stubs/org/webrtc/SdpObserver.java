// Stand-in for the WebRTC engine's SdpObserver.
package org.webrtc;

/** Told on the engine thread how a create or set step ended. */
public interface SdpObserver {
    void onCreateSuccess(SessionDescription sdp);

    void onSetSuccess();

    void onCreateFailure(String error);

    void onSetFailure(String error);
}
