/*
 * Owns the outgoing side of the input data channel: UIHandler's JSON lines and the ping both go
 * through send, which appends a newline and sends a UTF-8 text buffer. The ping runs on the
 * factory's Handler and reposts itself every pingInterval ms until close removes it; sessionToken
 * reads 0 until it is set.
 */
package app.webrtc.stats;

import android.os.Handler;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.webrtc.DataChannel;

/**
 * The input channel's sender: the input lines from UIHandler and, from game ready on, a ping every
 * pingInterval ms with the session start and the stream size.
 */
public final class StatusChannel {
    public final DataChannel channel;
    public final MetricsSink metricsSink;
    public final AppContext services;
    public final Handler handler;
    public final int width;
    public final int height;
    public long pingInterval = 5000;
    /** When the game became ready (ConfigSource.getSnapshot clock, ms). */
    public long sessionToken;
    public final Runnable pingTask = this::ping;

    public StatusChannel(ChannelFactory factory, AspectConfig aspectConfig, DataChannel channel, int width, int height,
            GameViewInitializer viewInitializer, EventDispatcher eventDispatcher, MetricsSink metricsSink) {
        // Single-slot cache; the ping's ServiceLocator lookup fills slot 0 with the config source
        // on first use.
        this.services = new AppContext(1, factory);
        this.handler = factory.handler;
        this.channel = channel;
        this.width = width;
        this.height = height;
        this.metricsSink = metricsSink;
    }

    /** Sends one JSON line on the input channel. */
    public void send(String line) {
        byte[] bytes = (line + "\n").getBytes(StandardCharsets.UTF_8);
        // false marks the buffer as text rather than binary.
        channel.send(new DataChannel.Buffer(ByteBuffer.wrap(bytes), false));
    }

    private void ping() {
        long now = ((ConfigSource) ServiceLocator.get(0, 66788, services)).getSnapshot();
        send("{\"ping\":{\"sessionToken\":" + sessionToken + ",\"timestamp\":" + now
                + ",\"width\":" + width + ",\"height\":" + height + "}}");
        // Reposting only after sending keeps one pending ping at a time, which is why close needs
        // a single removeCallbacks.
        handler.postDelayed(pingTask, pingInterval);
    }

    /** Stops the pings. */
    public void close() {
        handler.removeCallbacks(pingTask);
    }
}
