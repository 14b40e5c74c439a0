/*
 * Injectable component for the input code; it adds nothing beyond the base constructor.
 */
package app.webrtc.stats;

public final class CloudGamingInputContext extends InjectableComponent {
    public CloudGamingInputContext(Injector injector) {
        super(injector);
    }
}
