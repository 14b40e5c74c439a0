/*
 * Keeps the gamepad slots in step with Android input devices. Adding a device triggers a full
 * rescan through refreshGamepads, and removing one first frees the slot that held it.
 */
package app.webrtc.stats;

import android.hardware.input.InputManager;

public final class CloudGamingGamepadDeviceListener implements InputManager.InputDeviceListener {
    public final CloudGamingGamepadManager gamepadManager;
    public CloudGamingGamepadDeviceListener(CloudGamingGamepadManager gamepadManager) {
        this.gamepadManager = gamepadManager;
    }
    @Override
    public void onInputDeviceAdded(int deviceId) {
        CloudGamingGamepadManager.refreshGamepads(this.gamepadManager);
    }

    @Override
    public void onInputDeviceChanged(int deviceId) {
    }

    @Override
    public void onInputDeviceRemoved(int deviceId) {
        // Of the four slots, only the first connected one holding this device id is cleared; the
        // break stops the search there.
        for (int i = 0; i < 4; i++) {
            GamepadSlot gamepadSlotState = gamepadManager.slots[i];
            if (gamepadSlotState != null && gamepadSlotState.deviceId == deviceId && gamepadSlotState.connected) {
                gamepadSlotState.connected = false;
                gamepadSlotState.deviceId = -1;
                // Slot 0 is never reported to the UI handler as disconnected; slots 1 to 3 are,
                // and only when a handler exists.
                if (gamepadManager.uiHandler != null && i != 0) {
                    gamepadManager.uiHandler.onGamepadChanged(null, i, false);
                }
                break;
            }
        }
        // The rescan runs even when no slot matched the removed device.
        CloudGamingGamepadManager.refreshGamepads(this.gamepadManager);
    }
}
