// Stand-in for the WebRTC engine's VideoTrack: the remote video track of the in-process engine. The
// sender calls deliver(frame); the track counts what the stats report, writes the frame to the
// native library's recording when there is one, and hands the frame to its sinks while enabled.
package org.webrtc;

import java.io.PrintWriter;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoTrack extends MediaStreamTrack {
    public final List<VideoSink> sinks = new CopyOnWriteArrayList<>();
    /** Gets a line per received frame, enabled or not: RTP timestamp, width x height, ARGB colour. */
    volatile PrintWriter recording;
    // Receive counters (guarded by this), read by StatsBuilder. Durations in seconds unless named Ms.
    int width;
    int height;
    long framesReceived;
    long framesRendered;
    long framesDropped;
    long bytesReceived;
    long packetsReceived;
    long freezeCount;
    long pauseCount;
    double totalFramesDuration;
    double sumOfSquaredFramesDuration;
    double totalFreezesDuration;
    double totalPausesDuration;
    double avgGapMs;
    double jitterMs;
    double maxGapMs;
    double decodeMs;
    double maxDecodeMs;
    double renderMs;
    double firstFrameMs = -1;
    long lastFrameNs;
    long pausedAtNs;
    // Where the legacy stats last read the counters (for rates and the interframe delay max).
    long markNs = System.nanoTime();
    long markRendered;

    public VideoTrack(String id, String codec) {
        super(id, "video", codec);
    }

    public void addSink(VideoSink sink) {
        // A sink added twice is listed twice and gets each frame twice, whereas the library
        // ignores a repeated add; a null sink is accepted here, unlike the library, which throws.
        sinks.add(sink);
    }

    public void removeSink(VideoSink sink) {
        // Removes one listing of the sink, so one that was added twice still gets frames.
        sinks.remove(sink);
    }

    /** A disabled span ends a pause: counted with its length. */
    @Override
    public synchronized boolean setEnabled(boolean enable) {
        long now = System.nanoTime();
        if (enabled && !enable) {
            pausedAtNs = now;
        } else if (!enabled && enable) {
            pauseCount++;
            totalPausesDuration += (now - pausedAtNs) / 1e9;
        }
        return super.setEnabled(enable);
    }

    /**
     * Receives one frame from the sender. A solid frame encodes to about one byte a 16x16
     * macroblock, sent in packets of at most 1200 bytes. A gap above max(3 x average, average +
     * 150 ms) is a freeze; jitter is the RFC 3550 estimate over the gaps.
     */
    public void deliver(VideoFrame frame) {
        long now = System.nanoTime();
        PrintWriter out = recording;
        if (out != null) {
            out.printf("%d %dx%d %08x%n", VideoFrame.rtpTimestamp(frame.timestampNs), frame.width, frame.height, frame.color);
        }
        boolean show;
        synchronized (this) {
            long bytes = 12 + (long) frame.width * frame.height / 256;
            framesReceived++;
            bytesReceived += bytes;
            packetsReceived += (bytes + 1199) / 1200;
            width = frame.width;
            height = frame.height;
            decodeMs = (now - frame.timestampNs) / 1e6;
            maxDecodeMs = Math.max(maxDecodeMs, decodeMs);
            if (lastFrameNs != 0) {
                double gapMs = (now - lastFrameNs) / 1e6;
                if (framesReceived > 2 && gapMs > Math.max(3 * avgGapMs, avgGapMs + 150)) {
                    freezeCount++;
                    totalFreezesDuration += gapMs / 1000;
                }
                jitterMs += (Math.abs(gapMs - avgGapMs) - jitterMs) / 16;
                avgGapMs = framesReceived == 2 ? gapMs : avgGapMs * 0.9 + gapMs * 0.1;
                maxGapMs = Math.max(maxGapMs, gapMs);
                totalFramesDuration += gapMs / 1000;
                sumOfSquaredFramesDuration += gapMs * gapMs / 1e6;
            }
            lastFrameNs = now;
            show = enabled;
            if (!show) {
                framesDropped++;
            }
        }
        if (show) {
            for (VideoSink sink : sinks) {
                sink.onFrame(frame);
            }
            synchronized (this) {
                framesRendered++;
                renderMs = (System.nanoTime() - now) / 1e6;
                if (firstFrameMs < 0) {
                    firstFrameMs = renderMs;
                }
            }
        }
    }
}
