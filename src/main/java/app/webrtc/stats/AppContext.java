/*
 * A fixed-size slot array paired with the injector that fills it. The slot count is set once at
 * construction and never grows.
 */
package app.webrtc.stats;

/**
 * A holder's service cache: slot i keeps the object that ServiceLocator resolved for it through
 * the injector.
 */
public final class AppContext {
    public final Object[] slots;
    public final Injector injector;

    public AppContext(int n, Injector injector) {
        this.slots = new Object[n];
        this.injector = injector;
    }
}
