/*
 * Builds a LazyProvider from a binding id and the injector it resolves through.
 */
package app.webrtc.stats;

/**
 * Makes providers that resolve one binding on first use.
 */
public final class ProviderFactory {
    public static LazyProvider create(int id, Injector injector) {
        return new LazyProvider(id, injector);
    }
}
