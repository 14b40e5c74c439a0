/*
 * Default table from layout keycodes to gamepad value names, filled once in the constructor and
 * used by ControlPanel for bindings without keys.
 */
package app.webrtc.stats;

import static com.facebook.graphql.enums.GraphQLCloudGamingVirtualGamepadKeycode.*;

import com.facebook.graphql.enums.GraphQLCloudGamingVirtualGamepadKeycode;

import java.util.HashMap;
import java.util.List;

/**
 * Keycode of a binding to the gamepad value names it sets when the layout lists no keys of its
 * own: buttons and triggers by name, stick directions by axis. Whole sticks and KEYS have none.
 */
public final class KeyNameMap extends HashMap<GraphQLCloudGamingVirtualGamepadKeycode, List<String>> {
    public KeyNameMap() {
        // Face buttons, shoulders, triggers and stick clicks use the keycode's own enum name as
        // the value name, e.g. L2 maps to L2.
        for (GraphQLCloudGamingVirtualGamepadKeycode keycode : List.of(A, B, X, Y, L1, R1, L2, R2, L3, R3)) {
            put(keycode, List.of(keycode.name()));
        }
        put(SELECT, List.of("Select"));
        put(START, List.of("Start"));
        put(HOME, List.of("Home"));
        // Both directions of one axis share the axis name, e.g. LEFT_STICK_LEFT and
        // LEFT_STICK_RIGHT both set ThumbLX, so the name alone does not tell the direction.
        put(LEFT_STICK_LEFT, List.of("ThumbLX"));
        put(LEFT_STICK_RIGHT, List.of("ThumbLX"));
        put(LEFT_STICK_UP, List.of("ThumbLY"));
        put(LEFT_STICK_DOWN, List.of("ThumbLY"));
        put(RIGHT_STICK_LEFT, List.of("ThumbRX"));
        put(RIGHT_STICK_RIGHT, List.of("ThumbRX"));
        put(RIGHT_STICK_UP, List.of("ThumbRY"));
        put(RIGHT_STICK_DOWN, List.of("ThumbRY"));
    }
}
