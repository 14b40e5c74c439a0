/*
 * Carries the hosting ad Activity to PlayableAdSession, which calls its onSessionStart when the
 * game view initializes.
 */
package app.webrtc.stats;

import com.facebook.neko.playables.NekoPlayableAdActivity;

/**
 * Holds the ad Activity that hosts a playable game view.
 */
public final class PlayableHost {
    public final NekoPlayableAdActivity activity;

    public PlayableHost(NekoPlayableAdActivity activity) {
        this.activity = activity;
    }
}
