// Stand-in for the game server's side of one session: the RemotePeer that the in-process WebRTC
// engine pairs with the client holding the offer's session id.
package gameserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.webrtc.AudioTrack;
import org.webrtc.DataChannel;
import org.webrtc.PeerConnection;
import org.webrtc.RemotePeer;
import org.webrtc.SessionDescription;
import org.webrtc.VideoFrame;
import org.webrtc.VideoTrack;

/**
 * Sends gameReady when the lifecycle channel opens, a tock for each tick, solid frames of the
 * stream size (dark green, flipped to bright green and back by each touch down), an inputFeedback
 * line after each frame that first shows inputs (with that frame's RTP timestamp) when the request
 * asked for input feedback, and audio: a beep in 20 ms packets.
 */
public final class GamePeer implements RemotePeer {
    /** Green channel 5 and 250: a swing the latency measurement sees. */
    public static final int DARK = 0xFF000500;
    public static final int BRIGHT = 0xFF00FA00;

    final GameServer server;
    public final String sessionId;
    public final String inputLabel;
    public final String lifecycleLabel;
    public final String answer;
    public final int width;
    public final int height;
    public final boolean inputFeedback;
    public volatile int color = DARK;
    public volatile PeerConnection connection;
    private final Set<Integer> pressed = new HashSet<>();
    /** Input timestamps received since the last frame was sent. */
    private JsonArray shown = new JsonArray();
    volatile DataChannel input;
    volatile DataChannel lifecycle;
    /** Held while delivering to a track: once stop() has taken it, nothing more is delivered. */
    private final Object delivering = new Object();
    private volatile boolean running = true;

    /** Labels come from the session id; the size has 720 on its short side and the requested aspect ratio (16:9 by default). */
    GamePeer(GameServer server, JsonObject request) {
        this.server = server;
        String offer = request.get("sdp").getAsString();
        sessionId = SessionDescription.sessionId(offer);
        inputLabel = "input-" + sessionId;
        lifecycleLabel = "lifecycle-" + sessionId;
        float ratio = request.has("aspectRatio") ? request.get("aspectRatio").getAsFloat() : 16f / 9;
        width = ratio >= 1 ? Math.round(720 * ratio) & ~1 : 720;
        height = ratio >= 1 ? 720 : Math.round(720 / ratio) & ~1;
        inputFeedback = request.has("supportInputFeedback") && request.get("supportInputFeedback").getAsBoolean();
        answer = answer(offer);
    }

    // Each offered media section, answered with its first codec and sent as a track of the main stream
    // and of its kind's stream.
    private String answer(String offer) {
        StringBuilder sdp = new StringBuilder("v=0\r\no=- " + sessionId + " 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
        String kind = null;
        for (String line : offer.split("\r\n")) {
            if (line.startsWith("m=")) {
                String[] fields = line.split(" ");
                kind = fields[0].substring(2);
                sdp.append(kind.equals("application") ? line : String.join(" ", fields[0], fields[1], fields[2], fields[3]));
                sdp.append("\r\n");
            } else if (line.startsWith("a=rtpmap:") && kind != null) {
                sdp.append(line).append("\r\na=sendonly\r\na=msid:main_content_mediastream main_content_").append(kind)
                        .append("\r\na=msid:main_content_").append(kind).append("stream main_content_").append(kind).append("\r\n");
                kind = null;
            }
        }
        return sdp.toString();
    }

    @Override
    public void onConnected(PeerConnection pc) {
        connection = pc;
        lifecycle = pc.openRemoteChannel(lifecycleLabel, new Lines(true));
        input = pc.openRemoteChannel(inputLabel, new Lines(false));
        if (pc.remoteStream != null && !pc.remoteStream.videoTracks.isEmpty()) {
            VideoTrack track = pc.remoteStream.videoTracks.get(0);
            Thread frames = new Thread(() -> {
                // A frame rendered on one tick arrives on the next, a frame interval after the input it shows.
                JsonArray stamps = new JsonArray();
                int rendered = color;
                while (true) {
                    VideoFrame frame = new VideoFrame(rendered, width, height, System.nanoTime());
                    if (!deliver(() -> track.deliver(frame))) {
                        return;
                    }
                    if (stamps.size() > 0) {
                        sendFeedback(VideoFrame.rtpTimestamp(frame.timestampNs), stamps);
                    }
                    stamps = takeShown();
                    rendered = color;
                    try {
                        Thread.sleep(server.frameIntervalMs);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }, "GameServerFrames-" + sessionId);
            frames.setDaemon(true);
            frames.start();
        }
        if (pc.remoteStream != null && !pc.remoteStream.audioTracks.isEmpty()) {
            AudioTrack track = pc.remoteStream.audioTracks.get(0);
            Thread audio = new Thread(() -> sendAudio(track), "GameServerAudio-" + sessionId);
            audio.setDaemon(true);
            audio.start();
        }
    }

    /** Runs the delivery unless stopped; false once stopped. */
    private boolean deliver(Runnable delivery) {
        synchronized (delivering) {
            if (running) {
                delivery.run();
            }
            return running;
        }
    }

    // 20 ms packets of 48 kHz 16-bit mono PCM on a fixed schedule: a 440 Hz beep at quarter scale,
    // sounding the first half of each second.
    private void sendAudio(AudioTrack track) {
        int samples = AudioTrack.SAMPLE_RATE / 50;
        long start = System.nanoTime();
        for (long n = 0; ; n++) {
            ByteBuffer pcm = ByteBuffer.allocate(2 * samples).order(ByteOrder.LITTLE_ENDIAN);
            for (long i = n * samples; i < (n + 1) * samples; i++) {
                boolean on = i % AudioTrack.SAMPLE_RATE < AudioTrack.SAMPLE_RATE / 2;
                pcm.putShort((short) (on ? 8192 * Math.sin(2 * Math.PI * 440 * i / AudioTrack.SAMPLE_RATE) : 0));
            }
            if (!deliver(() -> track.deliver(pcm.array()))) {
                return;
            }
            long waitNs = start + (n + 1) * 20_000_000 - System.nanoTime();
            try {
                if (waitNs > 0) {
                    Thread.sleep(waitNs / 1_000_000, (int) (waitNs % 1_000_000));
                }
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public void sendLifecycle(String line) {
        send(lifecycle, line);
    }

    public void fail() {
        if (connection != null) {
            connection.setConnectionState(PeerConnection.PeerConnectionState.FAILED);
        }
    }

    /** Stops the frames and audio (after any delivery under way) and takes the stream away. */
    public void stop() {
        synchronized (delivering) {
            running = false;
        }
        if (connection != null) {
            connection.removeRemoteStream();
        }
    }

    private static void send(DataChannel channel, String line) {
        if (channel != null) {
            channel.send(new DataChannel.Buffer(ByteBuffer.wrap(line.getBytes(StandardCharsets.UTF_8)), false));
        }
    }

    private void onLifecycleLine(JsonObject message) {
        JsonObject tick = message.getAsJsonObject("tick");
        if (tick != null && "tick".equals(tick.get("tick").getAsString())) {
            JsonObject tock = new JsonObject();
            tock.addProperty("tick", "tock");
            tock.addProperty("timestamp", System.currentTimeMillis() / 1000);
            JsonObject reply = new JsonObject();
            reply.add("tick", tock);
            send(lifecycle, reply.toString());
        }
    }

    private void onInputLine(String line, JsonObject message) {
        server.received.add(line);
        JsonObject touch = message.getAsJsonObject("touch");
        // A touch line carries action 1 while its pointer is down (press and moves) and 0 on lift.
        if (touch != null && touch.get("action").getAsInt() == 0) {
            pressed.remove(touch.get("pointerId").getAsInt());
        } else if (touch != null && pressed.add(touch.get("pointerId").getAsInt())) {
            color = color == DARK ? BRIGHT : DARK;
        }
        if (inputFeedback && !message.has("ping")) {
            // The input's own timestamp (a ping is no input), reported with the next frame, which
            // shows it first.
            synchronized (this) {
                for (Map.Entry<String, JsonElement> entry : message.entrySet()) {
                    if (entry.getValue().isJsonObject() && entry.getValue().getAsJsonObject().has("timestamp")) {
                        shown.add(entry.getValue().getAsJsonObject().get("timestamp"));
                    }
                }
            }
        }
    }

    private synchronized JsonArray takeShown() {
        JsonArray stamps = shown;
        shown = new JsonArray();
        return stamps;
    }

    private void sendFeedback(long rtpTimestamp, JsonArray stamps) {
        JsonObject feedback = new JsonObject();
        feedback.addProperty("rtpTimestamp", rtpTimestamp);
        feedback.add("inputTimestamps", stamps);
        JsonObject reply = new JsonObject();
        reply.add("inputFeedback", feedback);
        send(input, reply.toString());
    }

    /** Observes one of the two server ends: lines in, gameReady on open, frames and audio stop on close. */
    private final class Lines implements DataChannel.Observer {
        final boolean isLifecycle;

        Lines(boolean isLifecycle) {
            this.isLifecycle = isLifecycle;
        }

        @Override
        public void onBufferedAmountChange(long previousAmount) {
        }

        @Override
        public void onStateChange() {
            DataChannel channel = isLifecycle ? lifecycle : input;
            if (isLifecycle && channel.state() == DataChannel.State.OPEN) {
                send(channel, "{\"gameReady\":{}}");
            } else if (channel.state() == DataChannel.State.CLOSED) {
                stop();
            }
        }

        @Override
        public void onMessage(DataChannel.Buffer buffer) {
            byte[] bytes = new byte[buffer.data.remaining()];
            buffer.data.get(bytes);
            for (String line : new String(bytes, StandardCharsets.UTF_8).split("\n")) {
                if (line.isBlank()) {
                    continue;
                }
                JsonObject message = JsonParser.parseString(line).getAsJsonObject();
                if (isLifecycle) {
                    onLifecycleLine(message);
                } else {
                    onInputLine(line, message);
                }
            }
        }
    }
}
