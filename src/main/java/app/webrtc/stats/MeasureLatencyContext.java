/*
 * Injectable component handed to the latency drawer; it adds nothing beyond the base constructor.
 */
package app.webrtc.stats;

public final class MeasureLatencyContext extends InjectableComponent {
    public MeasureLatencyContext(Injector injector) {
        super(injector);
    }
}
