/*
 * Starts play when the start button is tapped. It installs the touch and key handlers, posts an
 * input-start task through the UI handler, hides the start panel, marks the view started and
 * refreshes touch-control visibility on the UI thread.
 */
package app.webrtc.stats;

import android.view.View;

public final class CloudGamingGameViewStartClickListener implements View.OnClickListener {
    public final CloudGamingGameViewSetupRunnable setupRunnable;

    @Override
    public void onClick(View view) {
        int marker = ProfileMarkers.begin(-1818185373);
        View startPanel = this.setupRunnable.gameView.overlay.findViewById(R.id.start_panel);
        // All of this is gated on the start panel existing; without it, the tap only records the
        // profiling markers.
        if (startPanel != null) {
            this.setupRunnable.gameView.setOnTouchListener(new CloudGamingGameViewTouchHandler(this.setupRunnable.gameView));
            this.setupRunnable.gameView.setOnKeyListener(new CloudGamingGameViewKeyHandler(this.setupRunnable.gameView));
            UIHandler uiHandler = this.setupRunnable.gameView.uiHandler;
            uiHandler.post(new InputStartRunnable(uiHandler));
            startPanel.setVisibility(View.GONE);
            this.setupRunnable.gameView.started = true;
            CloudGamingGamepadManager gamepad = this.setupRunnable.gameView.gamepadManager;
            if (gamepad != null) {
                // Touch controls are shown only when no physical gamepad is connected; with one
                // gamepad, connectedGamepads is 1 and they stay hidden.
                boolean touchControlsVisible = gamepad.connectedGamepads == 0;
                ((TaskScheduler) ServiceLocator.get(0, 8367, gamepad.injector)).runOnUiThread(new CloudGamingGamepadRefreshRunnable(gamepad, touchControlsVisible));
            }
        }
        ProfileMarkers.end(-1655888704, marker);
    }

    public CloudGamingGameViewStartClickListener(CloudGamingGameViewSetupRunnable setupRunnable) {
        this.setupRunnable = setupRunnable;
    }
}
