/*
 * Handles a tap on the exit button that CloudGamingGameViewExitRunnable wires up. It closes the
 * lifecycle only when the game view's initializer is a CloudGamingPlayableSession; for any other
 * initializer the tap does nothing between its profiling markers.
 */
package app.webrtc.stats;

import android.view.View;

public final class CloudGamingGameViewExitClickListener implements View.OnClickListener {
    public final CloudGamingGameViewExitRunnable exitRunnable;

    @Override
    public void onClick(View v) {
        int marker = ProfileMarkers.begin(-2144367434);
        GameViewInitializer initializer = this.exitRunnable.gameView.initializer;
        if (initializer instanceof CloudGamingPlayableSession) {
            CloudGamingLifecycle lifecycle = ((CloudGamingPlayableSession) initializer).lifecycle;
            lifecycle.close();
        }
        ProfileMarkers.end(15565604, marker);
    }

    public CloudGamingGameViewExitClickListener(CloudGamingGameViewExitRunnable exitRunnable) {
        this.exitRunnable = exitRunnable;
    }
}
