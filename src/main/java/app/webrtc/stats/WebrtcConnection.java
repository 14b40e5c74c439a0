/*
 * Drives one WebRTC peer session. connect creates a peer connection and data channel, makes an
 * offer and sets it locally, hands it to a SessionNegotiator and applies the returned description
 * as remote, blocking on each asynchronous step. The factory must be assigned before connect,
 * because nothing here creates it. Track state lives in the shared MediaTrackHolder, which the
 * pause, resume, enable and streaming methods act on. closeConnection tears down the channel,
 * tracks and peer connection; closeFactory separately releases EGL, the factory and tracing.
 */
package app.webrtc.stats;

import android.os.ConditionVariable;

import com.facebook.quicklog.QuickPerformanceLogger;

import java.util.ArrayList;

import org.webrtc.DataChannel;
import org.webrtc.EglBase;
import org.webrtc.MediaCodecVideoDecoder;
import org.webrtc.MediaCodecVideoEncoder;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaConstraints.KeyValuePair;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RTCStatsCollectorCallback;
import org.webrtc.SessionDescription;
import org.webrtc.StatsObserver;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoTrack;

public final class WebrtcConnection implements PeerSession {
    public AppContext scope;
    public final EventDispatcher stateReporter;
    public final MediaTrackHolder mediaTracks;
    public PeerConnectionFactory factory;
    public PeerConnection peerConnection;
    public DataChannel dataChannel;
    public DataChannelHandler connectListener;
    public boolean tracingEnabled;
    public final RtcSessionHelper statsHelper;
    public boolean ownsEgl;

    public WebrtcConnection(Injector injector, SurfaceViewRenderer renderer, EventDispatcher listener) {
        this.scope = new AppContext(5, injector);
        this.factory = null;
        this.peerConnection = null;
        this.dataChannel = null;
        this.tracingEnabled = false;
        this.ownsEgl = false;
        this.statsHelper = new RtcSessionHelper(injector);
        this.stateReporter = listener;
        this.mediaTracks = new MediaTrackHolder(renderer, listener);
    }

    @Override
    public final void connect(DataChannelHandler listener, SessionNegotiator negotiator) {
        try {
            this.connectListener = listener;
            // The listener is stored before any step can fail, and CONNECT_STARTED is dispatched
            // even if connect later throws.
            this.stateReporter.dispatch(SessionEventType.CONNECT_STARTED, null);
            String errMsg = null;
            SessionDescription sdp = null;

            PeerConnectionFactory factory = this.factory;
            if (factory == null) {
                throw new WebrtcException("Cannot init PeerConnection with null factory");
            }

            // No ICE servers are configured; DTLS-SRTP is turned on explicitly.
            ArrayList servers = new ArrayList<>();
            PeerConnection.RTCConfiguration config = new PeerConnection.RTCConfiguration(servers);
            config.enableDtlsSrtp = true;
            this.peerConnection = factory.createPeerConnection(config, new PeerConnectionObserver(this));
            // A null result from createPeerConnection becomes a WebrtcException here instead of a
            // later NullPointerException.
            if (this.peerConnection == null) {
                throw new WebrtcException("Failed to init PeerConnection.");
            }

            this.stateReporter.dispatch(SessionEventType.PEER_CONNECTION_CREATED, null);
            // A data channel labelled noop, with default settings, is created before the offer so
            // that the offer includes a data section.
            this.dataChannel = this.peerConnection.createDataChannel("noop", new DataChannel.Init());
            SdpResultObserver offerObserver = new SdpResultObserver();
            MediaConstraints constraints = new MediaConstraints();
            constraints.mandatory.add(new KeyValuePair("OfferToReceiveAudio", "true"));
            constraints.mandatory.add(new KeyValuePair("OfferToReceiveVideo", "true"));
            this.peerConnection.createOffer(offerObserver, constraints);
            // The same observer and condition serve both the create step and the local set step;
            // the condition is closed between them.
            ConditionVariable condition = offerObserver.condition;

            // Blocks the calling thread until the observer opens the condition for createOffer.
            condition.block();
            errMsg = offerObserver.createError;
            // The assignment inside the condition captures the SDP. A create error takes
            // precedence over a null description, and a null description alone gives the message
            // "sdp object is null."
            if (errMsg != null || (sdp = offerObserver.description) == null) {
                errMsg = errMsg != null ? StringUtil.concat("Webrtc PeerConnection CreateOffer Error. Msg: ", errMsg) : "sdp object is null.";

                throw new WebrtcException(errMsg);
            }

            // Closing resets the condition so the next block waits for setLocalDescription instead
            // of returning at once because of the earlier open.
            condition.close();
            this.peerConnection.setLocalDescription(offerObserver, sdp);
            condition.block();
            errMsg = offerObserver.setError;
            if (errMsg == null) {
                // negotiator.createOffer receives the local offer, and the description it returns
                // is applied as the remote one, using a fresh observer and condition.
                SessionDescription remoteSdp = negotiator.createOffer(sdp);
                SdpResultObserver setRemoteResult = new SdpResultObserver();
                this.peerConnection.setRemoteDescription(setRemoteResult, remoteSdp);
                setRemoteResult.condition.block();
                errMsg = setRemoteResult.setError;
                if (errMsg == null) {
                    this.stateReporter.dispatch(SessionEventType.REMOTE_DESCRIPTION_SET, null);
                    return;
                }
            }
            // A failure of either the local or the remote set ends here; a set error of x yields
            // "Webrtc PeerConnection setSdpOffer Error. Msg: x".
            errMsg = StringUtil.concat("Webrtc PeerConnection setSdpOffer Error. Msg: ", errMsg);
            throw new WebrtcException(errMsg);
        } catch (Throwable thrown) {
            // Every throwable leaves unchanged and unwrapped, including the WebrtcExceptions above
            // and checked exceptions from the negotiator.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final boolean isStreamingOn() {
        // Returns true only when both tracks exist and are enabled, so a session with video but no
        // audio reports false.
        MediaTrackHolder tracks = this.mediaTracks;
        MediaStreamTrack videoTrack = tracks.videoTrack;
        if(videoTrack != null) {
            boolean videoEnabled = videoTrack.enabled();
            if(videoEnabled) {
                MediaStreamTrack audioTrack = tracks.audioTrack;
                if(audioTrack != null) {
                    boolean audioEnabled = audioTrack.enabled();
                    if(audioEnabled) {
                        return true;
                    }
                }

                return false;
            }
        }

        return false;
    }

    @Override
    public final void closeConnection() {
        // The data channel is closed but kept in the field, unlike the tracks and the peer
        // connection, which are nulled.
        DataChannel dataChannel = this.dataChannel;
        if(dataChannel != null) {
            dataChannel.close();
        }

        MediaTrackHolder hold = this.mediaTracks;
        VideoTrack videoTrack = hold.videoTrack;
        if(videoTrack != null) {
            // The renderer sink is removed before the track is disabled, so no further frames
            // reach the view.
            videoTrack.removeSink(hold.renderer);
            hold.videoTrack.setEnabled(false);
            hold.videoTrack = null;
        }

        MediaStreamTrack audioTrack = hold.audioTrack;
        if(audioTrack != null) {
            audioTrack.setEnabled(false);
            hold.audioTrack = null;
        }

        PeerConnection peerConnection = this.peerConnection;
        if(peerConnection != null) {
            // Disposing and nulling the peer connection makes getStats return false afterwards and
            // makes a repeated call skip this step.
            peerConnection.dispose();
            this.peerConnection = null;
        }
    }

    @Override
    public final void closeFactory() {
        ((QuickPerformanceLogger)ServiceLocator.get(4, 8428, this.scope)).markerEnd(378805070, (short)2);
        if (!this.ownsEgl) {
            MediaCodecVideoEncoder.disposeEglContext();
            MediaCodecVideoDecoder.disposeEglContext();
        }
        // The shared EglBase is released and cleared in its holder, so other users of that holder
        // see null and a second closeFactory skips it.
        EglBaseHolder eglBaseHolder = (EglBaseHolder)ServiceLocator.get(2, 188433, this.scope);
        EglBase eglBase = eglBaseHolder.eglBase;
        if (eglBase != null) {
            eglBase.release();
            eglBaseHolder.eglBase = null;
        }
        PeerConnectionFactory factory = this.factory;
        if (factory != null) {
            factory.dispose();
            this.factory = null;
            // Tracing is stopped only when a factory is being disposed; with no factory, tracing
            // is left as it is.
            if (this.tracingEnabled) {
                PeerConnectionFactory.nativeStopInternalTracingCapture();
                PeerConnectionFactory.shutdownInternalTracer();
            }
        }
    }

    @Override
    public final void enableMedia(boolean enable) {
        // Each present track changes only if its state differs; missing tracks are ignored.
        MediaTrackHolder tracks = this.mediaTracks;
        MediaStreamTrack track = tracks.audioTrack;
        if(track != null) {
            boolean audioEnabled = track.enabled();
            if(audioEnabled != enable) {
                track.setEnabled(enable);
            }
        }
        track = tracks.videoTrack;
        if(track != null) {
            boolean videoEnabled = track.enabled();
            if(videoEnabled != enable) {
                track.setEnabled(enable);
            }
        }
    }

    @Override
    public final void pauseStream() {
        MediaTrackHolder tracks = this.mediaTracks;
        VideoTrack videoTrack = tracks.videoTrack;
        // Tracks stay in the holder, so resumeStream can re-enable them and re-attach the renderer
        // sink.
        if(videoTrack != null) {
            videoTrack.setEnabled(false);
            videoTrack.removeSink(tracks.renderer);
        }
        MediaStreamTrack audioTrack = tracks.audioTrack;
        if(audioTrack != null) {
            audioTrack.setEnabled(false);
        }
    }

    @Override
    public final void resumeStream() {
        MediaTrackHolder tracks = this.mediaTracks;
        VideoTrack videoTrack = tracks.videoTrack;
        if(videoTrack != null) {
            videoTrack.setEnabled(true);
            videoTrack.addSink(tracks.renderer);
        }
        MediaStreamTrack audioTrack = tracks.audioTrack;
        if(audioTrack != null) {
            audioTrack.setEnabled(true);
        }
    }

    @Override
    public final boolean getStats(RTCStatsCollectorCallback callback) {
        PeerConnection peerConnection = this.peerConnection;
        if (peerConnection != null) {
            // This callback form is asynchronous, so true only means the request was made.
            peerConnection.getStats(callback);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final boolean getStats(StatsObserver observer) {
        PeerConnection peerConnection = this.peerConnection;
        if (peerConnection != null) {
            // The legacy observer form returns the peer connection's own result; passing null for
            // the track requests stats for all tracks.
            return peerConnection.getStats(observer, null);
        } else {
            return false;
        }
    }

    @Override
    public final boolean supportInputFeedback() {
        return false;
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure leaves the cast unchecked, so the original throwable is thrown as it is; the
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
