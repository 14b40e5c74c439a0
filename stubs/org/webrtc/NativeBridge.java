// Stand-in for the native WebRTC library's C++ side (stubs/native/nativeimpl.c forwards each JNI call
// here): drives the in-process engine and calls the native-backed classes back as native code would.
package org.webrtc;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class NativeBridge {
    /** The objects native code hands out as handles, one handle each. */
    static final Map<Long, Object> HANDLES = new ConcurrentHashMap<>();
    static final AtomicLong NEXT = new AtomicLong();
    /** The video recording of each connection started with a path, closed when it stops. */
    static final Map<PeerConnection, PrintWriter> RECORDINGS = new ConcurrentHashMap<>();

    public static synchronized long handle(Object object) {
        for (Map.Entry<Long, Object> entry : HANDLES.entrySet()) {
            if (entry.getValue() == object) {
                return entry.getKey();
            }
        }
        HANDLES.put(NEXT.incrementAndGet(), object);
        return NEXT.get();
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
     * Offers to receive audio and video, has the session answer the offer (createSession) and
     * applies the answer; 0 without one. With a videoRecPath, the frames the connection's video
     * track receives are recorded there. The in-process engine has no audio device.
     */
    public static long createAndStartConnection(Object session, long audioDevice, Object encoders, Object decoders,
            String videoRecPath) throws Exception {
        PeerConnectionFactory factory = new PeerConnectionFactory((VideoEncoderFactory) encoders, (VideoDecoderFactory) decoders);
        PrintWriter recording = videoRecPath != null ? new PrintWriter(new FileOutputStream(videoRecPath), true) : null;
        CompletableFuture<SessionDescription> offer = new CompletableFuture<>();
        // The engine's observer of the connection and its SDP steps: tells the session what native code would.
        Object observer = Proxy.newProxyInstance(NativeBridge.class.getClassLoader(),
                new Class<?>[] {PeerConnection.Observer.class, SdpObserver.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "onCreateSuccess" -> offer.complete((SessionDescription) args[0]);
                        case "onCreateFailure" -> offer.completeExceptionally(new IllegalStateException((String) args[0]));
                        case "onAddStream" -> {
                            for (VideoTrack track : ((MediaStream) args[0]).videoTracks) {
                                track.recording = recording;
                            }
                            call(session, "onAddStream", handle(args[0]));
                        }
                        case "onRemoveStream" -> call(session, "onRemoveStream", handle(args[0]));
                        case "onDataChannel" -> call(session, "onDataChannel", args[0]);
                        case "onSetFailure" -> call(session, "onConnectionFailed");
                        case "onConnectionChange" -> {
                            if (args[0] == PeerConnection.PeerConnectionState.FAILED) {
                                call(session, "onConnectionFailed");
                            }
                        }
                        default -> { }
                    }
                    return null;
                });
        PeerConnection connection = factory.createPeerConnection(
                new PeerConnection.RTCConfiguration(List.of()), (PeerConnection.Observer) observer);
        call(session, "onConnectionCreated");
        MediaConstraints constraints = new MediaConstraints();
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
        connection.createOffer((SdpObserver) observer, constraints);
        connection.setLocalDescription((SdpObserver) observer, offer.get());
        String answer = (String) call(session, "createSession", offer.get().description);
        if (answer.isEmpty()) {
            factory.dispose();
            if (recording != null) {
                recording.close();
            }
            return 0;
        }
        if (recording != null) {
            RECORDINGS.put(connection, recording);
        }
        connection.setRemoteDescription((SdpObserver) observer, new SessionDescription(SessionDescription.Type.ANSWER, answer));
        return handle(connection);
    }

    static PeerConnection connection(Object session) {
        return get((Long) call(session, "getNativePeerConnection"));
    }

    public static boolean oldGetStats(Object session, Object observer, long track) {
        return connection(session).getStats((StatsObserver) observer, null);
    }

    public static void newGetStats(Object session, Object callback) {
        connection(session).getStats((RTCStatsCollectorCallback) callback);
    }

    public static void stopConnection(Object session) {
        PeerConnection connection = connection(session);
        connection.dispose();
        connection.factory.dispose();
        PrintWriter recording = RECORDINGS.remove(connection);
        if (recording != null) {
            recording.close();
        }
    }

    public static void release(long handle) {
        HANDLES.remove(handle);
    }

    public static void initializeAndroidGlobals() {
        // The in-process engine has no Android globals.
    }

    public static void initializeFieldTrials(String trials) {
        // The in-process engine has no field trials.
    }

    public static void startTracingCapture(String file) {
        // The in-process engine has no tracer.
    }

    public static void stopTracingCapture() {
        PeerConnectionFactory.nativeStopInternalTracingCapture();
    }

    public static void shutdownTracer() {
        PeerConnectionFactory.shutdownInternalTracer();
    }

    /** Hands each frame to the sink, then its RTP timestamp to the stream manager's onFrame. */
    public static long wrapVideoSink(Object manager, Object sink) {
        return handle((VideoSink) frame -> {
            ((VideoSink) sink).onFrame(frame);
            call(manager, "onFrame", VideoFrame.rtpTimestamp(frame.timestampNs));
        });
    }

    /** The sink is the file: it gets the PCM the track delivers while attached. */
    public static long wrapAudioSink(String path) throws IOException {
        return handle(new FileOutputStream(path));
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
        ((AudioTrack) get(track)).addSink(get(sink));
    }

    public static void removeAudioSink(long track, long sink, boolean release) throws IOException {
        FileOutputStream out = get(sink);
        ((AudioTrack) get(track)).removeSink(out);
        if (release) {
            out.close();
            release(sink);
        }
    }

    public static void setEnabled(long track, boolean enabled) {
        ((MediaStreamTrack) get(track)).setEnabled(enabled);
    }

    public static boolean enabled(long track) {
        return ((MediaStreamTrack) get(track)).enabled();
    }

    public static long track(long stream, boolean video) {
        MediaStream media = get(stream);
        List<? extends MediaStreamTrack> tracks = video ? media.videoTracks : media.audioTracks;
        return tracks.isEmpty() ? 0 : handle(tracks.get(0));
    }
}
