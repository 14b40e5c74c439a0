/*
 * Flips toggled, then hands the new state to setToggled; running it twice restores the starting
 * state.
 */
package app.webrtc.stats;

/**
 * Runs when a toggle has been held for its delay: the toggled state flips and is sent.
 */
public final class ToggleTimerTask implements Runnable {
    public final ToggleControl control;

    public ToggleTimerTask(ToggleControl control) {
        this.control = control;
    }

    @Override
    public void run() {
        this.control.toggled = !this.control.toggled;
        this.control.setToggled(this.control.toggled);
    }
}
