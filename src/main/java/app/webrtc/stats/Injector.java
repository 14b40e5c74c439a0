/*
 * Single-method lookup from an int id to a bound object, used by LazyProvider and
 * InjectableComponent.
 */
package app.webrtc.stats;

/**
 * The binding lookup: the object bound to a service id.
 */
public interface Injector {
    Object getInstance(int id);
}
