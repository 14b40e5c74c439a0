/*
 * On each latency update this rebuilds the whole debug text: the controller's header, then the
 * tracker lines from appendPrefs, then the new latency quality and value. The finished string goes
 * to the UI thread, where CloudGamingDebugSetTextRunnable writes it.
 */
package app.webrtc.stats;

public final class CloudGamingDebugMetricsListener implements LatencyListener
{
    @Override
    public void onLatencyUpdate(LatencyQuality latencyQuality, double latency) {
        StringBuilder stringBuilder = new StringBuilder(this.controller.header);
        CloudGamingDebugController.appendPrefs(this.controller, stringBuilder);
        stringBuilder.append("streaming_latency_quality: ").append(latencyQuality).append("\n");
        stringBuilder.append("streaming_latency: ").append(latency).append("\n");
        String text = stringBuilder.toString();
        ((TaskScheduler) ServiceLocator.get(0, 8367, this.controller.injector)).runOnUiThread(new CloudGamingDebugSetTextRunnable(this.controller, text));
    }

    public CloudGamingDebugMetricsListener(CloudGamingDebugController cloudGamingDebugController) {
        this.controller = cloudGamingDebugController;
    }

    public final CloudGamingDebugController controller;
}
