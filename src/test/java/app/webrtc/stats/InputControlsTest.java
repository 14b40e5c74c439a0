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

    /** Builds the controls of a layout on a 1000x500 gamepad whose sent lines go to lines. */
    private static VirtualGamepadView layout(String controls, List<String> lines) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameView2 gameView = new GameView2(activity, null);
        gameView.appContext = new AppContext(1, id -> null);
        gameView.controlPanel = new ControlPanel();
        VirtualGamepadView pad = new VirtualGamepadView(activity);
        activity.setContentView(pad);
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

    /** Waits for the input thread, then checks the gamepad values sent, in order. */
    private static void assertSent(VirtualGamepadView pad, List<String> lines, String... values) {
        shadowOf(pad.controller.renderer.uiHandler.handler.getLooper()).idle();
        assertEquals(values.length, lines.size());
        for (int i = 0; i < values.length; i++) {
            assertEquals(JsonParser.parseString("{\"gamepad\":{\"index\":0,\"values\":" + values[i] + "}}"), JsonParser.parseString(lines.get(i)));
        }
    }

    @Test
    public void layoutTriggerSendsItsUnipolarValueAndReleasesToZero() {
        List<String> lines = new ArrayList<>();
        VirtualGamepadView pad = layout("{\"type\":\"TRIGGER\",\"x\":0.5,\"y\":0.5,\"orientation\":3,\"color\":\"GGGGGGGG\","
                + "\"imagePath\":\"background/Joystick.png\",\"bindings\":[{\"keycode\":\"R2\"}]}", lines);
        SliderControl trigger = (SliderControl) pad.elements.get(0);
        assertEquals(500f, trigger.centerX, 0f);
        assertEquals(ThemeColor.FALLBACK.lightModeFallBackColorInt, trigger.tintColor);
        assertEquals(ThemeColor.FALLBACK.lightModeFallBackColorInt, VirtualGamepadView.parseHexColor("GG0000FF"));
        assertEquals(0x80FF0000, VirtualGamepadView.parseHexColor("FF000080"));
        // Orientation 3 grows upwards, so the trigger rests at the bottom (1) and the top sends 1.
        assertEquals(1f, trigger.value, 0f);
        trigger.onMove(trigger.centerX, trigger.centerY - SliderControl.getTravel(trigger) / 2);
        trigger.pointerId = -1;
        trigger.onRelease();
        assertSent(pad, lines, "{\"R2\":1.0}", "{\"R2\":0.0}");
    }

    @Test
    public void slidersFollowTheirOrientation() {
        List<String> lines = new ArrayList<>();
        // A slider growing left (2) and a trigger growing right (0), which rests at its left end.
        VirtualGamepadView pad = layout("{\"type\":\"SLIDER\",\"x\":0.5,\"y\":0.5,\"orientation\":2,\"imagePath\":\"background/Joystick.png\","
                + "\"bindings\":[{\"keycode\":\"LEFT_STICK_LEFT\"},{\"keycode\":\"LEFT_STICK_RIGHT\"}]},{\"type\":\"TRIGGER\","
                + "\"orientation\":0,\"imagePath\":\"background/Joystick.png\",\"bindings\":[{\"keycode\":\"L2\"}]}", lines);
        SliderControl slider = (SliderControl) pad.elements.get(0);
        SliderControl trigger = (SliderControl) pad.elements.get(1);
        assertEquals(-1f, trigger.value, 0f);
        float half = SliderControl.getTravel(slider) / 2;
        slider.onMove(slider.centerX - half / 2, slider.centerY);
        slider.onMove(slider.centerX + half, slider.centerY);
        trigger.onMove(trigger.centerX, trigger.centerY);
        assertSent(pad, lines, "{\"ThumbLX\":-0.5}", "{\"ThumbLX\":1.0}", "{\"L2\":0.5}");
    }
}
