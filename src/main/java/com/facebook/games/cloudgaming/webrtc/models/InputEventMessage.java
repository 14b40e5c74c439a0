/*
 * Message model for typed text that UIHandler serialises with Gson. The field name inputEvent
 * becomes the JSON key, and the nested body copies the text, names its source and keeps the
 * caller's timestamp.
 */
package com.facebook.games.cloudgaming.webrtc.models;

import app.InputSourceSwitchMap;
import app.webrtc.stats.TextMessage;

/**
 * Input-channel message carrying typed text: serialised as {"inputEvent":{...}}.
 */
public final class InputEventMessage {
    public final IMEEventMessageBody inputEvent;

    public InputEventMessage(IMEEventMessageBody inputEvent) {
        this.inputEvent = inputEvent;
    }

    public static final class IMEEventMessageBody
    {

        /**
         * Starts as an empty string, so source serialises as "" when the type matches no case;
         * Gson would leave out a null field.
         */
        public String content = "";
        public String source = "";
        public long timestamp;

        public IMEEventMessageBody(TextMessage message, long timestamp)
        {
            this.content = message.text;
            // The message type is mapped through the switch table. An unmatched index leaves source as "".
            // A null type throws.
            switch (InputSourceSwitchMap.indexes[message.type.intValue()])
            {
                case 1:
                    this.source = "VirtualKeyboard";
                    break;
                case 2:
                    this.source = "Keyboard";
                    break;
                case 3:
                    this.source = "Paste";
            }

            this.timestamp = timestamp;
        }
    }
}
