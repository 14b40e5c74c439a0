/*
 * Immutable holder of the analytics provider and a service cache; the test builds it with a
 * provider for id 66793 and an AppContext of 4 slots.
 */
package app.webrtc.stats;

/**
 * What session negotiation needs (id 188418): the analytics logger and a service cache for the
 * request, the sign-in, the context and the config.
 */
public final class ServiceContext {
    public final LazyProvider analyticsProvider;
    public final AppContext services;

    public ServiceContext(LazyProvider analyticsProvider, AppContext services) {
        this.analyticsProvider = analyticsProvider;
        this.services = services;
    }
}
