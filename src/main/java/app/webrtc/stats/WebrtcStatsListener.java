/*
 * Each stats callback points the observer at the delivered map and asks the peer session to
 * collect stats into that observer.
 */
package app.webrtc.stats;

import java.util.Map;

public final class WebrtcStatsListener implements StatsListener {
    public final WebrtcStatsConfig config;
    public final StatsReportObserver observer;
    public final PeerSession collector;

    public WebrtcStatsListener(
        WebrtcStatsConfig config,
        StatsReportObserver observer,
        PeerSession collector
    ) {
        this.config = config;
        this.observer = observer;
        this.collector = collector;
    }

    @Override
    public final void onStats(Map statsMap) {
        // Must come before getStats, because onComplete throws NullPointerException while stats is
        // null.
        observer.stats = statsMap;
        collector.getStats(observer);
    }
}
