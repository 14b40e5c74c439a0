/*
 * Wires a CloudGamingGameView for input and latency work, and turns session exceptions into an
 * error overlay followed by a delayed close. initialize installs touch and key listeners and marks
 * the view initialized. It then schedules latency measurement on the measurement worker thread
 * and, when the view's state is 2, builds a gamepad manager from the view's current geometry.
 * handleError acts only when the instance is a CloudGamingPlayableSession.
 */
package app.webrtc.stats;

import android.content.Context;
import android.hardware.input.InputManager;
import android.os.Handler;
import android.os.Looper;

public abstract class GameViewInitializer {
    public final CloudGamingGameView view;

    public GameViewInitializer(CloudGamingGameView view) {
        this.view = view;
    }

    public void initialize() {
        CloudGamingGameView view = this.view;
        CloudGamingGameViewTouchListener touchHandler = new CloudGamingGameViewTouchListener(view);
        view.setOnTouchListener(touchHandler);
        CloudGamingGameViewKeyListener keyHandler = new CloudGamingGameViewKeyListener(view);
        view.setOnKeyListener(keyHandler);
        view.initialized = true;
        CloudGamingMeasureLatency measureLatency = view.measureLatency;
        if (measureLatency != null) {
            // The worker handler is created lazily on the worker thread's looper and stored back,
            // so later posts here and in the GL drawer reuse one handler.
            Handler handler = measureLatency.workerHandler;
            if (handler == null) {
                Looper looper = measureLatency.workerThread.getLooper();
                handler = new Handler(looper);
                measureLatency.workerHandler = handler;
            }

            handler.post(new MeasureLatencyScheduleRunnable(measureLatency));
        }

        // The gamepad manager captures translation and size at this moment, so it reflects the
        // layout as of this initialize call.
        if (view.state == 2) {
            view.gamepadManager = new CloudGamingGamepadManager(
                    view.inputState,
                    (InputManager) view.getContext().getSystemService(Context.INPUT_SERVICE),
                    view.pageId,
                    view.sourceId,
                    view.container,
                    view.inputMapper,
                    view.uiHandler,
                    view.getTranslationX(),
                    view.getTranslationY(),
                    view.getWidth(),
                    view.getHeight(),
                    view.getHandler(),
                    view.initializer);
        }
    }

    public final void handleError(Exception e) {
        // For any other subclass the method returns without logging or posting anything.
        if (this instanceof CloudGamingPlayableSession) {
            CloudGamingPlayableSession cloudGamingPlayableSession = (CloudGamingPlayableSession) this;
            Logger.logException("CloudGamingGameView", "Received Exception, show connection error.", e);
            CloudGamingGameView gameView = cloudGamingPlayableSession.gameView;
            ((TaskScheduler) ServiceLocator.get(0, 8367, gameView.appContext)).post(new CloudGamingGameViewShowOverlayRunnable(gameView));
            // The close delay reads a long config value and casts it to int before multiplying by
            // 1000, so the product is computed in int arithmetic; a value of 5 gives 5000.
            AppContext appContext = gameView.appContext;
            ((TaskScheduler) ServiceLocator.get(0, 8367, appContext)).postDelayed(
                    new CloudGamingQuicksilverCloseRunnable(cloudGamingPlayableSession),
                    (int) ((ExperimentValues) ServiceLocator.get(1, 8226, ((ConfigSource) ServiceLocator.get(4, 66788, appContext)).appContext))
                            .getLong(568344432674479L)
                            * 1000);
        }
    }
}
