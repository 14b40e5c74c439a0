// Stand-in for the WebRTC engine's VideoDecoder: the decoder a factory chose (the in-process engine's
// frames need no decoding).
package org.webrtc;

/**
 * Empty class here; in the library VideoDecoder is an interface that decodes.
 */
public class VideoDecoder {
}
