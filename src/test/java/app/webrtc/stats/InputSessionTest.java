/*
 * Robolectric tests that drive a started game session with touches, keys, gamepad devices,
 * server-sent on-screen layouts and typed text, then check the JSON input lines the in-process
 * GameServer receives. Before each test, startGame launches the activity against the server's URL
 * and waits for the start panel. It then presses start and waits for a "start" line, so later
 * input reaches the game. The received and touches helpers read the server's list of received
 * lines. received polls through StartSessionTest.waitFor, which idles the main looper between
 * checks, so each assertion waits for asynchronous delivery.
 */
package app.webrtc.stats;

import static app.webrtc.stats.StartSessionTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.input.InputManager;
import android.os.Looper;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import gameserver.GameServer;

import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InputSessionTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own server and its own list
     * of received lines, and stopServer shuts that server down afterwards.
     */
    private final GameServer server = new GameServer();
    private CloudGamingActivity activity;
    private CloudGamingGameView view;

    @Before
    public void startGame() throws Exception {
        server.start();
        activity = StartSessionTest.launch(CloudGamingActivity.class, server.url());
        view = activity.gameView;
        // The panel must be visible before the click, and the "start" line must reach the server
        // before setup ends, so every test begins with input already flowing to the game.
        waitFor(() -> view.overlay.findViewById(R.id.start_panel).getVisibility() == View.VISIBLE);
        view.overlay.findViewById(R.id.start_button).performClick();
        received("start", body -> true);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Waits for an input line with this key whose body matches, and returns the body. */
    private JsonObject received(String key, Predicate<JsonObject> match) throws InterruptedException {
        // A one-element array is used because the lambda cannot assign a local. The assignment
        // inside anyMatch is made just before the predicate runs, and anyMatch stops at the first
        // true result, so found[0] ends up holding the matching body.
        JsonObject[] found = new JsonObject[1];
        // The whole received list is re-parsed on every poll, and every line must parse as a JSON
        // object. Because the whole list is searched, a line that matched an earlier call also
        // satisfies a later call with the same key and predicate.
        waitFor(() -> server.received().stream().map(line -> JsonParser.parseString(line).getAsJsonObject())
                .anyMatch(line -> line.has(key) && match.test(found[0] = line.getAsJsonObject(key))));
        return found[0];
    }

    private long touches() {
        // Compared before and after gestures on the on-screen controls, this count shows whether
        // any of those touches were forwarded as touch lines.
        return server.received().stream().filter(line -> line.startsWith("{\"touch\"")).count();
    }

    private void touch(int action, float x, float y) {
        // Single-pointer event with down time and event time 0 and no meta state; x and y are view
        // pixels.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void touchesAndKeysReachTheGame() throws Exception {
        // A tap at half the width and a quarter of the height must arrive normalised to the view
        // size as x 0.5 and y 0.25. The game's down action is 1, and after the cancel it is 0.
        touch(MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 4f);
        JsonObject touch = received("touch", body -> body.get("action").getAsInt() == 1);
        assertEquals(0.5, touch.get("x").getAsDouble(), 1e-6);
        assertEquals(0.25, touch.get("y").getAsDouble(), 1e-6);
        // A cancelled gesture lifts its pointers.
        touch(MotionEvent.ACTION_CANCEL, view.getWidth() / 2f, view.getHeight() / 4f);
        received("touch", body -> body.get("action").getAsInt() == 0);

        // Focus is requested before the key is dispatched, and the resulting key line must report
        // down as true for ACTION_DOWN.
        view.requestFocus();
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A));
        assertTrue(received("key", body -> true).get("down").getAsBoolean());
    }

    @Test
    public void gamepadTakesASlotAndHidesTheTouchControls() {
        CloudGamingGamepadManager manager = view.gamepadManager;
        // Device 7 is registered as a gamepad with the shadow InputManager before
        // onInputDeviceAdded, and removed before onInputDeviceRemoved. Any lookup the manager
        // makes therefore sees the same state the callback reports.
        CloudGamingGamepadDeviceListener listener = new CloudGamingGamepadDeviceListener(manager);
        shadowOf(activity.getSystemService(InputManager.class)).addInputDevice(
                new InputDevice.Builder().setId(7).setSources(InputDevice.SOURCE_GAMEPAD).build());
        listener.onInputDeviceAdded(7);
        // Idling the main looper runs the posted work, so slots and visibility are read only
        // afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        // The first gamepad takes slot 0 and hides the touch controls; after removal, slot 0 reads
        // disconnected and the controls are visible again.
        assertEquals(7, manager.slots[0].deviceId);
        assertEquals(View.GONE, manager.touchControls.getVisibility());

        shadowOf(activity.getSystemService(InputManager.class)).removeInputDevice(7);
        listener.onInputDeviceRemoved(7);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(manager.slots[0].connected);
        assertEquals(View.VISIBLE, manager.touchControls.getVisibility());
    }

    @Test
    public void layoutControlsSendStickAndSliderValues() throws Exception {
        // The server pushes a layout with a joystick at a quarter of the width and a slider at
        // three quarters, both at mid-height. The slider binds two keycodes, the right and the
        // left of the right stick.
        server.send("{\"gamepadLayout\":[{\"type\":\"JOYSTICK\",\"x\":0.25,\"y\":0.5,\"imagePath\":\"background/Joystick.png\","
                + "\"bindings\":[{\"keycode\":\"LEFT_STICK\"}]},{\"type\":\"SLIDER\",\"x\":0.75,\"y\":0.5,\"imagePath\":"
                + "\"background/Joystick.png\",\"bindings\":[{\"keycode\":\"RIGHT_STICK_RIGHT\"},{\"keycode\":\"RIGHT_STICK_LEFT\"}]}]}");
        VirtualGamepadView pad = view.gamepadManager.touchControls;
        // The layout is applied asynchronously, so the test waits for both elements before reading
        // their centres.
        waitFor(() -> pad.elements.size() == 2);
        ControlBase stick = (ControlBase) pad.elements.get(0);
        ControlBase slider = (ControlBase) pad.elements.get(1);
        // The final assertEquals compares against this count, so none of the stick or slider
        // gestures may be forwarded as touch lines.
        long before = touches();

        touch(MotionEvent.ACTION_DOWN, stick.centerX, stick.centerY);
        // Dragging right by half the stick's width from its centre must give ThumbLX 0.5 and
        // ThumbLY 0, so a move of the full width would give 1.
        touch(MotionEvent.ACTION_MOVE, stick.centerX + stick.getWidth() / 2, stick.centerY);
        JsonObject stickValues = received("gamepad", body -> body.getAsJsonObject("values").has("ThumbLX")).getAsJsonObject("values");
        assertEquals(0.5, stickValues.get("ThumbLX").getAsDouble(), 1e-6);
        assertEquals(0.0, stickValues.get("ThumbLY").getAsDouble(), 1e-6);
        touch(MotionEvent.ACTION_UP, stick.centerX, stick.centerY);

        touch(MotionEvent.ACTION_DOWN, slider.centerX, slider.centerY);
        // Moving the slider left by half its width must yield a values object holding exactly
        // ThumbRX -0.5, with no other axis.
        touch(MotionEvent.ACTION_MOVE, slider.centerX - slider.getWidth() / 2, slider.centerY);
        received("gamepad", body -> body.getAsJsonObject("values").toString().equals("{\"ThumbRX\":-0.5}"));
        assertEquals(before, touches());
    }

    @Test
    public void layoutButtonSendsOneOnTouchDownAndZeroOnLift() throws Exception {
        server.send("{\"gamepadLayout\":[{\"type\":\"BUTTON\",\"x\":0.5,\"y\":0.5,\"imagePath\":\"background/Joystick.png\","
                + "\"bindings\":[{\"keycode\":\"A\"}]}]}");
        VirtualGamepadView pad = view.gamepadManager.touchControls;
        waitFor(() -> pad.elements.size() == 1);
        ControlBase button = (ControlBase) pad.elements.get(0);
        long before = touches();
        touch(MotionEvent.ACTION_DOWN, button.centerX, button.centerY);
        // The whole values object must be exactly A at 1.0 on touch down.
        received("gamepad", body -> body.getAsJsonObject("values").toString().equals("{\"A\":1.0}"));

        // A second finger on the held button is taken by the controls, not sent to the stream.
        MotionEvent.PointerProperties[] pointers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            pointers[i].id = i;
            coords[i].x = button.centerX;
            coords[i].y = button.centerY;
        }
        // ACTION_POINTER_DOWN with index 1 shifted into the action's pointer-index bits means
        // finger 1 goes down while finger 0 already holds the button. The trailing arguments are
        // meta state 0, button state 0, x and y precision 1, device id 0, edge flags 0, source 0
        // and flags 0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
                2, pointers, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        // Lifting must release A with 0.0, and the unchanged touch count shows neither finger's
        // events were forwarded.
        touch(MotionEvent.ACTION_UP, button.centerX, button.centerY);
        received("gamepad", body -> body.getAsJsonObject("values").toString().equals("{\"A\":0.0}"));
        assertEquals(before, touches());

        // A cancelled gesture releases the control that its second pointer holds.
        coords[0].x = 1;
        coords[0].y = 1;
        // A one-pointer ACTION_DOWN at (1, 1) starts a new gesture; pointer 1 then goes down on
        // the button, which records pointerId 1.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, pointers, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
                2, pointers, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        assertEquals(1, button.pointerId);
        // Cancelling with both pointers down must reset the button's pointerId to -1.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 2, pointers, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        assertEquals(-1, button.pointerId);
    }

    @Test
    public void typedTextArrivesAsAnImeEvent() throws Exception {
        ((EditText) activity.findViewById(R.id.text_input)).setText("hello");
        activity.findViewById(R.id.send_button).performClick();
        JsonObject event = received("inputEvent", body -> true);
        assertEquals("hello", event.get("content").getAsString());
        assertEquals("VirtualKeyboard", event.get("source").getAsString());
    }
}
