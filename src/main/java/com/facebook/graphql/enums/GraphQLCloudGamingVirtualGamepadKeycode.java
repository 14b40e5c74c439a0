/*
 * Constants are not grouped by kind (stick directions follow START and HOME), so ordinal ranges do
 * not mark kinds. In the test, R2 and L2 are sent under their own names, and the LEFT_STICK_LEFT
 * and LEFT_STICK_RIGHT pair drives ThumbLX.
 */
package com.facebook.graphql.enums;

/**
 * What an on-screen gamepad control is bound to: a button, the KEYS listed in the binding, a
 * trigger, a whole stick or one direction of a stick.
 */
public enum GraphQLCloudGamingVirtualGamepadKeycode {
    UNSET_OR_UNRECOGNIZED_ENUM_VALUE,
    A,
    B,
    X,
    Y,
    L1,
    R1,
    SELECT,
    KEYS,
    L3,
    R3,
    L2,
    R2,
    LEFT_STICK,
    RIGHT_STICK,
    LEFT_STICK_RIGHT,
    LEFT_STICK_LEFT,
    START,
    HOME,
    LEFT_STICK_UP,
    LEFT_STICK_DOWN,
    RIGHT_STICK_RIGHT,
    RIGHT_STICK_LEFT,
    RIGHT_STICK_UP,
    RIGHT_STICK_DOWN
}
