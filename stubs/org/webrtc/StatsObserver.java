// Stand-in for the WebRTC engine's legacy StatsObserver.
package org.webrtc;

public interface StatsObserver {
    void onComplete(StatsReport[] reports);
}
