/*
 * Filled by Gson inside a ControlConfig; ControlPanel completes type, and keys when they are
 * absent, before the control is built.
 */
package app.webrtc.stats;

import com.facebook.graphql.enums.GraphQLCloudGamingVirtualGamepadKeycode;

import java.util.List;

/**
 * What a control drives: a keycode from the layout (type holds its ordinal) and the gamepad value
 * names its press sets.
 */
public final class InputBinding {
    public GraphQLCloudGamingVirtualGamepadKeycode keycode;
    public Integer type;
    public List keys;
}
