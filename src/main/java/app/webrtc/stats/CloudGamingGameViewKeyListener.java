/*
 * Key listener that consumes nothing: returning false lets every key event continue to the view's
 * default handling.
 */
package app.webrtc.stats;

import android.view.KeyEvent;
import android.view.View;

public final class CloudGamingGameViewKeyListener implements View.OnKeyListener {
    public final CloudGamingGameView gameView;
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        return false;
    }

    public CloudGamingGameViewKeyListener(CloudGamingGameView gameView) {
        this.gameView = gameView;
    }
}
