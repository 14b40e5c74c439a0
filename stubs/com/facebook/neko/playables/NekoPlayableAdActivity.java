// Stand-in for the playable-ad module's Activity: the start Activity with the playable-ad initializer
// (PlayableAdSession) and the three static members the player calls.
package com.facebook.neko.playables;

import android.content.Intent;
import android.net.Uri;

import app.webrtc.stats.CloudGamingActivity;
import app.webrtc.stats.PlayableAdSession;
import app.webrtc.stats.CloudGamingGameView;
import app.webrtc.stats.GameViewInitializer;
import app.webrtc.stats.Logger;
import app.webrtc.stats.PlayableHost;

public class NekoPlayableAdActivity extends CloudGamingActivity {

    @Override
    protected GameViewInitializer createInitializer(CloudGamingGameView view) {
        return new PlayableAdSession(view, new PlayableHost(this));
    }

    public static void logEvent(NekoPlayableAdActivity activity, String event) {
        Logger.info("NekoPlayableAd", event);
    }

    public static void openStore(NekoPlayableAdActivity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
    }

    // A touch on the playable counts as an interaction with the ad.
    public static void A05(NekoPlayableAdActivity activity) {
        Logger.info("NekoPlayableAd", "playable_interaction");
    }
}
