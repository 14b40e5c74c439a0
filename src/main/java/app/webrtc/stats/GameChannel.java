/*
 * Keeps the lifecycle data channel alive. tick sends a time-stamped text line and reposts itself
 * on the host's handler every tickInterval ms, and timeOut reports a WebrtcException through the
 * GameViewInitializer. Both run as the fixed Runnables tickTask and timeoutTask, so stop can
 * remove exactly those callbacks.
 */
package app.webrtc.stats;

import android.os.Handler;

import com.google.gson.Gson;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.webrtc.DataChannel;

/**
 * The lifecycle channel's keep-alive: once the channel opens, a tick line every tickInterval ms, and
 * a session error unless a recent tock restarts the timeout within timeoutDelay ms.
 */
public final class GameChannel {
    public final DataChannel channel;
    public final GameViewInitializer gameViewInitializer;
    public final EventDispatcher eventDispatcher;
    public final MetricsSink metricsSink;
    public final FeedbackHandler feedbackHandler;
    public final AppContext services;
    public final Handler handler;
    public final Gson parser = new Gson();
    public long tickInterval = 1000;
    public long timeoutDelay = 10_000;
    /** The server time (epoch s) of the last tock. */
    public long lastTimestamp;
    /**
     * Created once, so every post and removeCallbacks refers to the same object; a fresh method
     * reference each time would not match and would not be removed.
     */
    public final Runnable tickTask = this::tick;
    public final Runnable timeoutTask = this::timeOut;

    public GameChannel(ChannelHost host, DataChannel channel, GameViewInitializer gameViewInitializer,
            EventDispatcher eventDispatcher, MetricsSink metricsSink, FeedbackHandler feedbackHandler) {
        this.services = new AppContext(1, host);
        this.handler = host.handler;
        this.channel = channel;
        this.gameViewInitializer = gameViewInitializer;
        this.eventDispatcher = eventDispatcher;
        this.metricsSink = metricsSink;
        this.feedbackHandler = feedbackHandler;
    }

    // Sends a tick stamped with the current time (epoch s) and schedules the next one.
    private void tick() {
        long now = ((ConfigSource) ServiceLocator.get(0, 66788, services)).getCurrentTime();
        // Newline-terminated JSON, e.g. {"tick":{"tick":"tick","timestamp":12345}} followed by a
        // newline.
        byte[] line = ("{\"tick\":{\"tick\":\"tick\",\"timestamp\":" + now + "}}\n").getBytes(StandardCharsets.UTF_8);
        // A binary flag of false sends the line as a text message.
        channel.send(new DataChannel.Buffer(ByteBuffer.wrap(line), false));
        handler.postDelayed(tickTask, tickInterval);
    }

    private void timeOut() {
        // Hands the failure to gameViewInitializer.handleError instead of throwing on the handler
        // thread.
        gameViewInitializer.handleError(new WebrtcException("No tock from the server for " + timeoutDelay + " ms."));
    }

    /** Stops the ticks and the timeout. */
    public void stop() {
        // Removing callbacks that are not queued does nothing, so stop can be called repeatedly.
        handler.removeCallbacks(tickTask);
        handler.removeCallbacks(timeoutTask);
    }
}
