/*
 * Shared per-connection media state: the fixed renderer and event dispatcher, plus audio and video
 * tracks that are assigned elsewhere and cleared by WebrtcConnection.closeConnection.
 */
package app.webrtc.stats;

import org.webrtc.AudioTrack;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoTrack;

public final class MediaTrackHolder {
    public final SurfaceViewRenderer renderer;
    public final EventDispatcher eventDispatcher;
    public VideoTrack videoTrack;
    public AudioTrack audioTrack;

    public MediaTrackHolder(SurfaceViewRenderer renderer, EventDispatcher listener) {
        this.renderer = renderer;
        this.eventDispatcher = listener;
    }
}
