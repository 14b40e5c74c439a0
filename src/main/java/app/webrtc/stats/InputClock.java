/*
 * Reads System.currentTimeMillis, which can jump if the system clock is changed.
 */
package app.webrtc.stats;

/**
 * Time in ms on the clock that input lines are stamped with (wall clock), so a frame's arrival
 * and the inputs it shows can be subtracted.
 */
public final class InputClock {
    public long now() {
        return System.currentTimeMillis();
    }
}
