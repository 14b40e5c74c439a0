// Stand-in for the WebRTC engine's data channel state (in-process engine, see RemotePeer).
package org.webrtc;

public enum DataChannel$State {
    CONNECTING, OPEN, CLOSING, CLOSED
}
