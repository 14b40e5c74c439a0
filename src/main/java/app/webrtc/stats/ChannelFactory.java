package app.webrtc.stats;

import android.os.Handler;

/**
 * What a StatusChannel is built from: the injector for its services and the handler its ping task
 * runs on.
 */
public final class ChannelFactory extends InjectableComponent {
    public final Handler handler;

    public ChannelFactory(Injector injector, Handler handler) {
        super(injector);
        this.handler = handler;
    }
}
