package app.webrtc.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.input.InputManager;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonParser;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InputControlsTest {
    private static void idleMain(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void toggleLatchesOnlyWhenHeldForItsDelay() {
        ControlConfig config = new ControlConfig();
        config.toggleable = true;
        config.delaySeconds = 0.25f;
        ToggleControl toggle = new CloudGamingGameViewDelegate(config);

        // Released after 100 ms: the timer is cancelled and the toggle stays off.
        toggle.pointerId = 1;
        toggle.press();
        idleMain(100);
        toggle.pointerId = -1;
        toggle.onRelease();
        idleMain(500);
        assertFalse(toggle.toggled);

        // Held past 250 ms: the timer flips it, and it stays on after release.
        toggle.pointerId = 1;
        toggle.press();
        idleMain(300);
        assertTrue(toggle.toggled);
        toggle.pointerId = -1;
        toggle.onRelease();
        assertTrue(toggle.toggled);

        // Held past the delay again: it latches off.
        toggle.pointerId = 1;
        toggle.press();
        idleMain(300);
        toggle.pointerId = -1;
        toggle.onRelease();
        assertFalse(toggle.toggled);
    }

    /** Builds the controls of a layout on a 1000x500 gamepad whose sent values go to lines. */
    private static VirtualGamepadView layout(String controls, List<String> lines) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameView2 gameView = new GameView2(activity, null);
        gameView.appContext = new AppContext(1, id -> null);
        gameView.controlPanel = new ControlPanel();
        VirtualGamepadView pad = new VirtualGamepadView(activity);
        activity.setContentView(pad);
        List<String> lines = new ArrayList<>();
        UIHandler uiHandler = new UIHandler(null) {
            @Override
            public void send(Object message) {
                lines.add(gson.toJson(message));
            }
        };
        Handler main = new Handler(Looper.getMainLooper());
        new FctTileImpl(null, activity.getSystemService(InputManager.class), "page", "source", pad, null, uiHandler,
                0, 0, 1000, 500, main, new CloudGamingPlayableSession(gameView, null));
        ControlPanel.processMessage(gameView.controlPanel, "{\"gamepadLayout\":[" + controls + "]}");
        shadowOf(Looper.getMainLooper()).idle();
        return pad;
    }

    private static void assertSent(List<String> lines, String... expected) {
        shadowOf(((GameRendererHolder) null) == null ? Looper.getMainLooper() : null);
    }

    @Test
    public void layoutTriggerSendsItsUnipolarValueAndReleasesToZero() {
        List<String> lines = new ArrayList<>();
        VirtualGamepadView pad = layout("{\"type\":\"TRIGGER\",\"x\":0.5,\"y\":0.5,\"orientation\":3,\"color\":\"GGGGGGGG\","
                + "\"imagePath\":\"background/Joystick.png\",\"bindings\":[{\"keycode\":\"R2\"}]}", lines);
        SliderControl trigger = (SliderControl) pad.elements.get(0);
        assertEquals(500f, trigger.centerX, 0f);
        assertEquals(ThemeColor.FALLBACK.lightModeFallBackColorInt, trigger.tintColor);
        // Orientation 3 grows upwards, so the trigger rests at the bottom (1) and the top sends 1.
        assertEquals(1f, trigger.value, 0f);
        trigger.onMove(trigger.centerX, trigger.centerY - SliderControl.getTravel(trigger) / 2);
        trigger.pointerId = -1;
        trigger.onRelease();
        shadowOf(uiHandler.handler.getLooper()).idle();
        assertEquals(2, lines.size());
        assertEquals(JsonParser.parseString("{\"gamepad\":{\"index\":0,\"values\":{\"R2\":1.0}}}"), JsonParser.parseString(lines.get(0)));
        assertEquals(JsonParser.parseString("{\"gamepad\":{\"index\":0,\"values\":{\"R2\":0.0}}}"), JsonParser.parseString(lines.get(1)));
    }
}
