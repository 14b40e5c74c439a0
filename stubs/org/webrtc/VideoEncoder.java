// Stand-in for the WebRTC engine's VideoEncoder: names the implementation a factory chose.
package org.webrtc;

public class VideoEncoder {
    public final String implementationName;

    public VideoEncoder(String implementationName) {
        this.implementationName = implementationName;
    }
}
