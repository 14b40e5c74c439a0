/*
 * Starts a dedicated looper thread named CloudGamingInput at construction and serialises input
 * work on it. Callers post work there, and send turns a message into JSON with Gson and writes it
 * through the registry's current status channel.
 */
package app.webrtc.stats;

import android.os.Handler;
import android.os.HandlerThread;

import com.google.gson.Gson;

import java.util.Map;

/**
 * Runs input work on its own thread and sends each input to the game as one JSON line on the
 * input channel.
 */
public class UIHandler {
    public final ChannelRegistry channels;
    public final Handler handler;
    public final Gson gson = new Gson();

    public UIHandler(ChannelRegistry channels) {
        this.channels = channels;
        HandlerThread thread = new HandlerThread("CloudGamingInput");
        thread.start();
        this.handler = new Handler(thread.getLooper());
    }

    public void post(Runnable runnable) {
        this.handler.post(runnable);
    }

    /**
     * Writes the message as one JSON line; nothing is sent while the input channel is not bound.
     */
    public void send(Object message) {
        // Read on every call, so each message goes to whichever channel is bound at that moment.
        StatusChannel statusChannel = this.channels.statusChannel;
        if (statusChannel != null) {
            statusChannel.send(this.gson.toJson(message));
        }
    }

    /**
     * Announces a gamepad joining or leaving the given slot index; the device is not sent.
     */
    public void onGamepadChanged(Object device, int index, boolean connected) {
        // Both gamepad methods post rather than send directly, keeping their messages in order
        // with the other input work on the thread.
        post(() -> send(Map.of("gamepadConnected", Map.of("index", index, "connected", connected))));
    }

    /**
     * Sends gamepad values by name (for example ThumbLX, L2 or A) for the gamepad at index.
     */
    public void sendValues(Map values, int index, Object device) {
        // Example from the test: {"gamepad":{"index":0,"values":{"R2":1.0}}}.
        post(() -> send(Map.of("gamepad", Map.of("index", index, "values", values))));
    }
}
