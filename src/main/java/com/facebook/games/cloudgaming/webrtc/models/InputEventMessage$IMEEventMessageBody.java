package com.facebook.games.cloudgaming.webrtc.models;

import app.InputSourceSwitchMap;
import app.webrtc.stats.TextMessage;

public final class InputEventMessage$IMEEventMessageBody
{

  public String content = "";
  public String source = "";
  public long timestamp;

  public InputEventMessage$IMEEventMessageBody(TextMessage message, long timestamp)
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
