/*
 * Memoizing wrapper around one Injector lookup.
 */
package app.webrtc.stats;

/**
 * Resolves the object bound to id on the first get() and keeps it.
 */
public final class LazyProvider {
    public final int id;
    public final Injector injector;
    private Object instance;

    public LazyProvider(int id, Injector injector) {
        this.id = id;
        this.injector = injector;
    }

    public synchronized Object get() {
        // synchronized keeps two threads from both resolving; a null result is not kept, so the
        // lookup repeats on the next get.
        if (instance == null) {
            instance = injector.getInstance(id);
        }
        return instance;
    }
}
