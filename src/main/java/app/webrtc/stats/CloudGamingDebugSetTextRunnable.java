/*
 * Carries one prepared string to the UI thread and replaces the controller's status text with it;
 * visibility is left unchanged, so text set while the view is hidden stays hidden.
 */
package app.webrtc.stats;

public final class CloudGamingDebugSetTextRunnable implements Runnable {
    public static final String __redex_internal_original_name = "com.facebook.games.cloudgaming.nativeplayer.CloudGamingDebugController$3";
    public final CloudGamingDebugController controller;

    public final String text;

    @Override
    public void run() {
        this.controller.statusText.setText(this.text);
    }

    public CloudGamingDebugSetTextRunnable(CloudGamingDebugController cloudGamingDebugController, String text) {
        this.controller = cloudGamingDebugController;
        this.text = text;
    }
}
