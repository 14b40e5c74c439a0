/*
 * Receives the input channel's messages and state changes. Text lines carrying input feedback are
 * parsed with the lifecycle channel's GameChannel parser. The RTP timestamp and input timestamps
 * they hold are posted to the feedback handler. State changes report the channel opening and, on
 * closing, shut the StatusChannel that DataChannelHandler built for this channel.
 */
package app.webrtc.stats;

import com.facebook.games.cloudgaming.webrtc.models.InputFeedbackMessage;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;

import org.webrtc.DataChannel;

public final class InputFeedbackObserver implements DataChannel.Observer {
    public final ChannelRegistry channelState;
    public final DataChannel channel;
    public final Map interactionParams;

    public InputFeedbackObserver(ChannelRegistry channelState, DataChannel channel, Map params) {
        this.channelState = channelState;
        this.channel = channel;
        this.interactionParams = params;
    }

    /**
     * Nothing is read when the registry has no feedback handler. Otherwise the buffer's remaining
     * bytes are copied out, which advances its position. They are decoded with the platform
     * default charset and split on newlines, so one buffer may carry several JSON messages.
     */
    public void onMessage(DataChannel.Buffer buffer) {
        FeedbackHandler feedbackHandler = this.channelState.feedbackHandler;
        if (feedbackHandler != null) {
            ByteBuffer data = buffer.data;
            byte[] byteData = new byte[data.remaining()];
            data.get(byteData);
            String[] messageLines = new String(byteData).split("\n");
            for (String message : messageLines) {
                // Matching is by substring, so any line mentioning inputFeedback is tried. Lines
                // for which the parser returns null are skipped.
                if (message.contains("inputFeedback")) {
                    GameChannel gameChannel = this.channelState.gameChannel;
                    if (gameChannel != null) {
                        InputFeedbackMessage feedbackMessage = (InputFeedbackMessage) gameChannel.parser.fromJson(message, InputFeedbackMessage.class);
                        if (feedbackMessage != null && gameChannel.feedbackHandler != null) {
                            long rtpTimestamp = feedbackMessage.inputFeedback.rtpTimestamp;
                            List inputTimestamps = feedbackMessage.inputFeedback.inputTimestamps;
                            // The task is posted to the feedback handler's handler rather than run
                            // here, so the handling is queued off this data channel callback.
                            gameChannel.feedbackHandler.handler.post(new FeedbackTask(gameChannel.feedbackHandler, rtpTimestamp, inputTimestamps));
                        }
                    }
                }
            }
        }
    }

    public void onStateChange() {
        DataChannel.State state = this.channel.state();
        // Only OPEN and the two closing states act; every other state is ignored.
        switch (state) {
            case OPEN:
                this.channelState.eventDispatcher.dispatch(SessionEventType.CHANNEL_OPENED, this.interactionParams);
                return;
            case CLOSING:
            case CLOSED:
                // CLOSING and CLOSED both reach here; statusChannel is cleared, so a CLOSING
                // followed by CLOSED calls close() and dispatches CHANNEL_CLOSED once.
                StatusChannel statusChannel = this.channelState.statusChannel;
                if (statusChannel != null) {
                    statusChannel.close();
                    this.channelState.statusChannel = null;
                    this.channelState.eventDispatcher.dispatch(SessionEventType.CHANNEL_CLOSED, this.interactionParams);
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onBufferedAmountChange(long previousAmount) {
    }
}
