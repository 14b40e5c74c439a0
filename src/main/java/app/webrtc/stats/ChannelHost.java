/*
 * Pairs the injector, which goes to InjectableComponent, with a final handler. The start gives
 * both hosts the main-thread handler.
 */
package app.webrtc.stats;

import android.os.Handler;

/**
 * What a GameChannel (and, as ChannelFactory, a StatusChannel) is built from: the injector for
 * its services and the handler its tasks run on.
 */
public class ChannelHost extends InjectableComponent {
    public final Handler handler;

    public ChannelHost(Injector injector, Handler handler) {
        super(injector);
        this.handler = handler;
    }
}
