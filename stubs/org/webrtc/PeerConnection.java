// Stand-in for the WebRTC engine's PeerConnection: an in-process connection. The offer carries a
// fresh session id; applying the answer pairs the connection with the RemotePeer registered for
// that id, which then opens data channels and sends frames. Callbacks run on the factory's engine
// thread.
package org.webrtc;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadLocalRandom;

public class PeerConnection {
    public enum IceConnectionState {
        NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED
    }

    public enum IceGatheringState {
        NEW, GATHERING, COMPLETE
    }

    /** Told on the engine thread about one PeerConnection. */
    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams);

        default void onTrack(RtpTransceiver transceiver) {
        }

        default void onConnectionChange(PeerConnectionState newState) {
        }
    }

    public enum PeerConnectionState {
        NEW, CONNECTING, CONNECTED, DISCONNECTED, FAILED, CLOSED
    }

    public enum SignalingState {
        /**
         * Only two states; WebRTC also has HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER,
         * HAVE_REMOTE_PRANSWER and CLOSED.
         */
        STABLE, HAVE_LOCAL_OFFER
    }

    /**
     * The ICE server list passed to the constructor is dropped; WebRTC's RTCConfiguration keeps it
     * in iceServers.
     */
    public static class RTCConfiguration {
        public boolean enableDtlsSrtp;

        /** In-process peers need no STUN or TURN servers. */
        public RTCConfiguration(List iceServers) {
        }
    }

    public final PeerConnectionFactory factory;
    public final Observer observer;
    public final String sessionId = Long.toString(ThreadLocalRandom.current().nextLong(1, Long.MAX_VALUE));
    /** The client ends of every data channel, whether created here or opened by the remote peer. */
    public final List<DataChannel> channels = new CopyOnWriteArrayList<>();
    public SessionDescription remoteDescription;
    public volatile MediaStream remoteStream;
    public volatile PeerConnectionState state = PeerConnectionState.NEW;
    public volatile long connectedNs;
    /** How long the last data channel message took to arrive; the round trip is twice that. */
    public volatile long deliveryDelayNs;

    public PeerConnection(PeerConnectionFactory factory, RTCConfiguration config, Observer observer) {
        this.factory = factory;
        this.observer = observer;
    }

    void post(Runnable task) {
        factory.engine.execute(task);
    }

    /** A channel whose far end opens when the connection pairs. */
    public DataChannel createDataChannel(String label, DataChannel.Init init) {
        // The Init options are ignored; WebRTC applies them (ordering, retransmits, negotiated
        // id).
        DataChannel channel = new DataChannel(this, label);
        channels.add(channel);
        post(observer::onRenegotiationNeeded);
        return channel;
    }

    /** Offers to receive what the constraints ask for: opus audio, video in the decoders' codecs. */
    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        // The offer carries no ICE credentials, DTLS fingerprint or candidates, unlike an offer
        // WebRTC creates.
        StringBuilder sdp = new StringBuilder("v=0\r\no=- " + sessionId + " 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
        if (constraints.wants("OfferToReceiveAudio")) {
            sdp.append("m=audio 9 UDP/TLS/RTP/SAVPF 111\r\na=recvonly\r\na=rtpmap:111 opus/48000/2\r\n");
        }
        if (constraints.wants("OfferToReceiveVideo")) {
            Set<String> names = new LinkedHashSet<>();
            for (VideoCodecInfo codec : factory.decoderFactory.getSupportedCodecs()) {
                names.add(codec.name);
            }
            StringBuilder types = new StringBuilder();
            StringBuilder maps = new StringBuilder();
            int type = 96;
            for (String name : names) {
                types.append(' ').append(type);
                maps.append("a=rtpmap:").append(type++).append(' ').append(name).append("/90000\r\n");
            }
            sdp.append("m=video 9 UDP/TLS/RTP/SAVPF").append(types).append("\r\na=recvonly\r\n").append(maps);
        }
        if (!channels.isEmpty()) {
            sdp.append("m=application 9 UDP/DTLS/SCTP webrtc-datachannel\r\n");
        }
        post(() -> sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, sdp.toString())));
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        post(() -> {
            sdpObserver.onSetSuccess();
            observer.onSignalingChange(SignalingState.HAVE_LOCAL_OFFER);
            // Gathering jumps straight to COMPLETE and onIceCandidate is never called; WebRTC
            // passes through GATHERING and reports each candidate it finds.
            observer.onIceGatheringChange(IceGatheringState.COMPLETE);
        });
    }

    /**
     * Pairs with the remote peer waiting for the answer's session id (which must be this offer's):
     * adds the stream the answer names, connects, opens the channels created here, then hands the
     * connection to the peer (next on the engine thread). Any other answer fails.
     */
    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        post(() -> {
            String id = SessionDescription.sessionId(sdp.description);
            RemotePeer peer = sessionId.equals(id) ? RemotePeer.WAITING.remove(id) : null;
            if (peer == null) {
                sdpObserver.onSetFailure("No remote peer for session " + id);
                return;
            }
            remoteDescription = sdp;
            MediaStream stream = streamOf(sdp.description);
            if (stream != null) {
                remoteStream = stream;
                observer.onAddStream(stream);
                for (int i = stream.videoTracks.size() + stream.audioTracks.size(); i > 0; i--) {
                    observer.onAddTrack(new RtpReceiver(), new MediaStream[] {stream});
                    observer.onTrack(new RtpTransceiver());
                }
            }
            sdpObserver.onSetSuccess();
            observer.onSignalingChange(SignalingState.STABLE);
            connectedNs = System.nanoTime();
            setConnectionState(PeerConnectionState.CONNECTED);
            observer.onIceConnectionReceivingChange(true);
            for (DataChannel channel : channels) {
                DataChannel.link(channel, new DataChannel(this, channel.label));
            }
            post(() -> peer.onConnected(this));
        });
    }

    // The stream of the a=msid:<stream> <track> lines, each track taking its section's first codec;
    // a section's further a=msid lines (more streams of the same track) add no track.
    private MediaStream streamOf(String sdp) {
        MediaStream stream = null;
        String kind = null;
        String codec = null;
        for (String line : sdp.split("\r?\n")) {
            if (line.startsWith("m=")) {
                kind = line.substring(2, line.indexOf(' '));
                codec = null;
            } else if (line.startsWith("a=rtpmap:") && codec == null) {
                codec = line.substring(line.indexOf(' ') + 1, line.indexOf('/'));
            } else if (line.startsWith("a=msid:")) {
                String[] ids = line.substring(7).split(" ");
                stream = stream != null ? stream : new MediaStream();
                if ("video".equals(kind)) {
                    // The engine takes the factory's decoder for the codec; frames here need no decoding.
                    factory.decoderFactory.createDecoder(new VideoCodecInfo(codec));
                    stream.videoTracks.add(new VideoTrack(ids[1], codec));
                } else if ("audio".equals(kind)) {
                    stream.audioTracks.add(new AudioTrack(ids[1], codec));
                }
                kind = null;
            }
        }
        return stream;
    }

    /**
     * Opens a channel from the remote side (call on the engine thread): the client's observer gets
     * its end through onDataChannel at once; both ends open right after. Returns the remote end,
     * which reports to remoteObserver.
     */
    public DataChannel openRemoteChannel(String label, DataChannel.Observer remoteObserver) {
        DataChannel local = new DataChannel(this, label);
        DataChannel remote = new DataChannel(this, label);
        remote.registerObserver(remoteObserver);
        channels.add(local);
        observer.onDataChannel(local);
        post(() -> DataChannel.link(local, remote));
        return remote;
    }

    /**
     * The remote peer ends its session: its stream goes away (the stats no longer report its
     * tracks), unless this side closed first.
     */
    public void removeRemoteStream() {
        if (remoteStream != null && state != PeerConnectionState.CLOSED) {
            post(() -> {
                MediaStream stream = remoteStream;
                if (stream != null) {
                    remoteStream = null;
                    observer.onRemoveStream(stream);
                }
            });
        }
    }

    /** Moves the connection to a state (e.g. FAILED, from the remote peer) and tells the observer. */
    public void setConnectionState(PeerConnectionState newState) {
        post(() -> {
            state = newState;
            observer.onIceConnectionChange(IceConnectionState.valueOf(newState.name()));
            observer.onConnectionChange(newState);
        });
    }

    public void getStats(RTCStatsCollectorCallback callback) {
        post(() -> callback.onStatsDelivered(StatsBuilder.report(this)));
    }

    /** Legacy stats of all remote tracks (every caller passes a null track). */
    public boolean getStats(StatsObserver statsObserver, MediaStreamTrack track) {
        // The track argument is ignored; WebRTC's legacy getStats limits the report to that track
        // when one is given.
        post(() -> statsObserver.onComplete(StatsBuilder.legacy(this)));
        return true;
    }

    /** Closes every data channel (their far ends too) and marks the connection CLOSED. */
    public void dispose() {
        for (DataChannel channel : channels) {
            channel.close();
        }
        state = PeerConnectionState.CLOSED;
    }
}
