/*
 * Runs a local game server, negotiates one session through SessionNegotiator, then offers three
 * channels to DataChannelHandler and checks which get bound. Bindings come from a HashMap read
 * through a lambda injector, so each id resolves to the object put in the map and any other id
 * gives null. The input and lifecycle labels are bound to their kinds, while the unrecognised
 * label is logged and left without an observer.
 */
package app.webrtc.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import gameserver.GameServer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.webrtc.DataChannel;
import org.webrtc.SessionDescription;

/**
 * Robolectric supplies the Android Handler, Looper and log shadow that the test inspects.
 */
@RunWith(RobolectricTestRunner.class)
public class DataChannelHandlerTest {
    @Test
    public void labelsFromCreateSessionBindTheirKindsAndUnknownLabelsAreDropped() throws Exception {
        GameServer server = new GameServer();
        server.start();
        // The finally block stops the server even when an assertion fails.
        try {
            Map<Integer, Object> bindings = new HashMap<>();
            // Method reference: getInstance(id) becomes bindings.get(id).
            Injector injector = bindings::get;
            // Points CreateSession at the local server, so createOffer below makes a real HTTP
            // round trip.
            bindings.put(8728, new RequestExecutor(server.url()));
            bindings.put(41485, new SessionIdentity("player", "token"));
            // Bound under the id that StatusChannel's ping looks up for its timestamp.
            bindings.put(66788, new ConfigSource(injector, "client", "1.0"));
            bindings.put(188418, new ServiceContext(ProviderFactory.create(66793, injector), new AppContext(4, injector)));
            Connection connection = new Connection();
            connection.services = new AppContext(2, injector);
            connection.aspectConfig = new AspectConfig();
            connection.gameSession = new WebrtcConnection(injector, null, connection.eventDispatcher);
            ChannelRegistry channels = connection.channels;
            // Both channel helpers post to the main looper, which Robolectric drives from the test
            // thread.
            Handler main = new Handler(Looper.getMainLooper());
            channels.channelHost = new ChannelHost(injector, main);
            channels.channelFactory = new ChannelFactory(injector, main);
            channels.metricsSink = new MetricsSink();

            // Runs before any channel arrives, so the server's answer, with its labels and size,
            // is already in place.
            new SessionNegotiator(connection).createOffer(
                    new SessionDescription(SessionDescription.Type.OFFER, "v=0\r\no=- 42 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n"));
            DataChannelHandler handler = new DataChannelHandler(connection);
            DataChannel input = new DataChannel(null, "input-42");
            DataChannel lifecycle = new DataChannel(null, "lifecycle-42");
            DataChannel unknown = new DataChannel(null, "other");
            handler.acceptChannel(input);
            handler.acceptChannel(lifecycle);
            // The unknown label is offered last; it must not disturb the two bindings made before
            // it.
            handler.acceptChannel(unknown);

            // The server's default 16:9 stream.
            assertEquals(1280, channels.width);
            assertEquals(720, channels.height);
            assertSame(input, channels.inputChannel);
            assertNotNull(channels.statusChannel);
            assertTrue(input.observer instanceof InputFeedbackObserver);
            assertSame(lifecycle, channels.lifecycleChannel);
            assertNotNull(channels.gameChannel);
            assertTrue(lifecycle.observer instanceof MessageChannelObserver);
            assertNull(unknown.observer);
            List<ShadowLog.LogItem> warnings = ShadowLog.getLogsForTag("DataChannelManager");
            // The tag and text are the handler's exact log line, so changing that message breaks
            // this check.
            assertEquals("Trying to set an unacceptable data channel. Ignore. Channel name: other", warnings.get(0).msg);
        } finally {
            server.stop();
        }
    }
}
