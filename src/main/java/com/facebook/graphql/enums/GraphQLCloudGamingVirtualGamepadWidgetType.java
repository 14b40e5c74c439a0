/*
 * TRIGGER and SLIDER both build a SliderControl in the test; the TRIGGER one is unipolar.
 */
package com.facebook.graphql.enums;

/**
 * Kind of an on-screen gamepad control, as the layout message names it.
 */
public enum GraphQLCloudGamingVirtualGamepadWidgetType {
    UNSET_OR_UNRECOGNIZED_ENUM_VALUE,
    BUTTON,
    JOYSTICK,
    LABEL,
    SLIDER,
    TOGGLE,
    TRIGGER
}
