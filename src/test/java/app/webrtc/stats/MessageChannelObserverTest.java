/*
 * Tests how messages arriving on a lifecycle data channel are handled, with the object graph wired
 * by hand instead of by launching the session activity. setUp fills a map-backed Injector with a
 * TaskScheduler on the main looper, ExperimentValues, the ConfigSource and an EventLogger. It
 * builds a CloudGamingGameView and a Connection that share one playable session, maps the label
 * lifecycle to ChannelKind.LIFECYCLE, and hands the channel to the DataChannelHandler. receive
 * feeds a line to the observer that acceptChannel installed, and errorShown looks for the game
 * view's connection-error log line.
 */
package app.webrtc.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.webrtc.DataChannel;

@RunWith(RobolectricTestRunner.class)
public class MessageChannelObserverTest {
    private final Map<Integer, Object> bindings = new HashMap<>();
    /**
     * Lookup is a plain map get, so an id with no binding resolves to null.
     */
    private final Injector injector = bindings::get;
    private final Connection connection = new Connection();
    private final DataChannel lifecycle = new DataChannel(null, "lifecycle");
    private ConfigSource config;
    private CloudGamingGameView view;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Handler main = new Handler(Looper.getMainLooper());
        config = new ConfigSource(injector, "client", "1.0");
        bindings.put(8367, new TaskScheduler(main));
        bindings.put(8226, new ExperimentValues(Map.of(568344432674479L, 5L)));
        bindings.put(66788, config);
        bindings.put(66793, new EventLogger("test"));
        view = new CloudGamingGameView(activity, null);
        view.appContext = new AppContext(6, injector);
        view.overlay = new FrameLayout(activity);
        view.container = new VirtualGamepadView(activity);
        view.controlPanel = new ControlPanel();
        // The same initializer is given to the view, the connection and the channel registry, so
        // all three act on one session.
        view.state = 2;
        view.initializer = new CloudGamingPlayableSession(view, new CloudGamingLifecycle() {
            public void onSessionStart() {
            }

            public void onGameClosed() {
            }

            public void close() {
            }
        });
        connection.services = new AppContext(2, injector);
        connection.viewInitializer = view.initializer;
        connection.gameSession = new WebrtcConnection(injector, null, connection.eventDispatcher);
        ChannelRegistry channels = connection.channels;
        channels.viewInitializer = view.initializer;
        channels.channelHost = new ChannelHost(injector, main);
        channels.metricsSink = new MetricsSink();
        channels.dataChannelHandler = new DataChannelHandler(connection);
        // The label's kind is set before acceptChannel, so the channel is known as a lifecycle
        // channel when it is accepted.
        channels.channelKinds.put("lifecycle", ChannelKind.LIFECYCLE);
        channels.dataChannelHandler.acceptChannel(lifecycle);
    }

    private void receive(String line) {
        // Wrapped with binary false, so the observer receives the bytes as a text message.
        lifecycle.observer.onMessage(new DataChannel.Buffer(ByteBuffer.wrap(line.getBytes()), false));
    }

    private boolean errorShown() {
        return ShadowLog.getLogsForTag("CloudGamingGameView").stream()
                .anyMatch(item -> item.msg.equals("Received Exception, show connection error."));
    }

    @Test
    public void recentTockRestartsTheTimeout() {
        // The state is set to OPEN before onStateChange, so the observer sees an open channel when
        // it is notified.
        lifecycle.state = DataChannel.State.OPEN;
        lifecycle.observer.onStateChange();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        receive("{\"tick\":{\"tick\":\"tock\",\"timestamp\":" + config.getCurrentTime() + "}}");
        // 18 s after opening: the 10 s timeout was restarted at 9 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertFalse(errorShown());
        // Two more seconds bring the total to 20 s, past the restarted deadline of 9 + 10 = 19 s,
        // so the error must now be shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(errorShown());
    }

    @Test
    public void resourceClosedWithAnotherReasonDispatchesResourceClosed() {
        // A SERVER_SHUTDOWN reason must be dispatched as RESOURCE_CLOSED with the reason as
        // error_code, and it must also show the connection error.
        receive("{\"resourceClosed\":{\"reason\":\"SERVER_SHUTDOWN\"}}");
        assertTrue(ShadowLog.getLogsForTag("EventDispatcher").stream()
                .anyMatch(item -> item.msg.equals("RESOURCE_CLOSED {error_code=SERVER_SHUTDOWN}")));
        assertTrue(errorShown());
    }

    @Test
    public void serverStateSwitchesTheOnScreenGamepadState() {
        // gameReady is received first, and only then is the gamepad manager's touch view read and
        // given a control.
        receive("{\"gameReady\":{}}");
        VirtualGamepadView gamepad = view.gamepadManager.touchControls;
        ControlConfig pauseButton = new ControlConfig();
        pauseButton.state = "pause";
        gamepad.elements.add(new BasicControl(pauseButton));
        // After menu_pause, the view's current state must be pause, the state the added control
        // declares.
        receive("{\"serverState\":{\"data\":{\"game\":{\"state\":\"menu_pause\"}}}}");
        assertEquals("pause", gamepad.currentState);
    }
}
