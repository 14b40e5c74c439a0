// Stand-in for the WebRTC engine's VideoEncoder: the encoder a factory chose.
package org.webrtc;

/**
 * Empty class here; in the library VideoEncoder is an interface that encodes.
 */
public class VideoEncoder {
}
