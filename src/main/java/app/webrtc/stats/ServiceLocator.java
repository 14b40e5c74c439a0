/*
 * Fills a cache slot from the context's injector while holding the context's lock, so concurrent
 * callers get one instance per slot.
 */
package app.webrtc.stats;

/**
 * Looks up services: the object bound to id, cached in a slot of the caller's AppContext.
 */
public final class ServiceLocator {
    public static Object get(int slot, int id, AppContext context) {
        synchronized (context) {
            // A binding that resolves to null leaves the slot empty, so it is asked for again on
            // every call.
            if (context.slots[slot] == null) {
                context.slots[slot] = context.injector.getInstance(id);
            }
            return context.slots[slot];
        }
    }
}
