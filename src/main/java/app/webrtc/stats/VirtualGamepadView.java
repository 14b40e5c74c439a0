/*
 * Draws a set of on-screen gamepad controls on a SurfaceView and turns their positions into named
 * input values. Touches go through dispatchTouch to the first visible control in touchElements
 * that accepts them. onDraw paints every visible entry of elements, with separate geometry for
 * joysticks, sliders and plain icons. updateStick and updateTrigger repaint and then build a map
 * of names such as ThumbLX or R2 to float values, sending it through the controller's gamepad
 * manager UI handler. Both methods send nothing while controller is null. cancelPending clears the
 * queued work of the shared handler when the view leaves the window.
 */
package app.webrtc.stats;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Surface that draws the on-screen gamepad controls and forwards their values to the gamepad
 * manager's input handler.
 */
public class VirtualGamepadView extends SurfaceView {
    public static final HashMap keyNameMap = new KeyNameMap();
    /**
     * Stays null until assigned. While it is null, updateStick and updateTrigger still repaint but
     * send no values.
     */
    public GamepadManagerHolder controller = null;
    public GamepadTouchListener touchListener = null;
    /**
     * Painted in list order by onDraw, so a later control is drawn over an earlier one.
     */
    public ArrayList elements = new ArrayList();
    /**
     * Hit-tested in list order by dispatchTouch, so when controls overlap, the earlier visible one
     * gets the touch.
     */
    public ArrayList touchElements = new ArrayList();
    public String currentState = "none";
    public Handler handler = null;
    public float opacity = 1.0f;
    public float deadZone = 0.15f;
    public Vibrator vibrator = null;
    public Sensor sensor = null;
    /**
     * Holds the trackingMovement and moving flags read and set by updateStick.
     */
    public StickState stickState = new StickState();
    public WindowManager windowManager = null;
    /**
     * onDraw paints nothing until this is true and the view is enabled.
     */
    public boolean drawing = false;
    /**
     * Used only by logImage. While it is null, image events are dropped.
     */
    public EventLogger analytics = null;
    public String pageId = "";
    public String sourceId = "";

    /**
     * Stops at the first visible control whose handleTouch returns true and returns true. It
     * returns false if no control accepts the touch or the list is null. Hidden controls are
     * skipped without being asked.
     */
    public static final boolean dispatchTouch(VirtualGamepadView virtualGamepadView, float x, float y) {
        boolean handled = false;
        if (virtualGamepadView.touchElements != null) {
            for (int i = 0; !handled && i < virtualGamepadView.touchElements.size(); i++) {
                ControlBase controlBase = (ControlBase) virtualGamepadView.touchElements.get(i);
                if (controlBase.isVisible()) {
                    handled = controlBase.handleTouch(x, y);
                }
            }
        }
        return handled;
    }

    /**
     * Expects the colour as RRGGBBAA without a leading '#'. For example, "FF000080" becomes
     * "#80FF0000", which is red at about half alpha. Input that parseColor rejects yields the
     * fallback colour, but a string shorter than six characters fails in substring, which this
     * catch does not handle.
     */
    public static int parseHexColor(String rgba) {
        try {
            // Moves the trailing alpha byte to the front, as Color.parseColor expects #AARRGGBB
            return Color.parseColor("#" + rgba.substring(6) + rgba.substring(0, 6));
        } catch (IllegalArgumentException e) {
            Logger.error("VirtualGamepadView", "Error parsing color", e);
            return ThemeColor.FALLBACK.lightModeFallBackColorInt;
        }
    }

    /**
     * Passing a null token removes every pending callback and message on the handler. The field is
     * then dropped, so a second call skips this part but still requests a redraw.
     */
    public final void cancelPending() {
        Handler handler = this.handler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
        invalidate();
    }

    /**
     * The map is built on every call but is sent only if analytics has been set. It is tagged with
     * the current pageId and sourceId.
     */
    public final void logImage(String localPath, String url) {
        AbstractMap hashMap = new HashMap();
        hashMap.put("image_local_path", localPath);
        hashMap.put("image_url", url);
        EventLogger eventLogger = this.analytics;
        if (eventLogger != null) {
            eventLogger.logEvent(SessionEventType.GAMEPAD_IMAGE, this.pageId, this.sourceId, null, hashMap, null);
        }
    }

    @Override // android.view.View
    public final void onDetachedFromWindow() {
        // The token returned by begin is handed to end so the two markers are paired.
        int traceToken = ProfileMarkers.begin(-426025385);
        super.onDetachedFromWindow();
        // Runs after the superclass detach so that callbacks queued earlier do not fire for a view
        // that is no longer attached.
        cancelPending();
        ProfileMarkers.end(-1506413182, traceToken);
    }

    public VirtualGamepadView(Context context) {
        super(context);
    }

    public VirtualGamepadView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public VirtualGamepadView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // SliderControl is tested before JoystickControl, and any other control is drawn as a
        // single icon centred on its centre point. Each drawn control gets its own Paint, tinted
        // with SRC_IN or MULTIPLY according to its solidTint flag.
        if (this.elements != null && this.drawing && isEnabled()) {
            Iterator it = this.elements.iterator();
            while (it.hasNext()) {
                ControlBase controlBase = (ControlBase) it.next();
                if (!(controlBase instanceof SliderControl)) {
                    if (controlBase instanceof JoystickControl) {
                        JoystickControl joystickControl = (JoystickControl) controlBase;
                        if (joystickControl.icon != null && joystickControl.isVisible()) {
                            int tint = joystickControl.getTintColor();
                            // Anti-aliasing combined with bitmap filtering
                            // smooths the scaled icons. SRC_IN paints the tint through the icon's
                            // alpha, while MULTIPLY darkens the icon's own colours.
                            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                            PorterDuff.Mode mode = joystickControl.solidTint ? PorterDuff.Mode.SRC_IN : PorterDuff.Mode.MULTIPLY;
                            paint.setColorFilter(new PorterDuffColorFilter(tint, mode));
                            float iconWidth = joystickControl.getWidth() * joystickControl.sizeFactor;
                            float iconHeight = joystickControl.getHeight() * joystickControl.sizeFactor;
                            // The base is drawn at twice the knob's size
                            float baseWidth = iconWidth * 2.0f;
                            float baseHeight = iconHeight * 2.0f;
                            Bitmap background = joystickControl.background;
                            if (background != null) {
                                // The base is centred on the control. For example, a 100 px wide
                                // icon with sizeFactor 1 gives a 200 px base whose left edge is at
                                // centerX - 100.
                                int left = (int) (joystickControl.centerX - (baseWidth * 0.5f));
                                int top = (int) (joystickControl.centerY - (baseHeight * 0.5f));
                                int right = (int) (left + baseWidth);
                                int bottom = (int) (top + baseHeight);
                                int srcWidth = (int) (background != null ? background.getWidth() : 300.0f);
                                float srcHeight = joystickControl.background != null ? joystickControl.background.getHeight() : 300.0f;
                                canvas.drawBitmap(joystickControl.background, new Rect(0, 0, srcWidth, (int) srcHeight), new Rect(left, top, right, bottom), paint);
                            }
                            // The knob is offset from the centre by its position times half the
                            // base width, scaled by the control's scale. With a 200 px base, scale
                            // 0.5 and positionX 1, the knob moves 50 px right. The base width sets
                            // the travel on both axes.
                            float travel = baseWidth * 0.5f * joystickControl.scale;
                            float knobWidth = joystickControl.getWidth() * joystickControl.sizeFactor;
                            float knobHeight = joystickControl.getHeight() * joystickControl.sizeFactor;
                            float knobX = joystickControl.centerX + (joystickControl.positionX * travel);
                            float knobY = joystickControl.centerY + (joystickControl.positionY * travel);
                            int left = (int) (knobX - (knobWidth * 0.5f));
                            int top = (int) (knobY - (knobHeight * 0.5f));
                            // The source rectangle is the top-left getWidth by getHeight area of
                            // the icon bitmap, not the bitmap's own size. The destination is that
                            // size times sizeFactor, centred on the offset knob position.
                            canvas.drawBitmap(joystickControl.icon, new Rect(0, 0, (int) joystickControl.getWidth(), (int) joystickControl.getHeight()), new Rect(left, top, (int) (left + knobWidth), (int) (top + knobHeight)), paint);
                        }
                    } else if (controlBase.icon != null && controlBase.isVisible()) {
                        int tint = controlBase.getTintColor();
                        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                        PorterDuff.Mode mode = controlBase.solidTint ? PorterDuff.Mode.SRC_IN : PorterDuff.Mode.MULTIPLY;
                        paint.setColorFilter(new PorterDuffColorFilter(tint, mode));
                        float width = controlBase.getWidth() * controlBase.sizeFactor;
                        float height = controlBase.getHeight() * controlBase.sizeFactor;
                        int left = (int) (controlBase.centerX - (width * 0.5f));
                        int top = (int) (controlBase.centerY - (height * 0.5f));
                        Rect rect = new Rect(0, 0, (int) controlBase.getWidth(), (int) controlBase.getHeight());
                        // The source is again the control's own width and height, scaled by
                        // sizeFactor and centred on centerX and centerY.
                        canvas.drawBitmap(controlBase.icon, rect, new Rect(left, top, (int) (left + width), (int) (top + height)), paint);
                    }
                } else {
                    SliderControl sliderControl = (SliderControl) controlBase;
                    if (sliderControl.icon != null && sliderControl.isVisible()) {
                        int tint = sliderControl.getTintColor();
                        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                        PorterDuff.Mode mode = sliderControl.solidTint ? PorterDuff.Mode.SRC_IN : PorterDuff.Mode.MULTIPLY;
                        paint.setColorFilter(new PorterDuffColorFilter(tint, mode));
                        float width = sliderControl.getWidth() * sliderControl.sizeFactor;
                        float height = sliderControl.getHeight() * sliderControl.sizeFactor;
                        if (sliderControl.track != null) {
                            // Both track sides start at 40% of the scaled knob size. Then the side
                            // along the slider's direction is replaced by the full travel: the
                            // height for orientation cases 1 and 2, the width otherwise.
                            float trackWidth = width * 0.4f;
                            float trackHeight = height * 0.4f;
                            switch (OrientationSwitch.orientationIndex[sliderControl.orientation.intValue()]) {
                                case 1:
                                case 2:
                                    trackHeight = SliderControl.getTravel(sliderControl);
                                    break;
                                default:
                                    trackWidth = SliderControl.getTravel(sliderControl);
                                    break;
                            }
                            int left = (int) (sliderControl.centerX - (trackWidth * 0.5f));
                            int top = (int) (sliderControl.centerY - (trackHeight * 0.5f));
                            int right = (int) (left + trackWidth);
                            int bottom = (int) (top + trackHeight);
                            int srcWidth = (int) (sliderControl.track != null ? sliderControl.track.getWidth() : 0.0f);
                            float srcHeight = sliderControl.track != null ? sliderControl.track.getHeight() : 0.0f;
                            Rect source = new Rect(0, 0, srcWidth, (int) srcHeight);
                            Rect target = new Rect(left, top, right, bottom);
                            canvas.drawBitmap(sliderControl.track, source, target, paint);
                        }
                        // The knob moves value times half the travel along the same axis the track
                        // was stretched on. For example, a 200 px travel gives halfTravel 100, so
                        // value 0.5 places the knob 50 px from the centre.
                        float halfTravel = SliderControl.getTravel(sliderControl) * 0.5f;
                        float knobWidth = sliderControl.getWidth() * sliderControl.sizeFactor;
                        float knobHeight = sliderControl.getHeight() * sliderControl.sizeFactor;
                        float knobX = sliderControl.centerX;
                        float knobY = sliderControl.centerY;
                        switch (OrientationSwitch.orientationIndex[sliderControl.orientation.intValue()]) {
                            case 1:
                            case 2:
                                knobY += sliderControl.value * halfTravel;
                                break;
                            default:
                                knobX += sliderControl.value * halfTravel;
                                break;
                        }
                        int left = (int) (knobX - (knobWidth * 0.5f));
                        int top = (int) (knobY - (knobHeight * 0.5f));
                        int right = (int) (left + knobWidth);
                        int bottom = (int) (top + knobHeight);
                        Rect source = new Rect(0, 0, (int) sliderControl.getWidth(), (int) sliderControl.getHeight());
                        canvas.drawBitmap(sliderControl.icon, source, new Rect(left, top, right, bottom), paint);
                    }
                }
            }
        }
    }

    /**
     * The view is repainted on every call, even when nothing is sent.
     */
    public final void updateStick(JoystickControl joystickControl) {
        invalidate();
        StickState state = this.stickState;
        // When movement tracking is on, a stick at exactly (0, 0) clears moving and returns
        // without sending. Any other position sets moving and continues. With tracking off, the
        // centred position is sent like any other.
        if (state.trackingMovement) {
            if (joystickControl.positionX != 0.0f || joystickControl.positionY != 0.0f) {
                state.moving = true;
            } else {
                state.moving = false;
                return;
            }
        }
        GamepadManagerHolder gamepadManagerHolder = this.controller;
        if (gamepadManagerHolder != null) {
            UIHandler inputHandler = gamepadManagerHolder.gamepadManager.uiHandler;
            HashMap hashMap = new HashMap();
            float x = joystickControl.positionX;
            float y = joystickControl.positionY;
            ArrayList bindings = joystickControl.bindings;
            if (bindings != null) {
                Iterator it = bindings.iterator();
                while (it.hasNext()) {
                    InputBinding binding = (InputBinding) it.next();
                    if (binding != null) {
                        // Only binding cases 4 and 5 send values, as left or right thumb X and Y.
                        // If both appear, both sticks get the same position, and a repeated case
                        // overwrites the earlier entry.
                        switch (BindingTypeSwitch.bindingTypeIndex[binding.type.intValue()]) {
                            case 4:
                                hashMap.put("ThumbLX", Float.valueOf(x));
                                hashMap.put("ThumbLY", Float.valueOf(y));
                                continue;
                            case 5:
                                hashMap.put("ThumbRX", Float.valueOf(x));
                                hashMap.put("ThumbRY", Float.valueOf(y));
                                continue;
                            default:
                                continue;
                        }
                    }
                }
            }
            // An empty map, from no bindings or only unhandled ones, sends nothing.
            if (!hashMap.isEmpty()) {
                inputHandler.sendValues(hashMap, 0, null);
            }
        }
    }

    /**
     * Like updateStick, this repaints on every call. It always sends while a controller is set and
     * a binding writes something, because there is no movement check.
     */
    public final void updateTrigger(SliderControl sliderControl) {
        invalidate();
        GamepadManagerHolder gamepadManagerHolder = this.controller;
        if (gamepadManagerHolder != null) {
            UIHandler inputHandler = gamepadManagerHolder.gamepadManager.uiHandler;
            HashMap hashMap = new HashMap();
            ArrayList bindings = sliderControl.bindings;
            if (bindings != null) {
                // Only the first two bindings are read; any further entries are ignored.
                int min = Math.min(bindings.size(), 2);
                float value;
                // Orientation cases 2 and 3 keep the slider value's sign, and every other
                // orientation negates it.
                switch (OrientationSwitch.orientationIndex[sliderControl.orientation.intValue()]) {
                    case 2:
                    case 3:
                        value = sliderControl.value;
                        break;
                    default:
                        value = -sliderControl.value;
                        break;
                }
                if (sliderControl.unipolar) {
                    // Moves the range -1..1 onto 0..1. For example, -0.2 becomes 0.4 and -1
                    // becomes 0, so a unipolar slider never fires the second binding unless the
                    // value falls below -1.
                    value = (value + 1.0f) * 0.5f;
                }
                // The first binding receives positive values, the second negative ones
                for (int i = 0; i < min; i++) {
                    float pressed = 0.0f;
                    // The first binding fires only for a positive value and the second only for a
                    // negative one. The amount each receives is therefore positive. A binding that
                    // does not fire is released: its keys get 0 unless the other binding set them.
                    if (i == 0 ? value > 0.0f : i == 1 && value < 0.0f) {
                        InputBinding binding = (InputBinding) bindings.get(i);
                        if (binding != null) {
                            switch (BindingTypeSwitch.bindingTypeIndex[binding.type.intValue()]) {
                                case 1: {
                                    // For case 1 the keys count as pressed only past half travel.
                                    // Value 0.7 on the first binding gives 1, and value -0.3 on
                                    // the second gives an amount of 0.3, so its keys get 0.
                                    float amount = i == 1 ? -value : value;
                                    if (amount > 0.5d) {
                                        pressed = 1.0f;
                                    }
                                    Iterator it = binding.keys.iterator();
                                    while (it.hasNext()) {
                                        hashMap.put(it.next(), Float.valueOf(pressed));
                                    }
                                    break;
                                }
                                case 2:
                                    // The expression i == 1 ? -value : value always yields a
                                    // positive amount for the binding that fires, while i == 0 ?
                                    // -value : value always yields a negative one. So cases 6, 9,
                                    // 10 and 13 push their axis positive, and cases 7, 8, 11 and
                                    // 12 push it negative.
                                    hashMap.put("L2", Float.valueOf(i == 1 ? -value : value));
                                    break;
                                case 3:
                                    hashMap.put("R2", Float.valueOf(i == 1 ? -value : value));
                                    break;
                                case 6:
                                    hashMap.put("ThumbLX", Float.valueOf(i == 1 ? -value : value));
                                    break;
                                case 7:
                                    hashMap.put("ThumbLX", Float.valueOf(i == 0 ? -value : value));
                                    break;
                                case 8:
                                    hashMap.put("ThumbLY", Float.valueOf(i == 0 ? -value : value));
                                    break;
                                case 9:
                                    hashMap.put("ThumbLY", Float.valueOf(i == 1 ? -value : value));
                                    break;
                                case 10:
                                    hashMap.put("ThumbRX", Float.valueOf(i == 1 ? -value : value));
                                    break;
                                case 11:
                                    hashMap.put("ThumbRX", Float.valueOf(i == 0 ? -value : value));
                                    break;
                                case 12:
                                    hashMap.put("ThumbRY", Float.valueOf(i == 0 ? -value : value));
                                    break;
                                case 13:
                                    hashMap.put("ThumbRY", Float.valueOf(i == 1 ? -value : value));
                                    break;
                                default:
                                    break;
                            }
                        }
                    } else if (bindings.get(i) != null) {
                        // putIfAbsent lets the binding that fired keep its value whatever the loop
                        // order: binding 0 is written first and is not overwritten, and binding
                        // 1's later put replaces a 0 left by binding 0. Only the keys list is
                        // released, so axis names such as L2 or ThumbLX are not reset here.
                        for (Object key : ((InputBinding) bindings.get(i)).keys) {
                            hashMap.putIfAbsent(key, 0.0f);
                        }
                    }
                }
            }
            // Nothing is sent when both bindings are null or their types are unhandled and they
            // have no keys to release.
            if (!hashMap.isEmpty()) {
                inputHandler.sendValues(hashMap, 0, null);
            }
        }
    }
}
