/*
 * Adds no behaviour of its own; everything comes from InjectableComponent.
 */
package app.webrtc.stats;

/**
 * Injectable component of a WebrtcConnection that only forwards the injector to its base class.
 */
public final class RtcSessionHelper extends InjectableComponent {
    public RtcSessionHelper(Injector injector) {
        super(injector);
    }
}
