/*
 * A ChannelHost subtype with no fields of its own. The start builds one beside a plain
 * ChannelHost.
 */
package app.webrtc.stats;

import android.os.Handler;

/**
 * What a StatusChannel is built from: the same injector and handler as a ChannelHost.
 */
public final class ChannelFactory extends ChannelHost {
    public ChannelFactory(Injector injector, Handler handler) {
        super(injector, handler);
    }
}
