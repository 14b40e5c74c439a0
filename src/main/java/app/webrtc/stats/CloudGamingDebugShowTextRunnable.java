/*
 * Makes the controller's status text visible, sets it to the carried string and raises the root
 * view above its siblings so the text is drawn over the game; it touches views, so it must run on
 * the UI thread.
 */
package app.webrtc.stats;

import android.view.View;

public final class CloudGamingDebugShowTextRunnable implements Runnable {
    public static final String __redex_internal_original_name = "com.facebook.games.cloudgaming.nativeplayer.CloudGamingDebugController$1";
    public final CloudGamingDebugController controller;
    public final String text;

    @Override
    public void run() {
        this.controller.statusText.setVisibility(View.VISIBLE);
        this.controller.statusText.setText(this.text);
        this.controller.rootView.bringToFront();
    }

    public CloudGamingDebugShowTextRunnable(CloudGamingDebugController cloudGamingDebugController, String text) {
        this.controller = cloudGamingDebugController;
        this.text = text;
    }
}
