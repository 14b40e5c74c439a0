/*
 * Control that can latch on and off. toggle flips the state, cancels any pending timer and, when
 * the delay is nonzero, schedules a ToggleTimerTask; a control that is not toggleable is simply
 * set on. reset cancels timers and reapplies the current state, or clears it when the control is
 * not toggleable.
 */
package app.webrtc.stats;

import android.os.Handler;
import android.os.Looper;

public abstract class ToggleControl extends ControlBase {
    public boolean toggleable;
    public boolean toggled;
    public float delaySeconds;
    public int mode;
    public Handler handler;

    public ToggleControl(ControlConfig baseConfig) {
        super(baseConfig);
        this.toggled = false;
        this.handler = null;
        this.toggleable = baseConfig.toggleable;
        this.delaySeconds = baseConfig.delaySeconds;
        this.mode = baseConfig.mode;
    }

    @Override
    public void reset() {
        boolean pressed;
        if (this.toggleable) {
            Handler currentHandler = this.handler;
            if (currentHandler != null) {
                currentHandler.removeCallbacksAndMessages(null);
            }
            pressed = this.toggled;
        } else {
            pressed = false;
        }
        setToggled(pressed);
    }

    public final void toggle() {
        if (this.toggleable) {
            this.setToggled(!this.toggled);
            Handler currentHandler = this.handler;
            if (currentHandler != null) {
                currentHandler.removeCallbacksAndMessages(null);
            }

            // The handler binds to the calling thread's looper; on a thread without a looper, no
            // timer is scheduled and the second flip is skipped.
            Looper looper = Looper.myLooper();
            if (looper != null) {
                Handler newHandler = new Handler(looper);
                this.handler = newHandler;
                if (this.delaySeconds != 0.0F) {
                    // Seconds become milliseconds: 0.5 gives 500.
                    newHandler.postDelayed(new ToggleTimerTask(this), (long) (this.delaySeconds * 1000.0F));
                } else if (this.pointerId != -1) {
                    this.toggled = !this.toggled;
                    this.setToggled(this.toggled);
                }
            }
        } else {
            this.setToggled(true);
        }
    }
}
