/*
 * Self-rescheduling fade of the gamepad view's opacity, posted to the view's handler.
 */
package app.webrtc.stats;

/**
 * Fades the on-screen controls after a while without touches, one step per frame down to a
 * faint 0.3; a new touch cancels it through the view's handler.
 */
public final class FadeOutRunnable implements Runnable {
    public final VirtualGamepadView view;

    public FadeOutRunnable(VirtualGamepadView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // Math.max clamps the last step, so opacity never drops below 0.3; starting from 1.0, the
        // fade takes about seven frames of 16 ms.
        this.view.opacity = Math.max(0.3f, this.view.opacity - 0.1f);
        this.view.invalidate();
        // Stops once 0.3 is reached or the view has no handler.
        if (this.view.opacity > 0.3f && this.view.handler != null) {
            this.view.handler.postDelayed(this, 16L);
        }
    }
}
