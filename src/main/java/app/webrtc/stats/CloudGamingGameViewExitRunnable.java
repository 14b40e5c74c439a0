/*
 * Switches the game view into its exit state: it hides the touch controls, shows the exit panel,
 * arms or hides the exit button according to gameView.exitEnabled and raises the overlay.
 */
package app.webrtc.stats;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

public final class CloudGamingGameViewExitRunnable implements Runnable {
    public static final String __redex_internal_original_name = "com.facebook.games.cloudgaming.nativeplayer.CloudGamingGameView$6";
    public final CloudGamingGameView gameView;

    @Override
    public void run() {
        CloudGamingGamepadManager gamepad = this.gameView.gamepadManager;
        if (gamepad != null) {
            gamepad.setTouchControlsVisible(false);
        }
        // Each view lookup is null-checked, so an overlay layout that lacks an exit panel or exit
        // button is simply skipped.
        View exitTapTarget = this.gameView.overlay.findViewById(R.id.exit_panel);
        if (exitTapTarget != null) {
            exitTapTarget.setVisibility(View.VISIBLE);
        }
        View exitBtn = this.gameView.overlay.findViewById(R.id.exit_button);
        if (exitBtn != null) {
            if (this.gameView.exitEnabled) {
                exitBtn.setOnClickListener(new CloudGamingGameViewExitClickListener(this));
            } else {
                exitBtn.setVisibility(View.GONE);
            }
        }
        // The overlay is raised after its panels change so it draws over the game surface.
        // Clearing FLAG_KEEP_SCREEN_ON then lets the screen time out again. The view's context
        // must be an Activity, or the cast throws.
        this.gameView.overlay.bringToFront();
        ((Activity) this.gameView.getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public CloudGamingGameViewExitRunnable(CloudGamingGameView gameView) {
        this.gameView = gameView;
    }
}
