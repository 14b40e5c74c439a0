/*
 * Plain mutable flags with no logic; both start false.
 */
package app.webrtc.stats;

/**
 * Whether the on-screen sticks' movement is tracked, and whether a stick is off centre.
 */
public final class StickState {
    public boolean trackingMovement;
    public boolean moving;
}
