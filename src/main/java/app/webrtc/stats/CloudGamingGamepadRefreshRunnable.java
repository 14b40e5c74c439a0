/*
 * Applies a touch-control visibility change when run, typically after being posted to the UI
 * thread. The flag is fixed at construction, so the value applied is the one computed when the
 * task was created, not one read at run time.
 */
package app.webrtc.stats;

public final class CloudGamingGamepadRefreshRunnable implements Runnable {
    public static final String __redex_internal_original_name = "com.facebook.games.cloudgaming.nativeplayer.CloudGamingGamepadManager$3";
    public final CloudGamingGamepadManager gamepadManager;
    public final boolean touchControlsVisible;
    @Override
    public void run() {
        this.gamepadManager.setTouchControlsVisible(this.touchControlsVisible);
    }

    public CloudGamingGamepadRefreshRunnable(CloudGamingGamepadManager gamepadManager, boolean touchControlsVisible) {
        this.gamepadManager = gamepadManager;
        this.touchControlsVisible = touchControlsVisible;
    }
}
