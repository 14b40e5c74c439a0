/*
 * The base of every touch control. The constructor copies the layout config, maps the shape
 * through the collision switch table, parses the colour and hands ImageLoader a callback for the
 * icon. Touches go through press, onMove and onRelease. setToggled turns the bindings into a
 * key-to-value map and sends it, as gamepad 0, through the gamepad manager's UI handler. Size and
 * hit tests depend on the icon: while it is null, width and height are 0 and both shapes match
 * only the exact centre.
 */
package app.webrtc.stats;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * An on-screen gamepad control: where it sits, its image and tint, the game state it belongs to,
 * the bindings it drives and the pointer that holds it (-1 for none). Plain controls are buttons;
 * sticks follow the pointer.
 */
public abstract class ControlBase {
    public VirtualGamepadView gamepadView;
    public ArrayList bindings;
    public float centerX;
    public float centerY;
    public float sizeFactor;
    public int shape;
    public int tintColor;
    public boolean solidTint;
    public Bitmap icon;
    public String stateKey;
    /**
     * -1 means no pointer holds the control; deactivate puts it back to that.
     */
    public int pointerId = -1;

    public ControlBase(ControlConfig config) {
        this.gamepadView = config.view;
        // The bindings are copied, so later changes to the config's list do not reach the control.
        this.bindings = new ArrayList(config.bindings);
        this.centerX = config.x;
        this.centerY = config.y;
        this.sizeFactor = config.size;
        // Stores the switch case rather than the enum, so contains compares against cases 1 and 2.
        this.shape = VirtualGamepadSwitchMaps.collisionShapeSwitchMap[config.shape.ordinal()];
        this.tintColor = VirtualGamepadView.parseHexColor(config.color);
        this.solidTint = config.solidTint;
        this.stateKey = config.state;
        // Without a view there is no context, so no image is requested and the icon stays null.
        if (this.gamepadView != null) {
            ImageLoader.load(this.gamepadView.getContext(), config.imageUrl, config.imagePath, new ImageLoadCallback(this, config));
        }
    }

    /**
     * Width of the image in its own pixels; sizeFactor scales it on screen.
     */
    public float getWidth() {
        return this.icon != null ? this.icon.getWidth() : 0.0f;
    }

    public float getHeight() {
        return this.icon != null ? this.icon.getHeight() : 0.0f;
    }

    /**
     * The tint with its alpha scaled by the view's fade opacity.
     */
    public int getTintColor() {
        // Example: a tint alpha of 200 at opacity 0.5 gives alpha 100. The RGB bits pass through
        // unchanged.
        int alpha = (int) (Color.alpha(this.tintColor) * this.gamepadView.opacity);
        return (this.tintColor & 0xFFFFFF) | (alpha << 24);
    }

    /**
     * Shown only in the game state it belongs to.
     */
    public boolean isVisible() {
        // stateKey must be non-null, or equals throws. A null currentState simply fails to match.
        return this.stateKey.equals(this.gamepadView.currentState);
    }

    /**
     * Whether the control takes touches: visible while the touch controls are shown.
     */
    public boolean isActive() {
        return isVisible() && this.gamepadView.drawing;
    }

    /**
     * Hit test on the scaled image: case 1 of the collision-shape table is a circle, case 2 a
     * rectangle; any other shape never hits.
     */
    public boolean contains(float x, float y) {
        // The circle uses only the width as its radius. Example: a 100-px icon at size 1.2 has
        // radius 60, so a touch 50 right and 30 down (2500 + 900 = 3400 ≤ 3600) hits.
        float halfWidth = getWidth() * this.sizeFactor * 0.5f;
        float halfHeight = getHeight() * this.sizeFactor * 0.5f;
        float dx = x - this.centerX;
        float dy = y - this.centerY;
        switch (this.shape) {
            case 1:
                return dx * dx + dy * dy <= halfWidth * halfWidth;
            case 2:
                return Math.abs(dx) <= halfWidth && Math.abs(dy) <= halfHeight;
            default:
                return false;
        }
    }

    /**
     * A touch that no control captured counts as handled when it falls on this control.
     */
    public boolean handleTouch(float x, float y) {
        return contains(x, y);
    }

    /**
     * A toggle toggles and a button goes down; sticks and sliders follow onMove instead.
     */
    public void press() {
        // The toggle check runs first. A control matching neither check does nothing on press.
        if (this instanceof ToggleControl) {
            ((ToggleControl) this).toggle();
        } else if (this instanceof BasicControl) {
            setToggled(true);
        }
    }

    /**
     * A stick follows the pointer: the offset from the centre over its travel (image width times
     * scale, as drawn), kept within the unit circle.
     */
    public void onMove(float x, float y) {
        if (this instanceof JoystickControl) {
            JoystickControl stick = (JoystickControl) this;
            // Example: width 100, size 1 and scale 0.5 give a travel of 50, so a pointer 100 px
            // right of centre gives dx 2, which is clamped to (1, 0).
            float travel = getWidth() * this.sizeFactor * stick.scale;
            float dx = (x - this.centerX) / travel;
            float dy = (y - this.centerY) / travel;
            float length = (float) Math.hypot(dx, dy);
            // Only vectors longer than 1 are normalised, so small moves keep their magnitude.
            if (length > 1.0f) {
                dx /= length;
                dy /= length;
            }
            stick.positionX = dx;
            stick.positionY = dy;
            this.gamepadView.updateStick(stick);
        }
    }

    /**
     * Release resets through setToggled(false), which sends 0 for every key.
     */
    public void onRelease() {
        reset();
    }

    public void reset() {
        setToggled(false);
    }

    /**
     * Forgets the press without sending anything: a button holds nothing beyond its pointer;
     * sticks and sliders move back.
     */
    public void resetState() {
    }

    /**
     * Lets go of the control when the game state moves away from it.
     */
    public void deactivate() {
        this.pointerId = -1;
        resetState();
    }

    /**
     * Sends every key of the bindings as pressed or released. Stick directions whose switch case
     * the gamepad view flips (7, 8, 11, 12) press to -1.
     */
    public void setToggled(boolean pressed) {
        // When two bindings share a key, the later binding overwrites the earlier one's value.
        HashMap values = new HashMap();
        for (Object item : this.bindings) {
            InputBinding binding = (InputBinding) item;
            // The boxed type is unboxed and used as the index. Example: a case-7 binding puts -1.0
            // for each key when pressed and 0.0 when released.
            int bindingCase = BindingTypeSwitch.bindingTypeIndex[binding.type.intValue()];
            float on = bindingCase == 7 || bindingCase == 8 || bindingCase == 11 || bindingCase == 12 ? -1.0f : 1.0f;
            for (Object key : binding.keys) {
                values.put(key, pressed ? on : 0.0f);
            }
        }
        // With no view or no controller, the values are built but never sent. An empty bindings
        // list also sends nothing.
        GamepadManagerHolder controller = this.gamepadView == null ? null : this.gamepadView.controller;
        if (controller != null && !values.isEmpty()) {
            // Always gamepad index 0, the slot the touch controls share with the first physical
            // pad.
            controller.gamepadManager.uiHandler.sendValues(values, 0, null);
        }
    }
}
