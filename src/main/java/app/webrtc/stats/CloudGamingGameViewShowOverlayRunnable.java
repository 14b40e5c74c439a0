/*
 * Shows the error panel over the game: it hides the touch controls, makes the error panel visible
 * if the overlay has one and raises the overlay. Unlike the start and exit states, no button
 * listener is attached.
 */
package app.webrtc.stats;

import android.view.View;

public final class CloudGamingGameViewShowOverlayRunnable implements Runnable {
    public static final String __redex_internal_original_name = "com.facebook.games.cloudgaming.nativeplayer.CloudGamingGameView$4";
    public final CloudGamingGameView gameView;
    @Override
    public void run() {
        CloudGamingGamepadManager gamepad = this.gameView.gamepadManager;
        if (gamepad != null) {
            gamepad.setTouchControlsVisible(false);
        }
        View errorPanel = this.gameView.overlay.findViewById(R.id.error_panel);
        if (errorPanel != null) {
            errorPanel.setVisibility(View.VISIBLE);
        }
        this.gameView.overlay.bringToFront();
    }

    public CloudGamingGameViewShowOverlayRunnable(CloudGamingGameView gameView) {
        this.gameView = gameView;
    }
}
