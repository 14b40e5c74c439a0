/*
 * Holds one ControlPanel reference, fixed at construction, with no behavior.
 */
package app.webrtc.stats;

public final class ControlPanelHolder {
    public final ControlPanel controls;

    public ControlPanelHolder(ControlPanel controls) {
        this.controls = controls;
    }
}
