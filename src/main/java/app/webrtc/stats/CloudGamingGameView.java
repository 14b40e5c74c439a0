/*
 * A FrameLayout that also serves as a shared state bag. The start activity fills its public
 * fields, and the initializer, gamepad manager and runnables read them.
 */
package app.webrtc.stats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The game view: holds the video, the on-screen gamepad and the overlay panels, and the session
 * state its runnables and handlers share.
 */
public class CloudGamingGameView extends FrameLayout {
    public AppContext appContext;
    public Object container;
    public boolean initialized;
    public Object inputMapper;
    public Object inputState;
    public CloudGamingMeasureLatency measureLatency;
    public String pageId;
    public String sourceId;
    /**
     * The starting gamepad state, taken from the launch extra or the resource default.
     */
    public int state;
    /**
     * Until this is true, gamepad refreshes post no change to touch-control visibility.
     */
    public boolean started;
    public boolean exitEnabled;
    public ControlPanel controlPanel;
    public CloudGamingGamepadManager gamepadManager;
    public GameViewInitializer initializer;
    public View overlay;
    public UIHandler uiHandler;

    public CloudGamingGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
