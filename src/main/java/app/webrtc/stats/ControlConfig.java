/*
 * Holds one on-screen control as Gson decodes it from the layout message. ControlPanel then scales
 * x and y to pixels, completes each binding, sets view and picks the control class from type.
 */
package app.webrtc.stats;

import com.facebook.graphql.enums.GraphQLCloudGamingVirtualGamepadCollisionShape;
import com.facebook.graphql.enums.GraphQLCloudGamingVirtualGamepadWidgetType;

import java.util.ArrayList;
import java.util.List;

/**
 * One control of the layout message, read with Gson. x and y are the centre as fractions of the
 * view until ControlPanel turns them into pixels; size scales the image's own pixel size; scale is
 * how far a stick or slider knob travels, in knob sizes; color is RRGGBBAA.
 */
public final class ControlConfig {
    public GraphQLCloudGamingVirtualGamepadWidgetType type;
    /**
     * Gson fills fields through the implicit no-argument constructor, so a control without a shape
     * keeps RECTANGLE and the other initialised fields keep their defaults the same way.
     */
    public GraphQLCloudGamingVirtualGamepadCollisionShape shape = GraphQLCloudGamingVirtualGamepadCollisionShape.RECTANGLE;
    public float x;
    public float y;
    public float size = 1f;
    public String imagePath = "";
    public String imageUrl = "";
    public String color = "FFFFFFFF";
    public boolean solidTint;
    public String state = "none";
    public List<InputBinding> bindings = new ArrayList<>();
    public float scale = 1f;
    public int orientation;
    public boolean toggleable;
    public float delaySeconds;
    public int mode;
    /**
     * Transient, so Gson neither reads nor writes it; ControlPanel sets it before the control is
     * built.
     */
    public transient VirtualGamepadView view;
}
