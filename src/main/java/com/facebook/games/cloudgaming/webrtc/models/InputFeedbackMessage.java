/*
 * Field names match the JSON keys, and inputTimestamps can list several inputs for the same frame.
 */
package com.facebook.games.cloudgaming.webrtc.models;

import java.util.List;

/**
 * Which input times the frame of rtpTimestamp first shows:
 * {"inputFeedback":{"rtpTimestamp":<long>,"inputTimestamps":[<long>...]}}.
 */
public final class InputFeedbackMessage {
    public InputFeedbackBody inputFeedback;

    public static final class InputFeedbackBody {
        public long rtpTimestamp;
        public List<Long> inputTimestamps;
    }
}
