/*
 * Created empty by the start activity and then filled field by field. The constructor hands the
 * registry the dispatcher, so both hold one instance.
 */
package app.webrtc.stats;

/**
 * One game session's shared state: the peer session, the data channels, the services, and where
 * its events and errors go. The start assigns everything but channels, eventDispatcher and
 * errorHandler.
 */
public final class Connection {
    public PeerSession session;
    /**
     * The start assigns the same object here as to session.
     */
    public PeerSession gameSession;
    public AppContext services;
    public AppContext statsThrottleKey;
    public AspectConfig aspectConfig;
    public GameViewInitializer viewInitializer;
    /**
     * Final and created here, so it exists before the start passes connection.eventDispatcher to
     * the peer session.
     */
    public final EventDispatcher eventDispatcher = new EventDispatcher();
    public final ChannelRegistry channels = new ChannelRegistry();
    /** Hands a failure to the view initializer: error overlay, then the session closes. */
    public final ErrorHandler errorHandler = t -> viewInitializer.handleError(
            t instanceof Exception ? (Exception) t : new WebrtcException(t.toString(), t));

    public Connection() {
        channels.eventDispatcher = eventDispatcher;
    }
}
