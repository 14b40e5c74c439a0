// Stand-in for the WebRTC engine's MediaStreamTrack (a remote track of the in-process engine).
package org.webrtc;

/** A remote track, enabled from the start. */
public class MediaStreamTrack {
    public final String id;
    public final String kind;
    /** The negotiated codec name (from the answer's rtpmap), e.g. "VP8" or "opus". */
    public final String codec;
    public volatile boolean enabled = true;

    public MediaStreamTrack(String id, String kind, String codec) {
        this.id = id;
        this.kind = kind;
        this.codec = codec;
    }

    public boolean enabled() {
        return enabled;
    }

    public boolean setEnabled(boolean enable) {
        enabled = enable;
        // Always true here; WebRTC's returns the native track's result.
        return true;
    }
}
