/*
 * Boxed int constants shared as markers and codes, plus a helper that builds an enum's value
 * table.
 */
package app.webrtc.stats;

/**
 * Int-valued constants passed as boxed Integers: timing markers, the IME text type (VALUE, 0, which
 * also stands for "no HTTP status"), and the value table of an int-valued enum.
 */
public final class NoValue {
    public static final Integer VALUE = 0;
    public static final Integer NEGOTIATE_START = 1;
    public static final Integer NEGOTIATE_END = 2;
    public static final Integer GAME_READY_MARK = 3;
    public static final Integer CLICK_LATENCY = 4;

    /** The values 0..count-1 of an int-valued enum of count constants. */
    public static Integer[] values(int count) {
        // values(3) gives {0, 1, 2}; a count of 0 gives an empty array, and a negative count
        // throws NegativeArraySizeException.
        Integer[] values = new Integer[count];
        for (int i = 0; i < count; i++) {
            values[i] = i;
        }
        return values;
    }
}
