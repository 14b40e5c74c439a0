/*
 * A mutable per-session registry that Connection creates and the start activity wires with
 * collaborators. Only the label map is thread-safe.
 */
package app.webrtc.stats;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.webrtc.DataChannel;

/**
 * A session's data channels: the label-to-kind entries from the CreateSession response, the
 * channels bound to them with their wrappers, and what the wrappers are built from.
 */
public final class ChannelRegistry {
    /**
     * A concurrent map, so label entries can be written and read from different threads without an
     * outer lock. Every other field here is a plain field with no synchronization.
     */
    public final Map<String, ChannelKind> channelKinds = new ConcurrentHashMap<>();
    public int width;
    public int height;
    public AspectConfig aspectConfig;
    public ChannelFactory channelFactory;
    public ChannelHost channelHost;
    public MetricsSink metricsSink;
    public EventDispatcher eventDispatcher;
    public FeedbackHandler feedbackHandler;
    public GameViewInitializer viewInitializer;
    public DataChannelHandler dataChannelHandler;
    public DataChannel inputChannel;
    public DataChannel lifecycleChannel;
    public StatusChannel statusChannel;
    public GameChannel gameChannel;
}
