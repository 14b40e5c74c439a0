/*
 * Gives the shared keycode array a second name. Both names refer to the same array, so a write
 * through either is seen by both.
 */
package app.webrtc.stats;

/**
 * The keycode switch table of VirtualGamepadSwitchMaps (cases 1 to 13) under the name the
 * gamepad view uses.
 */
public final class BindingTypeSwitch {
    public static final int[] bindingTypeIndex = VirtualGamepadSwitchMaps.keycodeSwitchMap;
}
