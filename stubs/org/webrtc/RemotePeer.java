// Stand-in engine part with no counterpart in the real library: the far end of an in-process
// connection. The stand-in game server registers one per session id it answered; the client's
// PeerConnection.setRemoteDescription takes it and pairs with it.
package org.webrtc;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public interface RemotePeer {
    /** Peers waiting for the client whose offer carried the key's session id (taken once). */
    Map<String, RemotePeer> WAITING = new ConcurrentHashMap<>();

    /**
     * Called on the engine thread once the client applied the answer: open channels with
     * connection.openRemoteChannel, send frames and audio into connection.remoteStream's tracks,
     * and end the connection with connection.setConnectionState(FAILED).
     */
    void onConnected(PeerConnection connection);
}
