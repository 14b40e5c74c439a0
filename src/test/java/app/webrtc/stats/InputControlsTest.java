/*
 * Builds on-screen gamepad controls from layout JSON inside a Robolectric Activity and checks what
 * they send. layout wires a game view to a gamepad manager whose UIHandler records each JSON line
 * instead of sending it; hold presses and releases a control through the real touch handler, with
 * main-looper time advanced in between.
 */
package app.webrtc.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.input.InputManager;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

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
        // Advances the paused main looper's clock, so postDelayed tasks due within ms run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Builds the controls of a layout on a shown 1000x500 gamepad whose sent lines go to lines. */
    private static CloudGamingGameView layout(String controls, List<String> lines) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CloudGamingGameView gameView = new CloudGamingGameView(activity, null);
        // An injector lambda that returns null for every id.
        gameView.appContext = new AppContext(1, id -> null);
        gameView.controlPanel = new ControlPanel();
        VirtualGamepadView pad = new VirtualGamepadView(activity);
        activity.setContentView(pad);
        // A null registry works only because this send override never reads it; post still queues
        // on the real input thread.
        UIHandler uiHandler = new UIHandler(null) {
            @Override
            public void send(Object message) {
                lines.add(gson.toJson(message));
            }
        };
        Handler main = new Handler(Looper.getMainLooper());
        // With these 1000 and 500 size arguments, a control at x 0.5 lands at centerX 500, as the
        // slider test asserts.
        gameView.gamepadManager = new CloudGamingGamepadManager(null, activity.getSystemService(InputManager.class), "page", "source", pad,
                null, uiHandler, 0, 0, 1000, 500, main, new CloudGamingPlayableSession(gameView, null));
        gameView.gamepadManager.setTouchControlsVisible(true);
        ControlPanel.processMessage(gameView.controlPanel, "{\"gamepadLayout\":[" + controls + "]}");
        // Runs whatever the layout posted to the main looper before the controls are read back.
        shadowOf(Looper.getMainLooper()).idle();
        return gameView;
    }

    /** Holds a finger on the control for ms through the game view's touch handler. */
    private static void hold(CloudGamingGameView gameView, ControlBase control, long ms) {
        CloudGamingGameViewTouchHandler handler = new CloudGamingGameViewTouchHandler(gameView);
        // MotionEvent.obtain(downTime, eventTime, action, x, y, metaState); pressing at the
        // control's centre makes it the touched control.
        handler.onTouch(gameView, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, control.centerX, control.centerY, 0));
        // Time passes with the finger down, so the toggle timer fires only if ms reaches its
        // delay.
        idleMain(ms);
        handler.onTouch(gameView, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, control.centerX, control.centerY, 0));
    }

    @Test
    public void toggleLatchesOnlyWhenHeldForItsDelay() {
        CloudGamingGameView gameView = layout("{\"type\":\"TOGGLE\",\"x\":0.5,\"y\":0.5,\"toggleable\":true,\"delaySeconds\":0.25,"
                + "\"imagePath\":\"background/Joystick.png\",\"bindings\":[{\"keycode\":\"A\"}]}", new ArrayList<>());
        // Controls appear in elements in layout order, so index 0 is the only control here.
        ToggleControl toggle = (ToggleControl) gameView.gamepadManager.touchControls.elements.get(0);
        // Released after 100 ms: the timer is cancelled and the toggle stays off.
        hold(gameView, toggle, 100);
        // Idling well past the delay after release shows the cancelled timer does not fire late.
        idleMain(500);
        assertFalse(toggle.toggled);
        // Held past 250 ms: the timer flips it, and it stays on after release.
        hold(gameView, toggle, 300);
        assertTrue(toggle.toggled);
        // Held past the delay again: it latches off.
        hold(gameView, toggle, 300);
        assertFalse(toggle.toggled);
    }

    /** Waits for the input thread, then checks the gamepad values sent, in order. */
    private static void assertSent(VirtualGamepadView pad, List<String> lines, String... values) {
        // Gamepad lines are posted to UIHandler's own thread, so its looper must be idled before
        // lines is read.
        shadowOf(pad.controller.gamepadManager.uiHandler.handler.getLooper()).idle();
        assertEquals(values.length, lines.size());
        for (int i = 0; i < values.length; i++) {
            // Compares parsed JSON trees, so the order in which Gson writes map keys does not
            // matter.
            assertEquals(JsonParser.parseString("{\"gamepad\":{\"index\":0,\"values\":" + values[i] + "}}"), JsonParser.parseString(lines.get(i)));
        }
    }

    @Test
    public void slidersAndTriggersFollowTheirOrientation() {
        List<String> lines = new ArrayList<>();
        // A trigger growing up (3), a slider growing left (2) and a trigger growing right (0).
        VirtualGamepadView pad = layout("{\"type\":\"TRIGGER\",\"x\":0.5,\"y\":0.5,\"orientation\":3,\"color\":\"GGGGGGGG\","
                + "\"imagePath\":\"background/Joystick.png\",\"bindings\":[{\"keycode\":\"R2\"}]},{\"type\":\"SLIDER\",\"x\":0.5,"
                + "\"y\":0.5,\"orientation\":2,\"imagePath\":\"background/Joystick.png\",\"bindings\":[{\"keycode\":\"LEFT_STICK_LEFT\"},"
                + "{\"keycode\":\"LEFT_STICK_RIGHT\"}]},{\"type\":\"TRIGGER\",\"orientation\":0,\"imagePath\":\"background/Joystick.png\","
                + "\"bindings\":[{\"keycode\":\"L2\"}]}", lines).gamepadManager.touchControls;
        SliderControl trigger = (SliderControl) pad.elements.get(0);
        SliderControl slider = (SliderControl) pad.elements.get(1);
        SliderControl leftTrigger = (SliderControl) pad.elements.get(2);
        assertEquals(500f, trigger.centerX, 0f);
        // "GGGGGGGG" is not valid hex, so the trigger gets the fallback tint.
        assertEquals(ThemeColor.FALLBACK.lightModeFallBackColorInt, trigger.tintColor);
        assertEquals(ThemeColor.FALLBACK.lightModeFallBackColorInt, VirtualGamepadView.parseHexColor("GG0000FF"));
        // Layout colours are written RRGGBBAA and come back as Android ARGB ints: FF000080 gives
        // 0x80FF0000.
        assertEquals(0x80FF0000, VirtualGamepadView.parseHexColor("FF000080"));
        // A trigger rests at the end that sends 0: the bottom (1) growing up, the left (-1) growing right.
        assertEquals(1f, trigger.value, 0f);
        assertEquals(-1f, leftTrigger.value, 0f);
        // Moving half the travel toward the top (negative y) gives a value of -1, which an
        // up-growing trigger sends as R2 1.0; the release then sends R2 0.0.
        trigger.onMove(trigger.centerX, trigger.centerY - SliderControl.getTravel(trigger) / 2);
        trigger.onRelease();
        float half = SliderControl.getTravel(slider) / 2;
        // A quarter of the track left of centre gives value -0.5, sent as ThumbLX -0.5; half a
        // track to the right clamps to 1.0.
        slider.onMove(slider.centerX - half / 2, slider.centerY);
        slider.onMove(slider.centerX + half, slider.centerY);
        // Back at the centre, neither side fires and the axis goes back to 0.
        slider.onMove(slider.centerX, slider.centerY);
        // Value 0 sits midway between this trigger's rest of -1 and its full 1, so it is sent as
        // L2 0.5.
        leftTrigger.onMove(leftTrigger.centerX, leftTrigger.centerY);
        // Six lines in order: the trigger's press and release, the slider's three moves and the
        // left trigger's move.
        assertSent(pad, lines, "{\"R2\":1.0}", "{\"R2\":0.0}", "{\"ThumbLX\":-0.5}", "{\"ThumbLX\":1.0}", "{\"ThumbLX\":0.0}",
                "{\"L2\":0.5}");
    }
}
