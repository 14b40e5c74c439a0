// Stand-in for the WebRTC engine's VideoFrame: a solid-colour frame of the in-process engine.
package org.webrtc;

/** A frame of one ARGB colour; timestampNs is the sender's System.nanoTime() at capture. */
public class VideoFrame {
    /**
     * A colour in place of the library's pixel buffer, and no rotation.
     */
    public final int color;
    public final int width;
    public final int height;
    public final long timestampNs;

    public VideoFrame(int color, int width, int height, long timestampNs) {
        this.color = color;
        this.width = width;
        this.height = height;
        this.timestampNs = timestampNs;
    }

    /** The 90 kHz RTP timestamp of a frame captured at timestampNs. */
    public static long rtpTimestamp(long timestampNs) {
        return timestampNs / 1_000_000 * 90;
    }
}
