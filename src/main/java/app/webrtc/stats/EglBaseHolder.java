/*
 * A mutable wrapper, so every user of the holder sees the same current EglBase.
 */
package app.webrtc.stats;

import org.webrtc.EglBase;

/**
 * The shared EglBase (id 188433); emptied once released.
 */
public final class EglBaseHolder {
    public EglBase eglBase;

    public EglBaseHolder(EglBase eglBase) {
        this.eglBase = eglBase;
    }
}
