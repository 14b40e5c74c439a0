package app.webrtc.stats;

import android.view.MotionEvent;
import android.view.View;

/**
 * Returns false for every touch, so events go on to the view's default handling.
 */
public final class CloudGamingGameViewTouchListener implements View.OnTouchListener {
    public final GameView2 gameView;
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }

    public CloudGamingGameViewTouchListener(GameView2 gameView2) {
        this.gameView = gameView2;
    }
}
