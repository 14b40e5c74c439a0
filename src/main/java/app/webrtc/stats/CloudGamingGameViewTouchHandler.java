/*
 * Routes each touch on the game view first to the on-screen virtual gamepad and, when no control
 * claims it, on to the stream. A control captures a pointer by storing its id in pointerId, where
 * -1 means free. It follows that pointer on moves and drops it on lift. Downs and moves make the
 * controls fully opaque, and a lift schedules a fade-out when the thread has a Looper. Unclaimed
 * touches are posted through the UI handler as TouchEventRunnable tasks, with state 1 for down or
 * move and 0 for lift.
 */
package app.webrtc.stats;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.neko.playables.NekoPlayableAdActivity;

public final class CloudGamingGameViewTouchHandler implements View.OnTouchListener {
    public final CloudGamingGameView gameView;
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        CloudGamingGamepadManager gamepadManager = this.gameView.gamepadManager;
        // The virtual gamepad path runs only when a gamepad manager with touch controls and a
        // control list exists; otherwise every event goes straight to the stream path below.
        if (gamepadManager != null && gamepadManager.touchControls != null) {
            VirtualGamepadView touchControls = gamepadManager.touchControls;
            // The manager's offsets shift view-local points into the controls' space; a touch at
            // (10, 20) with offsets (100, 50) is hit-tested at (110, 70).
            float left = gamepadManager.offsetX;
            float top = gamepadManager.offsetY;
            if (touchControls.elements != null) {
                // The action index names the pointer that went down or up; moves ignore it and
                // process every pointer in the event.
                int action = motionEvent.getActionMasked();
                int index = motionEvent.getActionIndex();
                int size =  motionEvent.getPointerCount();
                boolean consumedAny = false;
                // Each pointer is handled on its own and its result is folded into consumedAny, so
                // one claimed pointer keeps the whole event from the stream.
                for (int i = 0; i < size; i++) {
                    boolean consumedForPointer = false;
                    float x = motionEvent.getX(i) + left;
                    float y = motionEvent.getY(i) + top;
                    int id = motionEvent.getPointerId(i);
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            // fallthrough
                        case MotionEvent.ACTION_POINTER_DOWN:
                            // Only the pointer that just went down is matched; fingers already
                            // down keep their current controls.
                            if (index == i) {
                                // Capture the pointer on the first free control under it
                                for (int j = 0; j < touchControls.elements.size() && !consumedForPointer; ++j) {
                                    ControlBase control = (ControlBase) touchControls.elements.get(j);
                                    // Controls that already hold a pointer are skipped, so two
                                    // fingers never share a control, and ties go to the earliest
                                    // control in the list.
                                    if (control.pointerId == -1) {
                                        if (control.isActive() && control.contains(x, y)) {
                                            control.pointerId = id;
                                            control.press();
                                            consumedForPointer = true;
                                        }
                                    }
                                }
                                // If no control claims the point, VirtualGamepadView.dispatchTouch
                                // gets it, and its result decides whether this pointer counts as
                                // consumed.
                                if (!consumedForPointer) {
                                    consumedForPointer = VirtualGamepadView.dispatchTouch(touchControls, x, y);
                                }
                            }
                            // Every down, even one that falls through to the stream, restores full
                            // opacity and calls cancelPending, so a fade from an earlier lift does
                            // not fire while a finger is down.
                            touchControls.opacity = 1.0f;
                            touchControls.cancelPending();
                            break;
                        // Up, cancel and pointer-up; a cancel releases every pointer.
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_POINTER_UP:
                            if (index == i || action == MotionEvent.ACTION_CANCEL) {
                                // Release the control that tracks this pointer
                                for (int j = 0; j < touchControls.elements.size() && !consumedForPointer; j++) {
                                    ControlBase control = (ControlBase) touchControls.elements.get(j);
                                    // Release matches by pointer id, not position, so a finger
                                    // that slid off its control still releases that control.
                                    if (control.pointerId != -1 && id == control.pointerId) {
                                        if (control.isActive()) {
                                            // pointerId is reset to -1 before onRelease, so the
                                            // control is free for the next touch.
                                            control.pointerId = -1;
                                            control.onRelease();
                                            consumedForPointer = true;
                                        }
                                    }
                                }
                                if (!consumedForPointer) {
                                    consumedForPointer = VirtualGamepadView.dispatchTouch(touchControls, x, y);
                                }
                            }
                            touchControls.cancelPending();
                            Looper looper = Looper.myLooper();
                            // Without a Looper on the current thread no fade is posted, and
                            // touchControls.handler keeps its earlier value.
                            if (looper != null) {
                                // Fade the controls out after 5 seconds without touches
                                (touchControls.handler = new Handler(looper)).postDelayed(new FadeOutRunnable(touchControls), 5000L);
                            }
                            break;
                        // Moves first feed the control that already owns the pointer; a pointer
                        // owning nothing can capture a free, active control it slides onto, so
                        // dragging onto a button presses it.
                        case MotionEvent.ACTION_MOVE:
                            for (int j = 0; j < touchControls.elements.size() && !consumedForPointer; j++) {
                                ControlBase control = (ControlBase) touchControls.elements.get(j);
                                if (control.pointerId != -1 && id == control.pointerId) {
                                    if (control.isActive()) {
                                        control.onMove(x, y);
                                        consumedForPointer = true;
                                    }
                                }
                            }
                            if (!consumedForPointer) {
                                for (int j = 0; j < touchControls.elements.size() && !consumedForPointer; j++) {
                                    ControlBase control = (ControlBase) touchControls.elements.get(j);
                                    if (control.pointerId == -1 && control.isActive()) {
                                        if (control.contains(x, y)) {
                                            control.pointerId = id;
                                            control.press();
                                            consumedForPointer = true;
                                        }
                                    }
                                }
                                if (!consumedForPointer) {
                                    consumedForPointer = VirtualGamepadView.dispatchTouch(touchControls, x, y);
                                }
                            }
                            touchControls.opacity = 1.0f;
                            touchControls.cancelPending();
                            break;
                        default:
                            break;
                    }
                    consumedAny |= consumedForPointer;
                }
                // Only an event that no pointer claimed reaches the stream path; a claimed event
                // returns true here.
                if (consumedAny) {
                    return true;
                }
            }

        }
        UIHandler uiHandler = this.gameView.uiHandler;
        GameViewInitializer initializer = this.gameView.initializer;
        int action = motionEvent.getActionMasked();
        int index = motionEvent.getActionIndex();
        int size = motionEvent.getPointerCount();
        for (int i = 0; i < size; i++) {
            // Coordinates are divided by the view size before sending, so a touch at (540, 960) on
            // a 1080 by 1920 view is sent as (0.5, 0.5).
            float relX = motionEvent.getX(i) / (float) view.getWidth();
            float relY = motionEvent.getY(i) / (float) view.getHeight();
            int pointerId = motionEvent.getPointerId(i);
            switch (action) {
                // Unknown actions are logged, once for each pointer in the event, and nothing is
                // sent for them.
                default:
                    Logger.warn("CloudGamingInputManagement",
                            "Received an unknown motion event action: %d",
                            new Object[]{motionEvent.getActionMasked()});
                    break;
                // Lifting a pointer sends state 0 for that pointer only; a cancel lifts every
                // pointer.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_POINTER_UP:
                    if (index == i || action == MotionEvent.ACTION_CANCEL) {
                        uiHandler.post(new TouchEventRunnable(uiHandler, relX, relY, 0, pointerId));
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    // For a down, the other pointers are skipped; the pointer that went down falls
                    // through and is sent with state 1, like a move.
                    if (index != i) {
                        break;
                    }
                    // fallthrough
                case MotionEvent.ACTION_MOVE:
                    // A move sends every pointer in the event, including ones that did not change
                    // position.
                    uiHandler.post(new TouchEventRunnable(uiHandler, relX, relY, 1, pointerId));
                    break;
            }
        }
        // Any initializer other than a cloud gaming session must be a PlayableAdSession here, or the cast
        // throws.
        if (!(initializer instanceof CloudGamingPlayableSession)) {
            NekoPlayableAdActivity.A05(((PlayableAdSession) initializer).host.activity);
        }
        // Once the stream path runs, the event is always reported as consumed.
        return true;
    }

    public CloudGamingGameViewTouchHandler(CloudGamingGameView gameView) {
        this.gameView = gameView;
    }
}
