/*
 * Alongside the two real shapes, a catch-all constant stands for unset or unknown names.
 */
package com.facebook.graphql.enums;

/**
 * Touch area of an on-screen gamepad control, as the layout message names it.
 */
public enum GraphQLCloudGamingVirtualGamepadCollisionShape {
    UNSET_OR_UNRECOGNIZED_ENUM_VALUE,
    CIRCLE,
    RECTANGLE
}
