// Stand-in for the native library's C++ side (stubs/native/nativeimpl.c forwards each JNI call here):
// drives the in-process engine and calls back into the native-backed classes as native code would.
package org.webrtc;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class NativeBridge {
    /** The native handles: each Java object the native side hands out is known by one. */
    static final Map<Long, Object> HANDLES = new ConcurrentHashMap<>();
    static final AtomicLong NEXT = new AtomicLong();
    public static volatile String fieldTrials;

    static synchronized long handle(Object object) {
        for (Map.Entry<Long, Object> entry : HANDLES.entrySet()) {
            if (entry.getValue() == object) {
                return entry.getKey();
            }
        }
        long handle = NEXT.incrementAndGet();
        HANDLES.put(handle, object);
        return handle;
    }

    @SuppressWarnings("unchecked")
    static <T> T get(long handle) {
        return (T) HANDLES.get(handle);
    }

    /** Calls a method of target whatever its access, as JNI does. */
    static Object call(Object target, String name, Object... args) {
        try {
            for (Method method : target.getClass().getDeclaredMethods()) {
                if (method.getName().equals(name)) {
                    method.setAccessible(true);
                    return method.invoke(target, args);
                }
            }
            throw new NoSuchMethodException(name);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Offers to receive audio and video, asks the session for the answer (createSession) and
     * applies it; 0 when there is no answer. No audio device or video recording here.
     */
    public static long createAndStartConnection(Object session, long audioDevice, VideoEncoderFactory encoders,
            VideoDecoderFactory decoders, String videoRecPath) throws Exception {
        PeerConnectionFactory factory = new PeerConnectionFactory(encoders, decoders);
        Callbacks callbacks = new Callbacks(session);
        PeerConnection connection = factory.createPeerConnection(new PeerConnection.RTCConfiguration(List.of()), callbacks);
        call(session, "onConnectionCreated");
        MediaConstraints constraints = new MediaConstraints();
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
        connection.createOffer(callbacks, constraints);
        SessionDescription offer = callbacks.offer.get();
        connection.setLocalDescription(callbacks, offer);
        String answer = (String) call(session, "createSession", offer.description);
        if (answer.isEmpty()) {
            factory.dispose();
            return 0;
        }
        connection.setRemoteDescription(callbacks, new SessionDescription(SessionDescription.Type.ANSWER, answer));
        return handle(connection);
    }

    static PeerConnection connection(Object session) {
        return get((Long) call(session, "getNativePeerConnection"));
    }

    public static boolean oldGetStats(Object session, StatsObserver observer, long track) {
        return connection(session).getStats(observer, track == 0 ? null : (MediaStreamTrack) get(track));
    }

    public static void newGetStats(Object session, RTCStatsCollectorCallback callback) {
        connection(session).getStats(callback);
    }

    public static void stopConnection(Object session) {
        PeerConnection connection = connection(session);
        connection.dispose();
        connection.factory.dispose();
    }

    public static void release(long handle) {
        HANDLES.remove(handle);
    }

    public static void initializeAndroidGlobals() {
        PeerConnectionFactory.libraryLoaded = true;
    }

    public static void initializeFieldTrials(String trials) {
        fieldTrials = trials;
    }

    public static void startTracingCapture(String file) {
        PeerConnectionFactory.tracerRunning = PeerConnectionFactory.tracingCapture = true;
    }

    public static void stopTracingCapture() {
        PeerConnectionFactory.nativeStopInternalTracingCapture();
    }

    public static void shutdownTracer() {
        PeerConnectionFactory.shutdownInternalTracer();
    }

    /** Hands each frame to the sink, then tells the stream manager its RTP timestamp (onFrame). */
    public static long wrapVideoSink(Object manager, VideoSink sink) {
        return handle((VideoSink) frame -> {
            sink.onFrame(frame);
            call(manager, "onFrame", VideoFrame.rtpTimestamp(frame.timestampNs));
        });
    }

    public static long wrapAudioSink(String path) throws IOException {
        return handle(new AudioFileSink(new FileOutputStream(path)));
    }

    public static void addVideoSink(long track, long sink) {
        ((VideoTrack) get(track)).addSink(get(sink));
    }

    public static void removeVideoSink(long track, long sink, boolean release) {
        ((VideoTrack) get(track)).removeSink(get(sink));
        if (release) {
            release(sink);
        }
    }

    public static void addAudioSink(long track, long sink) {
        ((AudioFileSink) get(sink)).attachedNs = System.nanoTime();
    }

    /** Writes what the track delivered while attached: silence, 48 kHz 16-bit stereo. */
    public static void removeAudioSink(long track, long sink, boolean release) throws IOException {
        AudioFileSink audio = get(sink);
        audio.out.write(new byte[(int) ((System.nanoTime() - audio.attachedNs) / 1_000_000 * 192)]);
        if (release) {
            audio.out.close();
            release(sink);
        }
    }

    public static void setEnabled(long track, boolean enabled) {
        ((MediaStreamTrack) get(track)).setEnabled(enabled);
    }

    public static boolean enabled(long track) {
        return ((MediaStreamTrack) get(track)).enabled();
    }

    public static long videoTrack(long stream) {
        List<VideoTrack> tracks = ((MediaStream) get(stream)).videoTracks;
        return tracks.isEmpty() ? 0 : handle(tracks.get(0));
    }

    public static long audioTrack(long stream) {
        List<AudioTrack> tracks = ((MediaStream) get(stream)).audioTracks;
        return tracks.isEmpty() ? 0 : handle(tracks.get(0));
    }

    static final class AudioFileSink {
        final FileOutputStream out;
        long attachedNs;

        AudioFileSink(FileOutputStream out) {
            this.out = out;
        }
    }

    /** The engine's observers of one native connection, forwarding to the session's callbacks. */
    static final class Callbacks implements PeerConnection$Observer, SdpObserver {
        final Object session;
        final CompletableFuture<SessionDescription> offer = new CompletableFuture<>();

        Callbacks(Object session) {
            this.session = session;
        }

        public void onCreateSuccess(SessionDescription sdp) {
            offer.complete(sdp);
        }

        public void onCreateFailure(String error) {
            offer.completeExceptionally(new IllegalStateException(error));
        }

        public void onSetSuccess() {
        }

        public void onSetFailure(String error) {
            call(session, "onConnectionFailed");
        }

        public void onAddStream(MediaStream stream) {
            call(session, "onAddStream", handle(stream));
        }

        public void onRemoveStream(MediaStream stream) {
            call(session, "onRemoveStream", handle(stream));
        }

        public void onDataChannel(DataChannel channel) {
            call(session, "onDataChannel", channel);
        }

        public void onConnectionChange(PeerConnection$PeerConnectionState state) {
            if (state == PeerConnection$PeerConnectionState.FAILED) {
                call(session, "onConnectionFailed");
            }
        }

        public void onSignalingChange(PeerConnection$SignalingState state) {
        }

        public void onIceConnectionChange(PeerConnection$IceConnectionState state) {
        }

        public void onIceConnectionReceivingChange(boolean receiving) {
        }

        public void onIceGatheringChange(PeerConnection$IceGatheringState state) {
        }

        public void onIceCandidate(IceCandidate candidate) {
        }

        public void onIceCandidatesRemoved(IceCandidate[] candidates) {
        }

        public void onRenegotiationNeeded() {
        }

        public void onAddTrack(RtpReceiver receiver, MediaStream[] streams) {
        }
    }
}
