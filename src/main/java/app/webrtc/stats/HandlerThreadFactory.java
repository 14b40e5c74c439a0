/*
 * Creates unstarted named HandlerThreads; call start before getLooper, which returns null until
 * then.
 */
package app.webrtc.stats;

import android.os.HandlerThread;

/**
 * Makes named worker threads with a looper (id 8467); the caller starts them.
 */
public final class HandlerThreadFactory {
    public HandlerThread createHandlerThread(String name) {
        return new HandlerThread(name);
    }
}
