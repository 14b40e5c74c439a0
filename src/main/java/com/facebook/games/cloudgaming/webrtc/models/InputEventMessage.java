package com.facebook.games.cloudgaming.webrtc.models;

/**
 * Input-channel message carrying typed text: serialised as {"inputEvent":{...}}.
 */
public final class InputEventMessage {
    public final InputEventMessage$IMEEventMessageBody inputEvent;

    public InputEventMessage(InputEventMessage$IMEEventMessageBody inputEvent) {
        this.inputEvent = inputEvent;
    }
}
