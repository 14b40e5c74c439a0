/*
 * Bundles a service context with a provider for the analytics logger; the logger is fetched with
 * get() only when a latency trial is reported.
 */
package app.webrtc.stats;

public final class MeasureLatencyDependencies {
    public AppContext injector;

    public static final MeasureLatencyDependencies create(Injector injector) {
        return new MeasureLatencyDependencies(injector);
    }

    public MeasureLatencyDependencies(Injector injector) {
        this.injector = new AppContext(1, injector);
        this.analyticsLogger = ProviderFactory.create(66793, injector);
    }

    public final LazyProvider analyticsLogger;
}
