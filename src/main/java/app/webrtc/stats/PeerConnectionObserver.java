/*
 * Bridges peer-connection callbacks to the session. Incoming data channels go to the session's
 * DataChannelHandler, and added or removed remote streams update the session's media track holder.
 * A FAILED connection is reported as an error. Callbacks with empty bodies have no effect.
 */
package app.webrtc.stats;

import org.webrtc.AudioTrack;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.RtpReceiver;
import org.webrtc.RtpTransceiver;
import org.webrtc.VideoTrack;

public final class PeerConnectionObserver implements PeerConnection.Observer {
    public final WebrtcConnection session;

    public PeerConnectionObserver(WebrtcConnection session) {
        this.session = session;
    }

    @Override
    public void onDataChannel(DataChannel dataChannel) {
        // A channel that arrives while no handler is set is not handed anywhere and gets no
        // observer.
        DataChannelHandler callback = this.session.connectListener;
        if (callback != null) {
            callback.acceptChannel(dataChannel);
        }
    }

    @Override
    public void onTrack(RtpTransceiver transceiver) {
    }

    public void onIceConnectionChange(PeerConnection.IceConnectionState state) {
    }

    public void onIceCandidate(IceCandidate candidate) {
    }

    public void onIceCandidatesRemoved(IceCandidate[] candidates) {
    }

    public void onSignalingChange(PeerConnection.SignalingState newState) {
    }

    public void onIceConnectionReceivingChange(boolean receiving) {
    }

    public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
    }

    /**
     * MEDIA_STREAM_ADDED is sent for every stream. Only the first video track and the first audio
     * track are kept, replacing any held before. Only the video track is attached to the renderer.
     */
    public void onAddStream(MediaStream remoteStream) {
        MediaTrackHolder mediaTrackStats = this.session.mediaTracks;
        mediaTrackStats.eventDispatcher.dispatch(SessionEventType.MEDIA_STREAM_ADDED, null);
        if (TrackUtils.hasTracks(remoteStream.videoTracks)) {
            mediaTrackStats.videoTrack = (VideoTrack) remoteStream.videoTracks.get(0);
            mediaTrackStats.videoTrack.addSink(mediaTrackStats.renderer);
            mediaTrackStats.eventDispatcher.dispatch(SessionEventType.VIDEO_TRACK_ADDED, null);
        }
        if (TrackUtils.hasTracks(remoteStream.audioTracks)) {
            mediaTrackStats.audioTrack = (AudioTrack) remoteStream.audioTracks.get(0);
            mediaTrackStats.eventDispatcher.dispatch(SessionEventType.AUDIO_TRACK_ADDED, null);
        }
    }

    /**
     * The renderer is detached from the stream's first video track. The held fields are cleared
     * whenever the stream has such tracks, without comparing them to the held ones.
     */
    public void onRemoveStream(MediaStream stream) {
        MediaTrackHolder mediaTrackStats = this.session.mediaTracks;
        if (TrackUtils.hasTracks(stream.videoTracks)) {
            ((VideoTrack) stream.videoTracks.get(0)).removeSink(mediaTrackStats.renderer);
            mediaTrackStats.videoTrack = null;
        }
        if (TrackUtils.hasTracks(stream.audioTracks)) {
            mediaTrackStats.audioTrack = null;
        }
    }

    public void onRenegotiationNeeded() {
    }

    public void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {
    }

    public void onConnectionChange(PeerConnection.PeerConnectionState newState) {
        // Only FAILED acts. The report, log and CONNECTION_FAILED event all go through the
        // DataChannelHandler's Connection, so with no handler set a failure produces nothing.
        if (newState == PeerConnection.PeerConnectionState.FAILED) {
            WebrtcException t = new WebrtcException("RTC connection closed by server.");
            WebrtcConnection session = this.session;
            DataChannelHandler callback = session.connectListener;
            if (callback != null) {
                Connection sessionRef = callback.session;
                sessionRef.errorHandler.report(t);
                String errorMsg = "Peer Connection failed.";
                Logger.error("WebrtcMediaSession", errorMsg, t);
                sessionRef.eventDispatcher.dispatch(SessionEventType.CONNECTION_FAILED, null);
            }
        }
    }
}
