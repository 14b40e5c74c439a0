/*
 * Routes each incoming data channel by its label to the role that session negotiation recorded for
 * it in the channel registry. An input channel gets a StatusChannel built from the registry's
 * shared settings, plus an InputFeedbackObserver. A lifecycle channel gets a GameChannel, plus a
 * MessageChannelObserver. Both observers later read and clear these registry fields, so the
 * registry is the state every piece shares.
 */
package app.webrtc.stats;

import java.util.AbstractMap;
import java.util.HashMap;

import org.webrtc.DataChannel;

public final class DataChannelHandler {

    public final Connection session;

    public DataChannelHandler(Connection session) {
        this.session = session;
    }


    /**
     * The label lookup only succeeds after SessionNegotiator.createOffer has put the server's
     * channel ids into channelKinds. A channel announced earlier, or under any other label, is
     * logged and dropped without an observer.
     */
    public void acceptChannel(DataChannel channel) {
        ChannelRegistry channelState = this.session.channels;
        ChannelKind channelKind = (ChannelKind) channelState.channelKinds.get(channel.label());
        if (channelKind == null) {
            Logger.warnWithArgs("DataChannelManager", "Trying to set an unacceptable data channel. Ignore. Channel name: %s", new Object[]{channel.label()});
            return;
        }
        switch (channelKind) {
            case INPUT: {
                channelState.inputChannel = channel;
                // This map holds only the channel label. It is handed to the observer and sent
                // with its CHANNEL_OPENED and CHANNEL_CLOSED events.
                AbstractMap<String, String> params = new HashMap<>();
                params.put("channel_label", channel.label());
                ChannelFactory channelFactory = channelState.channelFactory;
                AspectConfig aspectConfig = channelState.aspectConfig;
                int width = channelState.width;
                int height = channelState.height;
                GameViewInitializer viewInitializer = channelState.viewInitializer;
                EventDispatcher eventDispatcher = channelState.eventDispatcher;
                MetricsSink metricsSink = channelState.metricsSink;
                // The StatusChannel is stored in the registry before the observer is registered,
                // so the first state change can already find it to close.
                channelState.statusChannel = new StatusChannel(channelFactory, aspectConfig, channel, width, height, viewInitializer, eventDispatcher, metricsSink);
                channel.registerObserver(new InputFeedbackObserver(channelState, channel, params));
                return;
            }
            case LIFECYCLE: {
                channelState.lifecycleChannel = channel;
                AbstractMap<String, String> params = new HashMap<>();
                params.put("channel_label", channel.label());
                ChannelHost channelHost = channelState.channelHost;
                GameViewInitializer viewInitializer = channelState.viewInitializer;
                EventDispatcher eventDispatcher = channelState.eventDispatcher;
                MetricsSink metricsSink = channelState.metricsSink;
                FeedbackHandler feedbackHandler = channelState.feedbackHandler;
                // The input observer also uses this GameChannel's parser and feedback handler, so
                // input feedback is only parsed while a lifecycle channel is live.
                channelState.gameChannel = new GameChannel(channelHost, channel, viewInitializer, eventDispatcher, metricsSink, feedbackHandler);
                channel.registerObserver(new MessageChannelObserver(channelState, channel, params));
                return;
            }
            default:
                return;
        }
    }
}
