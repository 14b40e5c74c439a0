/*
 * Tests sessions that run through the native peer connection implementation, which the
 * native_peer_connection extra selects. start launches the activity against the server, with video
 * and audio recording on or off. await polls up to 100 times, 50 ms apart, idling the main looper,
 * and then asserts. logged matches log lines by tag and prefix. The tests follow the dispatcher's
 * connection events, the enabled state and sinks of the server-side video track, and the recording
 * files on external storage.
 */
package app.webrtc.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.facebook.games.cloudgaming.webrtc.nativeimpl.CloudGamingPeerConnectionNativeImpl;

import gameserver.GamePeer;
import gameserver.GameServer;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.webrtc.AudioTrack;
import org.webrtc.VideoTrack;

@RunWith(RobolectricTestRunner.class)
public class NativePeerConnectionTest {
    private final GameServer server = new GameServer();

    private CloudGamingActivity start(boolean record) throws Exception {
        server.start();
        return Robolectric.buildActivity(CloudGamingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CloudGamingActivity.class)
                        .putExtra("session_url", server.url()).putExtra("native_peer_connection", true)
                        .putExtra("record_video", record).putExtra("record_audio", record)).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static boolean logged(String tag, String prefix) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.startsWith(prefix));
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Waits at most about 5 s of real time, since 100 × 50 ms = 5000 ms.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void sessionStreamsThroughTheNativeLibrary() throws Exception {
        CloudGamingActivity activity = start(false);
        for (String event : List.of("CONNECTING", "CONNECTION_CREATED", "CONNECTED", "STREAM_ADDED",
                "VIDEO_TRACK_ATTACHED", "AUDIO_TRACK_ATTACHED", "GAME_READY")) {
            // The events are awaited in list order, and the trailing space makes each prefix match
            // a whole event name.
            await(() -> logged("EventDispatcher", event + " "));
        }
        PeerSession session = activity.peerSession;
        assertTrue(session instanceof CloudGamingPeerConnectionNativeImpl);
        // The remote video track as the server peer holds it, used to see what the client's pause,
        // resume and close do.
        VideoTrack track = server.peers.get(0).connection.remoteStream.videoTracks.get(0);
        assertTrue(session.isStreamingOn());

        // The server reports the touch with the frame that shows it; the handler matches the two.
        activity.connection.channels.statusChannel.send("{\"touch\":{\"x\":0.5,\"y\":0.5,\"action\":1,\"pointerId\":0,"
                + "\"timestamp\":" + System.currentTimeMillis() + "}}");
        await(() -> logged("FeedbackHandler", "input latency "));

        // Pausing must disable the track and remove its sink; resuming must restore exactly one
        // sink.
        session.pauseStream();
        assertFalse(session.isStreamingOn());
        assertFalse(track.enabled());
        assertTrue(track.sinks.isEmpty());
        session.resumeStream();
        assertTrue(session.isStreamingOn());
        assertEquals(1, track.sinks.size());
        // Closing the activity must leave the track as pausing does: disabled and without sinks.
        activity.close();
        assertFalse(session.isStreamingOn());
        assertFalse(track.enabled());
        assertTrue(track.sinks.isEmpty());
        // A second close finds the connection already freed.
        session.closeConnection();
    }

    @Test
    public void recordingSettingsRecordTheFramesAndAudio() throws Exception {
        ShadowEnvironment.addExternalDir("storage");
        CloudGamingActivity activity = start(true);
        // Both recordings use fixed names in the first external media directory, which exists
        // because an external dir was added above.
        File video = new File(activity.getExternalMediaDirs()[0], "recorded_video");
        File audio = new File(activity.getExternalMediaDirs()[0], "recorded_audio");
        await(() -> video.length() > 0 && audio.length() > 0);
        activity.close();
        String frame = Files.readAllLines(video.toPath()).get(0);
        GamePeer peer = server.peers.get(0);
        // The first video line must be a number, then the peer's width x height, then
        // GamePeer.DARK as eight hex digits; the line itself is the failure message.
        assertTrue(frame, frame.matches("\\d+ " + peer.width + "x" + peer.height + " " + String.format("%08x", GamePeer.DARK)));
        // The audio is read as little-endian 16-bit PCM. Sample 1 must equal
        // 8192·sin(2π·440/SAMPLE_RATE) within 1, which is a 440 Hz sine at amplitude 8192, one
        // sample in.
        ShortBuffer pcm = ByteBuffer.wrap(Files.readAllBytes(audio.toPath())).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
        assertEquals(8192 * Math.sin(2 * Math.PI * 440 / AudioTrack.SAMPLE_RATE), pcm.get(1), 1);
    }

    @Test
    public void streamRemovedByTheServerLeavesTheNativeTracks() throws Exception {
        CloudGamingActivity activity = start(false);
        await(() -> logged("EventDispatcher", "GAME_READY "));
        VideoTrack track = server.peers.get(0).connection.remoteStream.videoTracks.get(0);
        // Stopping the server must make the client detach its sink and reset mNativeVideoTrack to
        // 0.
        server.stop();
        await(() -> track.sinks.isEmpty());
        assertEquals(0, ((CloudGamingPeerConnectionNativeImpl) activity.peerSession).mMediaStreamManager.mNativeVideoTrack);
    }

    @Test
    public void refusedCreateSessionFailsTheConnection() throws Exception {
        // With refuseSessions set before start, session creation fails, and the game view must log
        // a throwable whose message is Failed to create connection.
        server.refuseSessions = true;
        start(false);
        await(() -> ShadowLog.getLogsForTag("CloudGamingGameView").stream()
                .anyMatch(item -> item.throwable != null && "Failed to create connection".equals(item.throwable.getMessage())));
    }
}
