// Stand-in for the WebRTC engine's VideoSink.
package org.webrtc;

public interface VideoSink {
    void onFrame(VideoFrame frame);
}
