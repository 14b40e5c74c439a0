/*
 * Puts the game view into its pre-start state: touch controls hidden, start panel shown, start
 * button wired to CloudGamingGameViewStartClickListener and overlay raised over the game. No touch
 * or key handlers are installed here; the start click installs them.
 */
package app.webrtc.stats;

import android.view.View;

public final class CloudGamingGameViewSetupRunnable implements Runnable {
    public static final String __redex_internal_original_name = "com.facebook.games.cloudgaming.nativeplayer.CloudGamingGameView$5";
    public final CloudGamingGameView gameView;
    @Override
    public void run() {
        CloudGamingGamepadManager gamepad = this.gameView.gamepadManager;
        if (gamepad != null) {
            gamepad.setTouchControlsVisible(false);
        }
        // A layout without a start panel or start button is tolerated; that step is just skipped.
        View startPanel = this.gameView.overlay.findViewById(R.id.start_panel);
        if (startPanel != null) {
            startPanel.setVisibility(View.VISIBLE);
        }
        View startButton = this.gameView.overlay.findViewById(R.id.start_button);
        if (startButton != null) {
            startButton.setOnClickListener(new CloudGamingGameViewStartClickListener(this));
        }
        this.gameView.overlay.bringToFront();
    }

    public CloudGamingGameViewSetupRunnable(CloudGamingGameView gameView) {
        this.gameView = gameView;
    }
}
