package app.webrtc.stats;

import com.facebook.graphql.enums.GraphQLCloudGamingVirtualGamepadCollisionShape;
import com.facebook.graphql.enums.GraphQLCloudGamingVirtualGamepadKeycode;
import com.facebook.graphql.enums.GraphQLCloudGamingVirtualGamepadWidgetType;

/**
 * Lookup tables that map an enum constant's ordinal to the case number a switch over that enum
 * uses. A slot that is never assigned stays 0, which matches no case and so goes to the default
 * branch.
 */
public final class VirtualGamepadSwitchMaps {
    public static final int[] overlaySwitchMap;
    public static final int[] $SwitchMap$com$facebook$graphql$enums$GraphQLCloudGamingVirtualGamepadWidgetType;
    public static final int[] $SwitchMap$com$facebook$graphql$enums$GraphQLCloudGamingVirtualGamepadCollisionShape;
    public static final int[] $SwitchMap$com$facebook$graphql$enums$GraphQLCloudGamingVirtualGamepadKeycode;

    static {
        // Each table is sized from values(), so every ordinal has a slot. The assigned indexes are
        // ordinals, so inserting or reordering constants in an enum changes which case they reach.
        int[] overlayMap = new int[NoValue.values(15).length];
        // Each assignment is guarded on its own, so an entry that fails leaves only its own slot
        // at 0 and the rest of the table still fills.
        try {
            overlayMap[13] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            overlayMap[14] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        overlaySwitchMap = overlayMap;
        // Case numbers follow assignment order, not ordinal order. Ordinals 4, 2, 5, 6 and 1
        // become cases 1 to 5.
        $SwitchMap$com$facebook$graphql$enums$GraphQLCloudGamingVirtualGamepadWidgetType = new int[GraphQLCloudGamingVirtualGamepadWidgetType.values().length];
        try {
            $SwitchMap$com$facebook$graphql$enums$GraphQLCloudGamingVirtualGamepadWidgetType[4] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$facebook$graphql$enums$GraphQLCloudGamingVirtualGamepadWidgetType[2] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$facebook$graphql$enums$GraphQLCloudGamingVirtualGamepadWidgetType[5] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$facebook$graphql$enums$GraphQLCloudGamingVirtualGamepadWidgetType[6] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$facebook$graphql$enums$GraphQLCloudGamingVirtualGamepadWidgetType[1] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        // Only ordinals 1 and 2 get cases. Every other shape, including ordinal 0, stays 0.
        $SwitchMap$com$facebook$graphql$enums$GraphQLCloudGamingVirtualGamepadCollisionShape = new int[GraphQLCloudGamingVirtualGamepadCollisionShape.values().length];
        try {
            $SwitchMap$com$facebook$graphql$enums$GraphQLCloudGamingVirtualGamepadCollisionShape[1] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$facebook$graphql$enums$GraphQLCloudGamingVirtualGamepadCollisionShape[2] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        // Thirteen keycodes map to cases 1 to 13. Ordinals 9, 10, 17 and 18 fall between them and
        // stay 0.
        $SwitchMap$com$facebook$graphql$enums$GraphQLCloudGamingVirtualGamepadKeycode = new int[GraphQLCloudGamingVirtualGamepadKeycode.values().length];
        try {
            $SwitchMap$com$facebook$graphql$enums$GraphQLCloudGamingVirtualGamepadKeycode[8] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$facebook$graphql$enums$GraphQLCloudGamingVirtualGamepadKeycode[11] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$facebook$graphql$enums$GraphQLCloudGamingVirtualGamepadKeycode[12] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$facebook$graphql$enums$GraphQLCloudGamingVirtualGamepadKeycode[13] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$facebook$graphql$enums$GraphQLCloudGamingVirtualGamepadKeycode[14] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$facebook$graphql$enums$GraphQLCloudGamingVirtualGamepadKeycode[15] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$facebook$graphql$enums$GraphQLCloudGamingVirtualGamepadKeycode[16] = 7;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$facebook$graphql$enums$GraphQLCloudGamingVirtualGamepadKeycode[19] = 8;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$facebook$graphql$enums$GraphQLCloudGamingVirtualGamepadKeycode[20] = 9;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$facebook$graphql$enums$GraphQLCloudGamingVirtualGamepadKeycode[21] = 10;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$facebook$graphql$enums$GraphQLCloudGamingVirtualGamepadKeycode[22] = 11;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$facebook$graphql$enums$GraphQLCloudGamingVirtualGamepadKeycode[23] = 12;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$facebook$graphql$enums$GraphQLCloudGamingVirtualGamepadKeycode[24] = 13;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
