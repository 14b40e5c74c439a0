/*
 * Builds four int lookup tables when the class is first initialized. Each table maps an index to a
 * small case number: listed indices get 1, 2, 3 and so on in the order they are written, and every
 * other slot stays 0. The first table's length comes from NoValue.values(15). The others are sized
 * by the value count of the widget-type, collision-shape and keycode enums. The static block is
 * the only code shown that writes these public arrays, and readers index them directly.
 */
package app.webrtc.stats;

import com.facebook.graphql.enums.GraphQLCloudGamingVirtualGamepadCollisionShape;
import com.facebook.graphql.enums.GraphQLCloudGamingVirtualGamepadKeycode;
import com.facebook.graphql.enums.GraphQLCloudGamingVirtualGamepadWidgetType;

public final class VirtualGamepadSwitchMaps {
    /**
     * Only slots 13 and 14 are filled, with 1 and 2, so this array must be longer than 14. A
     * shorter one throws ArrayIndexOutOfBoundsException, which the catch clauses do not handle,
     * and class initialization fails.
     */
    public static final int[] overlaySwitchMap;
    public static final int[] widgetTypeSwitchMap;
    public static final int[] collisionShapeSwitchMap;
    public static final int[] keycodeSwitchMap;

    static {
        int[] overlayMap = new int[NoValue.values(15).length];
        // Each assignment has its own try, so a NoSuchFieldError skips only that entry and leaves
        // it 0 while the later entries are still filled.
        try {
            overlayMap[13] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            overlayMap[14] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        overlaySwitchMap = overlayMap;
        // Slots are written out of order (4, 2, 5, 6, 1) but numbered 1 to 5 in that order, so
        // slot 4 maps to 1 and slot 1 to 5. Slots 0 and 3 stay 0, and the enum needs at least
        // seven values.
        widgetTypeSwitchMap = new int[GraphQLCloudGamingVirtualGamepadWidgetType.values().length];
        try {
            widgetTypeSwitchMap[4] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            widgetTypeSwitchMap[2] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            widgetTypeSwitchMap[5] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            widgetTypeSwitchMap[6] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            widgetTypeSwitchMap[1] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        // Slot 1 maps to 1 and slot 2 to 2, and slot 0 stays 0.
        collisionShapeSwitchMap = new int[GraphQLCloudGamingVirtualGamepadCollisionShape.values().length];
        try {
            collisionShapeSwitchMap[1] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            collisionShapeSwitchMap[2] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        // The numbering runs 1 to 7 over slots 8 and 11 to 16, then skips slots 17 and 18, so slot
        // 19 gets 8 and slot 24 gets 13. The enum must have at least 25 values.
        keycodeSwitchMap = new int[GraphQLCloudGamingVirtualGamepadKeycode.values().length];
        try {
            keycodeSwitchMap[8] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            keycodeSwitchMap[11] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            keycodeSwitchMap[12] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            keycodeSwitchMap[13] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            keycodeSwitchMap[14] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            keycodeSwitchMap[15] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            keycodeSwitchMap[16] = 7;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            keycodeSwitchMap[19] = 8;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            keycodeSwitchMap[20] = 9;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            keycodeSwitchMap[21] = 10;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            keycodeSwitchMap[22] = 11;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            keycodeSwitchMap[23] = 12;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            keycodeSwitchMap[24] = 13;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
