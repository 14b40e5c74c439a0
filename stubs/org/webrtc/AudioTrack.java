// Stand-in for the WebRTC engine's AudioTrack: the remote audio track of the in-process engine. The
// sender calls deliver(pcm) with packets of 48 kHz 16-bit mono PCM; the track counts what the stats
// report, models a playout buffer over the arrival times, and hands each packet to its sinks while
// enabled.
package org.webrtc;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

public class AudioTrack extends MediaStreamTrack {
    public static final int SAMPLE_RATE = 48_000;
    /** Streams that get each delivered packet's PCM while the track is enabled (guarded by this). */
    private final List<OutputStream> sinks = new ArrayList<>();
    // Receive counters (guarded by this), read by StatsBuilder. Durations in seconds.
    long packetsReceived;
    long bytesReceived;
    long concealedSamples;
    long silentConcealedSamples;
    long insertedSamples;
    long removedSamples;
    double totalSamplesDuration;
    double totalAudioEnergy;
    double jitter;
    /** Peak of the last packet, 0..32767. */
    int outputLevel;
    /** The playout buffer: its level right after the last arrival, and the level it aims at. */
    double buffered;
    double preferredBuffer;
    long lastArrivalNs;
    double lastDuration;

    public AudioTrack(String id, String codec) {
        super(id, "audio", codec);
    }

    public synchronized void addSink(OutputStream sink) {
        sinks.add(sink);
    }

    /** Once this returns, the sink gets nothing more (deliver writes to the sinks under the same lock). */
    public synchronized void removeSink(OutputStream sink) {
        sinks.remove(sink);
    }

    /**
     * Receives one packet from the sender. Energy sums each sample's level (0..1) squared times its
     * duration; jitter is the RFC 3550 estimate over the arrival gaps less the previous packet's
     * length. The playout buffer drains in real time: a packet arriving after it ran dry conceals
     * the deficit (silently when the last packet was silent); then the buffer moves halfway to the
     * preferred level of one packet plus 4 jitters, removing the excess (acceleration) or inserting
     * the shortfall (deceleration).
     */
    public synchronized void deliver(byte[] pcm) {
        long now = System.nanoTime();
        ShortBuffer samples = ByteBuffer.wrap(pcm).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
        double duration = (double) samples.remaining() / SAMPLE_RATE;
        int peak = 0;
        for (int i = 0; i < samples.remaining(); i++) {
            double level = samples.get(i) / 32768.0;
            totalAudioEnergy += level * level / SAMPLE_RATE;
            peak = Math.max(peak, Math.min(Math.abs(samples.get(i)), 32767));
        }
        packetsReceived++;
        bytesReceived += pcm.length;
        totalSamplesDuration += duration;
        if (lastArrivalNs != 0) {
            double gap = (now - lastArrivalNs) / 1e9;
            jitter += (Math.abs(gap - lastDuration) - jitter) / 16;
            buffered -= gap;
            if (buffered < 0) {
                long deficit = Math.round(-buffered * SAMPLE_RATE);
                concealedSamples += deficit;
                if (outputLevel == 0) {
                    silentConcealedSamples += deficit;
                }
                buffered = 0;
            }
        }
        buffered += duration;
        // The target level is a fixed formula of one packet plus four jitters; WebRTC's NetEq sets
        // its target delay from its own delay manager.
        preferredBuffer = duration + 4 * jitter;
        long adjust = Math.round((buffered - preferredBuffer) / 2 * SAMPLE_RATE);
        if (adjust > 0) {
            removedSamples += adjust;
        } else {
            // Whether a deficit counts as silent depends only on the previous packet's peak being
            // zero; WebRTC counts silent concealment by what its concealment actually played.
            insertedSamples -= adjust;
        }
        buffered -= (double) adjust / SAMPLE_RATE;
        outputLevel = peak;
        lastArrivalNs = now;
        lastDuration = duration;
        if (enabled) {
            for (OutputStream sink : sinks) {
                try {
                    sink.write(pcm);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
    }
}
