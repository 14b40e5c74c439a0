/*
 * Forwards non-system key events of the game view to the game as key messages through the
 * UIHandler, posted rather than sent in place.
 */
package app.webrtc.stats;

import android.view.KeyEvent;

import com.facebook.neko.playables.NekoPlayableAdActivity;

import java.util.Map;

/**
 * Sends key events of the game view to the game. System keys (back, home, volume and the like)
 * are left to the system.
 */
public final class KeyEventDispatcher {
    /**
     * Returns whether the key was taken. As with touches, a key on a playable ad counts as an
     * interaction with the ad.
     */
    public static boolean dispatch(UIHandler uiHandler, GameViewInitializer initializer, KeyEvent keyEvent, int down, int deviceId) {
        if (keyEvent.isSystem()) {
            return false;
        }
        int keyCode = keyEvent.getKeyCode();
        // The key code is copied into a local first, so the posted message does not read the
        // KeyEvent later; down is sent as true only when it is 1.
        uiHandler.post(() -> uiHandler.send(Map.of("key", Map.of("keyCode", keyCode, "down", down == 1, "deviceId", deviceId))));
        if (!(initializer instanceof CloudGamingPlayableSession)) {
            NekoPlayableAdActivity.A05(((PlayableAdSession) initializer).host.activity);
        }
        return true;
    }
}
