/*
 * Tests the session start path end to end against GameServer, and holds the launch and polling
 * helpers that other test classes reuse. start builds the activity through Robolectric's setup
 * with the session_url extra and returns its controller, and launch returns just the activity.
 * waitFor polls up to 250 times, 20 ms apart, idling the main looper, then asserts. logged matches
 * EventDispatcher lines by prefix. The tests cover connection events, pausing and resuming frames,
 * the aspect-ratio log, game close, refused and failed connections, a failed local description,
 * and the playable-ad activity.
 */
package app.webrtc.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.neko.playables.NekoPlayableAdActivity;

import gameserver.GameServer;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceViewRenderer;

@RunWith(RobolectricTestRunner.class)
public class StartSessionTest {
    private final GameServer server = new GameServer();

    @Before
    public void startServer() throws Exception {
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static <T extends Activity> ActivityController<T> start(Class<T> type, String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("session_url", url);
        // setup creates, starts and resumes the activity, so the session begins before the
        // controller is returned.
        return Robolectric.buildActivity(type, intent).setup();
    }

    static <T extends Activity> T launch(Class<T> type, String url) {
        return start(type, url).get();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Waits at most about 5 s of real time. Each sleep lets work on other threads progress,
        // and each idle then runs whatever is queued on the main looper.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    static boolean logged(String event) {
        // This is a prefix match, so a short name also matches any longer event name that begins
        // with it.
        return ShadowLog.getLogsForTag("EventDispatcher").stream().anyMatch(item -> item.msg.startsWith(event));
    }

    // A session that reached GAME_READY and shows its start panel.
    private CloudGamingActivity ready() throws Exception {
        CloudGamingActivity activity = launch(CloudGamingActivity.class, server.url());
        // GAME_READY is awaited first, so the start panel is checked only after the game has
        // reported ready.
        waitFor(() -> logged("GAME_READY"));
        waitFor(() -> activity.gameView.overlay.findViewById(R.id.start_panel).getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void sessionConnectsAndShowsTheStartPanel() throws Exception {
        ready();
        assertTrue(logged("REMOTE_DESCRIPTION_SET") && logged("MEDIA_STREAM_ADDED"));
        // Channel labels continue after input- and lifecycle-, so only those prefixes are matched.
        assertTrue(logged("CHANNEL_OPENED {channel_label=input-") && logged("CHANNEL_OPENED {channel_label=lifecycle-"));
    }

    @Test
    public void pausingStopsTheFramesAndResumingBringsThemBack() throws Exception {
        ActivityController<CloudGamingActivity> controller = start(CloudGamingActivity.class, server.url());
        SurfaceViewRenderer renderer = controller.get().findViewById(R.id.renderer);
        // A nonzero shownColor means frames are being drawn. After the pause, a 50 ms wait lets
        // any frame in flight land before the colour is reset to 0. Then 200 ms with no new colour
        // shows that frames have stopped.
        waitFor(() -> renderer.shownColor != 0);
        controller.pause();
        Thread.sleep(50);
        renderer.shownColor = 0;
        Thread.sleep(200);
        assertEquals(0, renderer.shownColor);
        controller.resume();
        waitFor(() -> renderer.shownColor != 0);
    }

    @Test
    public void aspectRatioMismatchIsRecordedWithTheLaunchIds() throws Exception {
        // An aspect_ratio of 1.0 must be logged as ASPECT_RATIO_MISMATCH with newAspectRatio=1.0
        // and the page, source and target ids taken from the extras.
        Robolectric.buildActivity(CloudGamingActivity.class, new Intent(RuntimeEnvironment.getApplication(), CloudGamingActivity.class)
                .putExtra("session_url", server.url()).putExtra("aspect_ratio", 1.0f).putExtra("page_id", "page")
                .putExtra("source_id", "source").putExtra("target_id", "target")).setup();
        waitFor(() -> ShadowLog.getLogsForTag("EventLogger").stream().anyMatch(item -> item.msg.contains(
                "{event=ASPECT_RATIO_MISMATCH, page_id=page, source_id=source, target_id=target,") && item.msg.contains("newAspectRatio=1.0")));
    }

    @Test
    public void gameClosedShowsTheExitScreenAndExitFinishes() throws Exception {
        CloudGamingActivity activity = ready();
        View overlay = activity.gameView.overlay;
        // GAME_CLOSED must show the exit panel. Clicking exit must finish the activity and stop
        // streaming, and getStats must then return false.
        server.send("{\"resourceClosed\":{\"reason\":\"GAME_CLOSED\"}}");
        waitFor(() -> overlay.findViewById(R.id.exit_panel).getVisibility() == View.VISIBLE);
        overlay.findViewById(R.id.exit_button).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(!activity.peerSession.isStreamingOn());
        assertFalse(activity.peerSession.getStats(activity.statsCollector));
    }

    @Test
    public void refusedServerShowsTheErrorAndClosesAfterTheDelay() throws Exception {
        int port;
        // Port 0 makes the system pick a free port, which is closed again before the launch, so
        // nothing listens there and the session request is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        CloudGamingActivity activity = launch(CloudGamingActivity.class, "http://127.0.0.1:" + port + "/session");
        waitFor(() -> activity.gameView.overlay.findViewById(R.id.error_panel).getVisibility() == View.VISIBLE);
        // The activity must still be running 4 s after the error panel shows and be finishing by 5
        // s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(!activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedConnectionIsReported() throws Exception {
        CloudGamingActivity activity = launch(CloudGamingActivity.class, server.url());
        waitFor(() -> logged("GAME_READY"));
        // Failing the connection after GAME_READY must produce a CONNECTION_FAILED event and show
        // the error panel.
        server.failConnection();
        waitFor(() -> logged("CONNECTION_FAILED"));
        waitFor(() -> activity.gameView.overlay.findViewById(R.id.error_panel).getVisibility() == View.VISIBLE);
    }

    @Test
    public void failedLocalDescriptionFailsTheConnect() {
        // The connection's injector resolves every id to null. Its factory builds a peer
        // connection whose setLocalDescription reports failure 100 ms later on another thread.
        // connect must still end in a WebrtcException whose message carries the failure text.
        WebrtcConnection connection = new WebrtcConnection(id -> null, null, new EventDispatcher());
        connection.factory = new PeerConnectionFactory(null, null) {
            @Override
            public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration config, PeerConnection.Observer observer) {
                return new PeerConnection(this, config, observer) {
                    @Override
                    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
                        CompletableFuture.delayedExecutor(100, TimeUnit.MILLISECONDS).execute(() -> sdpObserver.onSetFailure("bad offer"));
                    }
                };
            }
        };
        WebrtcException failure = assertThrows(WebrtcException.class, () -> connection.connect(null, new SessionNegotiator(null)));
        assertEquals("Webrtc PeerConnection setSdpOffer Error. Msg: bad offer", failure.getMessage());
    }

    @Test
    public void playableAdOpensTheStore() throws Exception {
        NekoPlayableAdActivity activity = launch(NekoPlayableAdActivity.class, server.url());
        waitFor(() -> logged("GAME_READY"));
        // The sdkMessage data is a JSON string nested inside JSON, hence the double escaping. An
        // openPlayStore type must start a VIEW intent, and the first log line must be
        // sdk_cta_clicked.
        server.send("{\"sdkMessage\":{\"data\":\"{\\\"type\\\":\\\"openPlayStore\\\"}\"}}");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("sdk_cta_clicked", ShadowLog.getLogsForTag("NekoPlayableAd").get(0).msg);
    }

    @Test
    public void touchOnThePlayableAdReachesTheGameAfterItsStart() throws Exception {
        NekoPlayableAdActivity activity = launch(NekoPlayableAdActivity.class, server.url());
        View overlay = activity.gameView.overlay;
        waitFor(() -> overlay.findViewById(R.id.start_panel).getVisibility() == View.VISIBLE);
        overlay.findViewById(R.id.start_button).performClick();
        // A touch after start must reach the server as a touch line, and the first log line must
        // be playable_interaction.
        activity.gameView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 60, 0));
        waitFor(() -> server.received().stream().anyMatch(line -> line.startsWith("{\"touch\"")));
        assertEquals("playable_interaction", ShadowLog.getLogsForTag("NekoPlayableAd").get(0).msg);
    }
}
