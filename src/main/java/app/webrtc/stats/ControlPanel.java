/*
 * Turns layout messages into the gamepad's touch controls. Lines wait until setReady attaches a
 * CloudGamingGamepadManager, and then it replays them in arrival order through processMessage.
 * Parsing happens on the calling thread, while building the controls and swapping them into the
 * VirtualGamepadView happens in a task posted to that view. messageLock and ready guard the
 * hand-over between queueing and processing.
 */
package app.webrtc.stats;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Builds the on-screen gamepad from the panel's layout message, {"gamepadLayout":[ControlConfig,
 * ...]}. Panel lines that arrive before the gamepad manager exists wait in pendingMessages.
 */
public final class ControlPanel {
    public final ReadWriteLock messageLock = new ReentrantReadWriteLock();
    /**
     * Raw list of String lines; setReady drains and empties it while it holds the write lock.
     */
    public final List pendingMessages = new ArrayList();
    /**
     * Volatile, so a thread can see that the queue has been drained without taking the lock.
     */
    public volatile boolean ready;
    public CloudGamingGamepadManager gamepad;

    /**
     * Attaches the gamepad manager, then processes the queued lines in order.
     */
    public void setReady(CloudGamingGamepadManager gamepad) {
        // The write lock keeps out every other holder of messageLock while gamepad, ready and the
        // queue change together.
        Lock lock = this.messageLock.writeLock();
        lock.lock();
        try {
            this.gamepad = gamepad;
            this.ready = true;
            for (Object line : this.pendingMessages) {
                processMessage(this, (String) line);
            }
            // Cleared only after every line has been processed; if processMessage throws, the
            // finally still releases the lock but the queue keeps all its lines.
            this.pendingMessages.clear();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Replaces the controls with those of a layout message, built on the view's thread; other
     * panel messages are not layouts and are ignored. Widget cases: 1 slider, 2 joystick,
     * 3 toggle, 4 unipolar slider (trigger), 5 button; other widgets are not built.
     */
    public static void processMessage(ControlPanel panel, String line) {
        // Lines without a gamepadLayout key end here; a line that is not a JSON object makes
        // getAsJsonObject throw.
        JsonElement layout = JsonParser.parseString(line).getAsJsonObject().get("gamepadLayout");
        if (layout == null) {
            return;
        }
        ControlConfig[] configs = new Gson().fromJson(layout, ControlConfig[].class);
        CloudGamingGamepadManager gamepad = panel.gamepad;
        VirtualGamepadView view = gamepad.touchControls;
        // Everything below runs later on the view's thread, so the old controls stay on screen
        // until the new list is swapped in.
        view.post(() -> {
            ArrayList elements = new ArrayList();
            for (ControlConfig config : configs) {
                config.view = view;
                // Fractions become pixels, e.g. x 0.25 on a manager 1920 wide gives 480.
                config.x *= gamepad.width;
                config.y *= gamepad.height;
                for (InputBinding binding : config.bindings) {
                    binding.type = binding.keycode.ordinal();
                    if (binding.keys == null) {
                        // Keys the layout leaves out come from the shared key name map; a keycode
                        // with no entry gets an empty list.
                        binding.keys = (List) VirtualGamepadView.keyNameMap.getOrDefault(binding.keycode, List.of());
                    }
                }
                switch (VirtualGamepadSwitchMaps.widgetTypeSwitchMap[config.type.ordinal()]) {
                    case 1:
                        elements.add(new SliderControl(config, false));
                        break;
                    case 2:
                        elements.add(new JoystickControl(config));
                        break;
                    case 3:
                        elements.add(new BasicToggleControl(config));
                        break;
                    case 4:
                        elements.add(new SliderControl(config, true));
                        break;
                    case 5:
                        elements.add(new BasicControl(config));
                        break;
                    default:
                        break;
                }
            }
            // Both lists are replaced by the same new list, so drawing and touch handling see the
            // same controls; invalidate then asks for a redraw.
            view.elements = elements;
            view.touchElements = elements;
            view.invalidate();
        });
    }
}
