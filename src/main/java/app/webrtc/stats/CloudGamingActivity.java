/*
 * Wires the whole client in onCreate. An integer-keyed binding map serves as the injector, every
 * service is registered into it, and then the game view, Connection, ChannelRegistry and peer
 * session are built and linked. The blocking connect work goes on a separate thread, which starts
 * only after the window is attached. Once connect returns, stats polling is scheduled on the main
 * handler and repeats while getStats returns true. Lifecycle callbacks forward pause and resume to
 * the peer session and post view setup and exit through the task scheduler, and close tears down
 * handlers, session and threads before finishing.
 */
package app.webrtc.stats;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.common.network.FbNetworkManager;
import com.facebook.games.cloudgaming.webrtc.nativeimpl.CloudGamingMediaStreamManagerNativeImpl;
import com.facebook.games.cloudgaming.webrtc.nativeimpl.CloudGamingPeerConnectionNativeImpl;
import com.facebook.prefs.shared.FbSharedPreferences;
import com.facebook.quicklog.QuickPerformanceLogger;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.webrtc.EglBase;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SurfaceViewRenderer;

/**
 * The start: binds the services, builds the game view and the session, and connects to the game
 * server on a background thread. Settings come from the launch Intent's extras, with defaults in
 * res/values/settings.xml.
 */
public class CloudGamingActivity extends Activity implements CloudGamingLifecycle, CloudGamingFocusCallbacks {
    /**
     * A service registry keyed by numeric id. It is a plain HashMap, and every put happens in
     * onCreate before the connect thread is started.
     */
    public final Map<Integer, Object> bindings = new HashMap<>();
    /**
     * The injector is only a lookup into bindings. An unbound id yields null rather than an error,
     * and a later put is seen by everything holding this injector.
     */
    public final Injector injector = bindings::get;
    public CloudGamingGameView gameView;
    public Connection connection;
    public PeerSession peerSession;
    public WebrtcStatsCollector statsCollector;
    public Handler mainHandler;
    public Thread connectThread;

    /**
     * An overridable hook. Whatever it returns becomes the one initializer that the view, the
     * connection and the channel registry all share.
     */
    protected GameViewInitializer createInitializer(CloudGamingGameView view) {
        return new CloudGamingPlayableSession(view, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The launch extra, when present, takes priority over the string resource.
        String url = intent.hasExtra("session_url") ? intent.getStringExtra("session_url") : getString(R.string.session_url);
        mainHandler = new Handler(Looper.getMainLooper());
        EventLoggerFactory loggerFactory = new EventLoggerFactory();
        // The activity itself is bound as the Context. ConfigSource later resolves id 8223 to
        // reach getFilesDir.
        bindings.put(8223, this);
        // The close delay is stored as a long under a numeric experiment key. The int extra is
        // widened, so 5 becomes 5L.
        bindings.put(8226, new ExperimentValues(Map.of(568344432674479L,
                (long) intent.getIntExtra("close_delay_seconds", getResources().getInteger(R.integer.close_delay_seconds)))));
        // ConfigSource reads its quality-tracking flag from these private preferences.
        bindings.put(8333, new FbSharedPreferences(getSharedPreferences("cloud_gaming", MODE_PRIVATE)));
        bindings.put(8367, new TaskScheduler(mainHandler));
        bindings.put(8428, new QuickPerformanceLogger());
        bindings.put(8467, new HandlerThreadFactory());
        bindings.put(8560, loggerFactory);
        bindings.put(8595, new FbNetworkManager(this));
        bindings.put(8728, new RequestExecutor(url));
        bindings.put(41485, new SessionIdentity(getString(R.string.user_id), getString(R.string.user_token)));
        // ConfigSource and the tracker receive the injector itself. Any lookup they make later
        // therefore sees every binding, including those added after this line.
        bindings.put(66788, new ConfigSource(injector, getString(R.string.client_id), getString(R.string.client_version)));
        bindings.put(66792, new NetworkQualityTracker(injector));
        bindings.put(66793, loggerFactory.create("cloud_gaming_webrtc_stats"));
        bindings.put(188418, new ServiceContext(ProviderFactory.create(66793, injector), new AppContext(4, injector)));
        bindings.put(188426, new StatsThrottle(injector));
        bindings.put(188433, new EglBaseHolder(EglBase.create()));

        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.game_view);
        gameView = findViewById(R.id.game_view);
        gameView.overlay = findViewById(R.id.overlay);
        // The view gets its own six-slot cache over the shared injector. The gamepad manager later
        // wraps this same injector.
        gameView.appContext = new AppContext(6, injector);
        gameView.pageId = intent.getStringExtra("page_id");
        gameView.sourceId = intent.getStringExtra("source_id");
        gameView.state = intent.getIntExtra("gamepad_state", getResources().getInteger(R.integer.gamepad_state));
        gameView.exitEnabled = true;
        gameView.container = findViewById(R.id.gamepad_view);
        gameView.controlPanel = new ControlPanel();
        // The initializer is created only after the view's fields are set, because it receives the
        // view. This one instance is then handed to the connection and the channel registry.
        gameView.initializer = createInitializer(gameView);
        CloudGamingDebugController debug = CloudGamingDebugController.create(injector);
        debug.rootView = findViewById(R.id.debug_root);
        debug.statusText = (TextView) findViewById(R.id.debug_text);
        debug.header = "Cloud gaming " + getString(R.string.client_version) + "\n";
        // The debug controller is bound only after its views and header are attached, so later
        // lookups of 188422 find it configured.
        bindings.put(188422, debug);
        // With the overlay flag on, the header text is shown at once, synchronously on this thread
        // rather than posted.
        if (debug.debugOverlayEnabled) {
            new CloudGamingDebugShowTextRunnable(debug, debug.header).run();
        }
        // The tracker bound earlier gets its listeners now, because the debug controller and game
        // view they need did not exist when it was bound.
        NetworkQualityTracker tracker = (NetworkQualityTracker) bindings.get(66792);
        tracker.levelListener = new CloudGamingDebugMetricsListener(debug);
        tracker.stateListener = new CloudGamingGamepadFocusListener(gameView, this);
        bindings.put(188427, MeasureLatencyDependencies.create(injector));
        // Latency measurement is optional. When it is off, measureLatency stays null and the
        // renderer below gets no latency meter.
        if (intent.getBooleanExtra("measure_latency", getResources().getBoolean(R.bool.measure_latency))) {
            gameView.measureLatency = new CloudGamingMeasureLatency(injector, gameView);
            gameView.measureLatency.analyticsSurface = "cloud_gaming";
            gameView.measureLatency.analyticsTarget = "measure_latency";
        }

        // The connection shares the view's initializer, so errors from the connect thread and from
        // errorHandler end up in one place.
        connection = new Connection();
        connection.services = new AppContext(2, injector);
        connection.statsThrottleKey = new AppContext(5, injector);
        connection.viewInitializer = gameView.initializer;
        connection.aspectConfig = new AspectConfig();
        connection.aspectConfig.appId = getString(R.string.app_id);
        // A fresh random session id on every onCreate, so a recreated activity reports a new
        // session.
        connection.aspectConfig.sessionId = UUID.randomUUID().toString();
        // Null when the extra is absent, so the screen's own ratio is used. The 0 default is never
        // read, because hasExtra is checked first.
        connection.aspectConfig.aspectRatio = intent.hasExtra("aspect_ratio") ? intent.getFloatExtra("aspect_ratio", 0) : null;
        connection.aspectConfig.orientation = intent.getIntExtra("orientation", 0);
        connection.aspectConfig.pageId = gameView.pageId;
        connection.aspectConfig.sourceId = gameView.sourceId;
        connection.aspectConfig.targetId = intent.getStringExtra("target_id");
        // This is the registry that Connection created itself. The Connection constructor has
        // already set its eventDispatcher.
        ChannelRegistry channels = connection.channels;
        channels.aspectConfig = connection.aspectConfig;
        channels.viewInitializer = gameView.initializer;
        channels.channelHost = new ChannelHost(injector, mainHandler);
        channels.channelFactory = new ChannelFactory(injector, mainHandler);
        channels.metricsSink = new MetricsSink();
        channels.feedbackHandler = new FeedbackHandler(false);
        // The UI handler is built from the registry. The message hub and the text sender route
        // typed text through it.
        gameView.uiHandler = new UIHandler(channels);
        MessageHub hub = new MessageHub();
        hub.uiHandler = gameView.uiHandler;
        MessageSender sender = new MessageSender(hub);
        EditText textInput = findViewById(R.id.text_input);
        // Each click sends the current text and then clears the field, so clicking on an empty
        // field sends an empty string.
        findViewById(R.id.send_button).setOnClickListener(v -> {
            sender.sendMessage(textInput.getText().toString());
            textInput.setText("");
        });
        // The channel handler and the negotiator both share the connection. They are handed to
        // connect on the background thread.
        DataChannelHandler channelHandler = new DataChannelHandler(connection);
        channels.dataChannelHandler = channelHandler;
        SessionNegotiator negotiator = new SessionNegotiator(connection);
        SurfaceViewRenderer renderer = findViewById(R.id.renderer);
        EglBase eglBase = ((EglBaseHolder) bindings.get(188433)).eglBase;
        // The renderer is initialised with the same EGL context, bound under 188433, that both
        // codec factories below use.
        renderer.init(eglBase.getEglBaseContext(), gameView.measureLatency != null ? gameView.measureLatency.latencyMeter : null);
        // There are two peer implementations. The native one first loads its library and globals;
        // the other initialises the Java PeerConnectionFactory. Either way the result ends up in
        // peerSession.
        if (intent.getBooleanExtra("native_peer_connection", getResources().getBoolean(R.bool.native_peer_connection))) {
            WebrtcNativeLibraryLoader.INSTANCE.load();
            CloudGamingPeerConnectionNativeImpl.nativeInitializeAndroidGlobals();
            boolean recordAudio = intent.getBooleanExtra("record_audio", getResources().getBoolean(R.bool.record_audio));
            CloudGamingPeerConnectionNativeImpl nativeSession = new CloudGamingPeerConnectionNativeImpl(injector, renderer,
                    connection.eventDispatcher, recordAudio,
                    intent.getBooleanExtra("record_video", getResources().getBoolean(R.bool.record_video)),
                    channels.feedbackHandler);
            // The audio recording goes beside the video one, in the first external media dir.
            File[] mediaDirs = getExternalMediaDirs();
            // When audio recording is off or there is no external media dir, null goes in place of
            // the audio file. mediaDirs[0] is read only after the length check.
            nativeSession.mMediaStreamManager = new CloudGamingMediaStreamManagerNativeImpl(connection.eventDispatcher, renderer,
                    recordAudio && mediaDirs.length > 0 ? new File(mediaDirs[0], "recorded_audio") : null, channels.feedbackHandler);
            nativeSession.mVideoEncoderFactory = new HybridVideoEncoderFactory(eglBase.getEglBaseContext());
            nativeSession.mVideoDecoderFactory = new HybridVideoDecoderFactory(eglBase.getEglBaseContext());
            peerSession = nativeSession;
        } else {
            PeerConnectionFactory.initialize(this, new NativeLibraryLoaderAdapter(WebrtcLibraryLoader.INSTANCE));
            WebrtcConnection webrtcConnection = new WebrtcConnection(injector, renderer, connection.eventDispatcher);
            webrtcConnection.factory = new PeerConnectionFactory(new HybridVideoEncoderFactory(eglBase.getEglBaseContext()),
                    new HybridVideoDecoderFactory(eglBase.getEglBaseContext()));
            peerSession = webrtcConnection;
        }
        // Both connection fields point to the same session object.
        connection.session = connection.gameSession = peerSession;

        // One config drives both the collector and the poll delay. For example, intervalSeconds of
        // 2 means the first poll runs 2000 ms after connect returns.
        WebrtcStatsConfig statsConfig = new WebrtcStatsConfig();
        statsCollector = new WebrtcStatsCollector(statsConfig, new WebrtcStatsListener(statsConfig,
                new StatsReportObserver(new WebrtcStatsReporter(connection)), peerSession));
        // Polling starts only if connect returns without throwing. Any exception goes to the
        // initializer instead, and then no poll is scheduled.
        connectThread = new Thread(() -> {
            try {
                peerSession.connect(channelHandler, negotiator);
                mainHandler.postDelayed(this::pollStats, statsConfig.intervalSeconds * 1000);
            } catch (Exception e) {
                gameView.initializer.handleError(e);
            }
        }, "CloudGamingConnect");
    }

    // Connects once the window is attached and laid out, so the game view has its handler and size
    // when the game is ready.
    @Override
    public void onAttachedToWindow() {
        // Posting to the view defers the start until after the current pass. A thread can be
        // started only once, so this relies on a single attach per activity.
        gameView.post(connectThread::start);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume only stop and restart the stream; the connection itself stays open.
        peerSession.pauseStream();
    }

    @Override
    protected void onResume() {
        super.onResume();
        peerSession.resumeStream();
    }

    // Polls the stats every interval until the session closes.
    void pollStats() {
        // A false result from getStats ends the cycle. Otherwise the next poll is queued, for
        // example 1000 ms later for an interval of 1 s.
        if (peerSession.getStats(statsCollector)) {
            mainHandler.postDelayed(this::pollStats, statsCollector.config.intervalSeconds * 1000);
        }
    }

    /**
     * View setup and exit go through the scheduler bound under 8367, which the start built over
     * the main handler.
     */
    @Override
    public void onSessionStart() {
        ((TaskScheduler) bindings.get(8367)).post(new CloudGamingGameViewSetupRunnable(gameView));
    }

    @Override
    public void onGameClosed() {
        ((TaskScheduler) bindings.get(8367)).post(new CloudGamingGameViewExitRunnable(gameView));
    }

    // Poor or bad network quality puts the game behind the poor-connection notice; any other
    // quality brings it back to the foreground. The stats thread reports it.
    @Override
    public void onForegrounded() {
        // Visibility must change on the UI thread, and these calls come from the stats thread,
        // hence runOnUiThread.
        runOnUiThread(() -> findViewById(R.id.poor_connection).setVisibility(View.GONE));
    }

    @Override
    public void onBackgrounded() {
        runOnUiThread(() -> findViewById(R.id.poor_connection).setVisibility(View.VISIBLE));
    }

    @Override
    public void close() {
        // Pending polls and other main-handler tasks are dropped first, so no poll runs against
        // the closed session.
        mainHandler.removeCallbacksAndMessages(null);
        peerSession.closeConnection();
        peerSession.closeFactory();
        // quitSafely lets messages already due run before the UI handler's looper and the feedback
        // thread stop.
        gameView.uiHandler.handler.getLooper().quitSafely();
        connection.channels.feedbackHandler.handlerThread.quitSafely();
        finish();
    }
}
