package app.webrtc.stats;

import android.view.MotionEvent;
import android.view.View;

/**
 * Returns false for every touch, so events go on to the view's default handling.
 */
public final class CloudGamingGameViewTouchListener implements View.OnTouchListener {
    public final CloudGamingGameView gameView;
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }

    public CloudGamingGameViewTouchListener(CloudGamingGameView gameView) {
        this.gameView = gameView;
    }
}
