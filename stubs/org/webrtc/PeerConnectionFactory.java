// Stand-in for the WebRTC engine's PeerConnectionFactory: owns the engine thread on which the
// in-process connections it creates run their callbacks.
package org.webrtc;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Only the "webrtc" library load is real here; the created connections run in process on a single
 * daemon engine thread.
 */
public class PeerConnectionFactory {
    private static boolean libraryLoaded;

    /** Offers its codecs and decodes the received video; software decoders when none is given. */
    public final VideoDecoderFactory decoderFactory;
    final ExecutorService engine = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "webrtc-engine");
        thread.setDaemon(true);
        return thread;
    });

    /** Loads the "webrtc" library through the loader, once per process. */
    public static synchronized void initialize(Context context, NativeLibraryLoader loader) {
        if (!libraryLoaded) {
            libraryLoaded = loader.load("webrtc");
        }
    }

    /**
     * Empty here, whereas the library's tracing calls act on its native tracer.
     */
    public static void nativeStopInternalTracingCapture() {
        // The in-process engine has no tracer.
    }

    public static void shutdownInternalTracer() {
        // The in-process engine has no tracer.
    }

    /** The encoder factory goes unused: the in-process engine receives video and sends none. */
    public PeerConnectionFactory(VideoEncoderFactory encoderFactory, VideoDecoderFactory decoderFactory) {
        this.decoderFactory = decoderFactory != null ? decoderFactory : new SoftwareVideoDecoderFactory();
    }

    public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration config, PeerConnection.Observer observer) {
        return new PeerConnection(this, config, observer);
    }

    /** Stops the engine thread once the work already queued has run. */
    public void dispose() {
        // This only stops the executor; the library's dispose also frees the native factory and
        // its threads.
        engine.shutdown();
    }
}
