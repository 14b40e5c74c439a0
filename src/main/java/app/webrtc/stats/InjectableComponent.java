/*
 * Base class that forwards every getInstance lookup to the wrapped injector, so a subclass
 * resolves ids exactly as that injector does.
 */
package app.webrtc.stats;

/**
 * A component that resolves bindings through the injector it wraps.
 */
public abstract class InjectableComponent implements Injector {
    public final Injector injector;

    public InjectableComponent(Injector injector) {
        this.injector = injector;
    }

    @Override
    public Object getInstance(int id) {
        return injector.getInstance(id);
    }
}
