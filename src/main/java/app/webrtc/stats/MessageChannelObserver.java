/*
 * Handles the lifecycle channel, routing each newline-separated line of a message by the keyword
 * it contains. Tock replies keep the GameChannel's timeout from firing. gameReady starts the game
 * view, status pings and media. resourceClosed ends the session with an error. serverState
 * switches the on-screen gamepad's control set. Any other line goes to the control panel or to a
 * playable-ad session. Opening starts the GameChannel's tick and timeout tasks, and closing stops
 * and clears it, after which lines that need a GameChannel are skipped.
 */
package app.webrtc.stats;

import com.facebook.games.cloudgaming.webrtc.models.ResourceClosedMessage;
import com.facebook.games.cloudgaming.webrtc.models.TickTockMessage;
import com.facebook.neko.playables.NekoPlayableAdActivity;

import java.nio.ByteBuffer;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.locks.Lock;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.DataChannel;

public final class MessageChannelObserver implements DataChannel.Observer {
    public final ChannelRegistry channelState;
    public final DataChannel channel;
    public final Map interactionParams;

    public MessageChannelObserver(ChannelRegistry channelState, DataChannel channel, Map params) {
        this.channelState = channelState;
        this.channel = channel;
        this.interactionParams = params;
    }

    /**
     * Keyword checks run in a fixed order: tock, gameReady, resourceClosed, serverState, then the
     * fallback. A line holding two keywords takes the first branch, e.g. one containing both tock
     * and serverState is treated only as a tock. Bytes are decoded with the platform default
     * charset.
     */
    public void onMessage(DataChannel.Buffer buffer) {
        ByteBuffer data = buffer.data;
        byte[] byteData = new byte[data.remaining()];
        data.get(byteData);
        String[] lines = new String(byteData).split("\n");
        for (String line : lines) {
            if (line.contains("tock")) {
                GameChannel gameChannel = this.channelState.gameChannel;
                if (gameChannel != null) {
                    TickTockMessage message = (TickTockMessage) gameChannel.parser.fromJson(line, TickTockMessage.class);
                    // Only a parsed message whose tick field equals tock counts; a line that
                    // merely contains the word is dropped here.
                    if (!(message == null || message.tick == null || !"tock".equals(message.tick.tick))) {
                        gameChannel.lastTimestamp = message.tick.timestamp;
                        long timeDiff = ((ConfigSource) ServiceLocator.get(0, 66788, gameChannel.services)).getCurrentTime() - gameChannel.lastTimestamp;
                        // The elapsed time is the current time minus the message timestamp. It is
                        // compared with timeoutDelay divided by 1000 using integer division. For a
                        // timeoutDelay of 10000 the limit is 10, so a tock whose timestamp is 12
                        // behind is still dispatched but does not push the timeout back.
                        long timeoutDelayInSeconds = gameChannel.timeoutDelay / 1000;
                        // Restart the timeout only for a recent tock
                        if (timeDiff <= timeoutDelayInSeconds) {
                            // Removing before reposting keeps a single pending timeoutTask. The
                            // task runs only if no recent tock arrives for a full timeoutDelay.
                            gameChannel.handler.removeCallbacks(gameChannel.timeoutTask);
                            gameChannel.handler.postDelayed(gameChannel.timeoutTask, gameChannel.timeoutDelay);
                        }
                        // Every valid tock is dispatched, whether or not the timeout was
                        // restarted.
                        gameChannel.eventDispatcher.dispatchMessage(message);
                    }
                }
            } else if (!line.contains("gameReady")) {
                if (line.contains("resourceClosed")) {
                    GameChannel gameChannel = this.channelState.gameChannel;
                    if (gameChannel != null) {
                        ResourceClosedMessage message = (ResourceClosedMessage) gameChannel.parser.fromJson(line, ResourceClosedMessage.class);
                        if (!(message == null || message.resourceClosed == null || message.resourceClosed.reason == null)) {
                            String reason = message.resourceClosed.reason;
                            // GAME_CLOSED only notifies the session's lifecycle, and only when the
                            // view initializer is a CloudGamingPlayableSession. Any other reason
                            // is reported as RESOURCE_CLOSED, with the reason as error_code.
                            if ("GAME_CLOSED".equals(reason)) {
                                GameViewInitializer gameViewInitializer = gameChannel.gameViewInitializer;
                                if (gameViewInitializer instanceof CloudGamingPlayableSession) {
                                    ((CloudGamingPlayableSession) gameViewInitializer).lifecycle.onGameClosed();
                                }
                            } else {
                                EventDispatcher eventDispatcher = gameChannel.eventDispatcher;
                                AbstractMap<String, String> params = new HashMap<>();
                                params.put("error_code", reason);
                                eventDispatcher.dispatch(SessionEventType.RESOURCE_CLOSED, params);
                            }
                        }
                    }
                    // This runs for every line containing resourceClosed, even with no GameChannel
                    // or an unparsed line, so the view initializer is handed an error in each
                    // case.
                    this.channelState.viewInitializer.handleError(new WebrtcException("Received resourceClosed from server."));
                } else if (line.contains("serverState")) {
                    GameViewInitializer gameViewInitializer = this.channelState.viewInitializer;
                    if (gameViewInitializer instanceof CloudGamingPlayableSession) {
                        CloudGamingGamepadManager gamepad = ((CloudGamingPlayableSession) gameViewInitializer).gameView.gamepadManager;
                        if (!(gamepad == null || gamepad.touchControls == null)) {
                            try {
                                // The state is read from serverState.data.game.state. A missing
                                // key or malformed JSON raises JSONException, which is logged
                                // below and leaves the gamepad unchanged.
                                String currentState = new JSONObject(line).getJSONObject("serverState").getJSONObject("data").getJSONObject("game").getString("state");
                                VirtualGamepadView gamepadView = gamepad.touchControls;
                                String[] stateValues = currentState.split("_");
                                // Take the last part of the state that some control is bound to
                                String state = "";
                                // Segments are tried from last to first, and each is checked
                                // against every control, so the rightmost segment matching any
                                // control's stateKey wins. E.g. menu_pause with controls keyed
                                // menu and play: pause matches nothing, then menu matches, giving
                                // menu.
                                search:
                                for (int i = stateValues.length - 1; i >= 0; i--) {
                                    Iterator it = gamepadView.elements.iterator();
                                    while (it.hasNext()) {
                                        if (((ControlBase) it.next()).stateKey.equals(stateValues[i])) {
                                            state = stateValues[i];
                                            break search;
                                        }
                                    }
                                }
                                // An empty result, meaning no segment matched, or the state
                                // already shown changes nothing and logs nothing.
                                if (!(state.equals("") || state.equals(gamepadView.currentState))) {
                                    gamepadView.currentState = state;
                                    gamepadView.invalidate();
                                    // Controls bound to any other state are deactivated; controls
                                    // of the new state are left as they were.
                                    Iterator it2 = gamepadView.elements.iterator();
                                    while (it2.hasNext()) {
                                        ControlBase control = (ControlBase) it2.next();
                                        if (!control.stateKey.equals(gamepadView.currentState)) {
                                            control.deactivate();
                                        }
                                    }
                                    // The gamepad counts as visible only when the view is drawing
                                    // and enabled and at least one control has the new state key.
                                    boolean visible = false;
                                    if (!(gamepadView.elements == null) && gamepadView.drawing && gamepadView.isEnabled()) {
                                        Iterator it3 = gamepadView.elements.iterator();
                                        while (it3.hasNext()) {
                                            if (((ControlBase) it3.next()).stateKey.equals(gamepadView.currentState)) {
                                                visible = true;
                                            }
                                        }
                                    }
                                    AbstractMap<String, String> params = new HashMap<>();
                                    params.put("game_state", gamepadView.currentState);
                                    params.put("virtual_gamepad_visible", String.valueOf(visible));
                                    // The event is logged only when the view has an analytics
                                    // logger; the gamepad state above changes either way.
                                    if (gamepadView.analytics != null) {
                                        gamepadView.analytics.logEvent(SessionEventType.GAME_STATE_CHANGED, gamepadView.pageId, gamepadView.sourceId, null, params, null);
                                    }
                                }
                            } catch (JSONException e) {
                                Logger.logException("CloudGamingGamepadManager", e, "JSON error in onGameStateChange message");
                            }
                        }
                    }
                } else {
                    GameChannel gameChannel = this.channelState.gameChannel;
                    if (gameChannel != null) {
                        GameViewInitializer gameViewInitializer = gameChannel.gameViewInitializer;
                        if (gameViewInitializer instanceof CloudGamingPlayableSession) {
                            ControlPanel controlPanel = ((CloudGamingPlayableSession) gameViewInitializer).gameView.controlPanel;
                            // Before the control panel is ready, lines are queued under the write
                            // side of its message lock instead of being processed. The lock is
                            // released in finally even if the add throws.
                            if (controlPanel.ready) {
                                ControlPanel.processMessage(controlPanel, line);
                            } else {
                                Lock lock = controlPanel.messageLock.writeLock();
                                lock.lock();
                                try {
                                    controlPanel.pendingMessages.add(line);
                                } finally {
                                    lock.unlock();
                                }
                            }
                        } else {
                            // Any initializer that is not a CloudGamingPlayableSession must be a
                            // PlayableAdSession, or this cast throws ClassCastException.
                            PlayableAdSession adSession = (PlayableAdSession) gameViewInitializer;
                            try {
                                // The sdkMessage.data field is itself a JSON string, so it is
                                // parsed a second time to read its type.
                                String sdkMessage = new JSONObject(line).getJSONObject("sdkMessage").getString("data");
                                String type = new JSONObject(sdkMessage).getString("type");
                                switch (type) {
                                    // Both store types take the same path: log sdk_cta_clicked on
                                    // the ad activity, then open its store.
                                    case "openPlayStore":
                                    case "openAppStore":
                                        NekoPlayableAdActivity playableAdActivity = adSession.host.activity;
                                        NekoPlayableAdActivity.logEvent(playableAdActivity, "sdk_cta_clicked");
                                        NekoPlayableAdActivity.openStore(playableAdActivity);
                                        break;
                                    default:
                                        break;
                                }
                            } catch (JSONException e) {
                                // JSON errors here are logged and the line dropped; they do not
                                // reach the session's error handler.
                                Logger.logException("CloudGamingGameView", e, "JSON error in SDK message");
                            }
                        }
                    }
                }
            } else {
                // The view is initialized only if the GameChannel still exists. The status pings,
                // media and GAME_READY events below run regardless.
                GameChannel gameChannel = this.channelState.gameChannel;
                if (gameChannel != null) {
                    Logger.info("LifecycleEventHandler", "Game ready received");
                    gameChannel.gameViewInitializer.initialize();
                }
                StatusChannel statusChannel = this.channelState.statusChannel;
                if (statusChannel != null) {
                    // A fresh config snapshot is stored as the session token before the first ping
                    // is scheduled one ping interval later.
                    statusChannel.sessionToken = ((ConfigSource) ServiceLocator.get(0, 66788, statusChannel.services)).getSnapshot();
                    statusChannel.handler.postDelayed(statusChannel.pingTask, statusChannel.pingInterval);
                }
                // The Connection is reached through the registry's DataChannelHandler, so that
                // handler must be set on the registry.
                Connection session = this.channelState.dataChannelHandler.session;
                session.gameSession.enableMedia(true);
                EventDispatcher eventDispatcher = session.eventDispatcher;
                eventDispatcher.dispatch(SessionEventType.GAME_READY, null);
                // GAME_READY is dispatched first, then a time-stamped mark carrying a config
                // snapshot.
                eventDispatcher.dispatchStamped(NoValue.GAME_READY_MARK, ((ConfigSource) ServiceLocator.get(1, 66788, session.services)).getSnapshot(), null);
            }
        }
    }

    public void onStateChange() {
        DataChannel.State state = this.channel.state();
        switch (state) {
            case OPEN:
                this.channelState.eventDispatcher.dispatch(SessionEventType.CHANNEL_OPENED, this.interactionParams);
                GameChannel gameChannel = this.channelState.gameChannel;
                if (gameChannel != null) {
                    // Opening schedules the first tick after tickInterval and arms the timeout,
                    // which tock replies later push back. Without a GameChannel only
                    // CHANNEL_OPENED is sent.
                    gameChannel.handler.postDelayed(gameChannel.tickTask, gameChannel.tickInterval);
                    gameChannel.handler.postDelayed(gameChannel.timeoutTask, gameChannel.timeoutDelay);
                }
                break;
            case CLOSING:
            case CLOSED:
                // CLOSING and CLOSED both stop the game channel; gameChannel is cleared, so stop()
                // and CHANNEL_CLOSED happen once. Other states are ignored.
                GameChannel closing = this.channelState.gameChannel;
                if (closing != null) {
                    closing.stop();
                    this.channelState.gameChannel = null;
                    this.channelState.eventDispatcher.dispatch(SessionEventType.CHANNEL_CLOSED, this.interactionParams);
                    return;
                }
                return;
        }
    }

    @Override
    public void onBufferedAmountChange(long previousAmount) {
    }
}
