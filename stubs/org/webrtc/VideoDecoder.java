// Stand-in for the WebRTC engine's VideoDecoder: names the implementation a factory chose.
package org.webrtc;

public class VideoDecoder {
    public final String implementationName;

    public VideoDecoder(String implementationName) {
        this.implementationName = implementationName;
    }
}
