package app.webrtc.stats;

import android.os.Handler;

/**
 * What a GameChannel is built from: the injector for its services and the handler its tick and
 * timeout tasks run on.
 */
public final class ChannelHost extends InjectableComponent {
    public final Handler handler;

    public ChannelHost(Injector injector, Handler handler) {
        super(injector);
        this.handler = handler;
    }
}
