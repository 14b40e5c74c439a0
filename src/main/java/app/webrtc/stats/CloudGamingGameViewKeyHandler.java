/*
 * Forwards every key event on the game view to KeyEventDispatcher with the UI handler, the
 * initializer and the source device id. ACTION_DOWN is passed as 1 and any other action as 0, and
 * the dispatcher's result decides whether the key is consumed.
 */
package app.webrtc.stats;

import android.view.KeyEvent;
import android.view.View;

public final class CloudGamingGameViewKeyHandler implements View.OnKeyListener {
    public final CloudGamingGameView gameView;
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        int action = keyEvent.getAction();
        return KeyEventDispatcher.dispatch(this.gameView.uiHandler, this.gameView.initializer, keyEvent, action == KeyEvent.ACTION_DOWN ? 1 : 0, keyEvent.getDeviceId());
    }

    public CloudGamingGameViewKeyHandler(CloudGamingGameView gameView) {
        this.gameView = gameView;
    }
}
