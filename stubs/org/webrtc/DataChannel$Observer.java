// Stand-in for the WebRTC engine's data channel observer.
package org.webrtc;

/** Told on the engine thread about one end of a data channel. */
public interface DataChannel$Observer {
    void onBufferedAmountChange(long previousAmount);

    void onStateChange();

    void onMessage(DataChannel$Buffer buffer);
}
