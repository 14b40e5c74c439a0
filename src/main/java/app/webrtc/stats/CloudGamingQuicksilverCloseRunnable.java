/*
 * Task that closes the session's lifecycle when run. It keeps the session rather than the
 * lifecycle, so it closes whichever lifecycle the session refers to at run time.
 */
package app.webrtc.stats;

public final class CloudGamingQuicksilverCloseRunnable implements Runnable {
    public static final String __redex_internal_original_name = "com.facebook.games.cloudgaming.nativeplayer.CloudGamingGameView$QuicksilverUICallbacks$1";

    @Override
    public void run() {
        this.session.lifecycle.close();
    }

    public CloudGamingQuicksilverCloseRunnable(CloudGamingPlayableSession playableSession) {
        this.session = playableSession;
    }

    public final CloudGamingPlayableSession session;
}
