/*
 * Tracks gamepads in four fixed slots and drives the on-screen touch controls from how many are
 * connected. The constructor wraps the view and panel in holders, points the touch view back at
 * this manager, registers a device listener on the given handler, scans devices once and then
 * marks the panel ready. refreshGamepads is the scan: it fills free slots, recounts them and, once
 * the game has started, posts a runnable that gets true only when none are connected.
 */
package app.webrtc.stats;

import android.hardware.input.InputManager;
import android.os.Handler;
import android.view.InputDevice;
import android.view.View;

/**
 * The gamepad manager: keeps up to four connected gamepads in slots and owns the on-screen touch
 * controls, shown in a started game only while no gamepad is connected, with the offsets that
 * move touches into their coordinates.
 */
public final class CloudGamingGamepadManager {
    public final GameViewHolder gameView;
    public final ControlPanelHolder panel;
    public final AppContext injector;
    public final InputManager inputManager;
    public final UIHandler uiHandler;
    public final float offsetX;
    public final float offsetY;
    public final int width;
    public final int height;
    public final VirtualGamepadView touchControls;
    /**
     * Exactly four slots. A fifth gamepad finds no free slot and is not recorded.
     */
    public final GamepadSlot[] slots = {new GamepadSlot(), new GamepadSlot(), new GamepadSlot(), new GamepadSlot()};
    /**
     * Recomputed from scratch on every refresh, so it always equals the number of connected slots.
     */
    public int connectedGamepads;

    /**
     * container is the on-screen gamepad view; inputState and inputMapper are not used. The
     * view's panel becomes ready for layout messages once the manager exists.
     */
    public CloudGamingGamepadManager(Object inputState, InputManager inputManager, String pageId, String sourceId, Object container, Object inputMapper,
                       UIHandler uiHandler, float offsetX, float offsetY, int width, int height, Handler handler, GameViewInitializer initializer) {
        this.gameView = new GameViewHolder(initializer.view);
        this.panel = new ControlPanelHolder(initializer.view.controlPanel);
        // A separate two-slot cache over the view's injector, wrapped in an input context, serves
        // this manager's lookups.
        this.injector = new AppContext(2, new CloudGamingInputContext(initializer.view.appContext.injector));
        this.inputManager = inputManager;
        this.uiHandler = uiHandler;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.width = width;
        this.height = height;
        this.touchControls = (VirtualGamepadView) container;
        // The touch view gets a holder pointing back here. That holder is how
        // ControlBase.setToggled reaches uiHandler.
        this.touchControls.controller = new GamepadManagerHolder(this);
        this.touchControls.pageId = pageId;
        this.touchControls.sourceId = sourceId;
        this.touchControls.analytics = (EventLogger) ServiceLocator.get(1, 66793, this.injector);
        // Device callbacks are delivered on the given handler's thread.
        inputManager.registerInputDeviceListener(new CloudGamingGamepadDeviceListener(this), handler);
        refreshGamepads(this);
        // setReady is called last, after the slots and the touch view are set up.
        this.panel.controls.setReady(this);
    }

    /**
     * Puts newly connected gamepads into free slots and counts them. Slot 0 is index 0, which the
     * touch controls also drive, so only the other slots are announced. Once the game has started,
     * the touch controls are shown only while no gamepad is connected.
     */
    public static void refreshGamepads(CloudGamingGamepadManager manager) {
        for (int deviceId : manager.inputManager.getInputDeviceIds()) {
            InputDevice device = manager.inputManager.getInputDevice(deviceId);
            // Only devices whose sources include every SOURCE_GAMEPAD bit qualify. A null device,
            // meaning the id is no longer valid, is skipped.
            boolean skip = device == null || (device.getSources() & InputDevice.SOURCE_GAMEPAD) != InputDevice.SOURCE_GAMEPAD;
            // A device already held by a connected slot is skipped, so repeated refreshes never
            // place it twice.
            for (GamepadSlot slot : manager.slots) {
                skip |= slot.connected && slot.deviceId == deviceId;
            }
            // The first free slot wins, and setting skip stops the loop after one assignment.
            // Example: with slots 0 and 1 taken, a new pad goes to slot 2 and is announced as
            // index 2.
            for (int i = 0; !skip && i < 4; i++) {
                GamepadSlot slot = manager.slots[i];
                if (!slot.connected) {
                    slot.connected = true;
                    slot.deviceId = deviceId;
                    skip = true;
                    if (i != 0) {
                        manager.uiHandler.onGamepadChanged(device, i, true);
                    }
                }
            }
        }
        // This method only fills slots. The count covers every slot marked connected, whichever
        // code set it.
        manager.connectedGamepads = 0;
        for (GamepadSlot slot : manager.slots) {
            manager.connectedGamepads += slot.connected ? 1 : 0;
        }
        // Before the game starts, nothing is posted. After it starts, the runnable goes through
        // the scheduler's UI-thread path because view visibility must change there.
        if (manager.gameView.view.started) {
            ((TaskScheduler) ServiceLocator.get(0, 8367, manager.injector)).runOnUiThread(
                    new CloudGamingGamepadRefreshRunnable(manager, manager.connectedGamepads == 0));
        }
    }

    /**
     * Shows or hides the on-screen gamepad; hidden controls neither draw nor take touches.
     */
    public void setTouchControlsVisible(boolean visible) {
        // drawing also gates ControlBase.isActive, so hidden controls stop taking touches, and
        // GONE removes them from layout.
        this.touchControls.drawing = visible;
        this.touchControls.setWillNotDraw(!visible);
        this.touchControls.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
