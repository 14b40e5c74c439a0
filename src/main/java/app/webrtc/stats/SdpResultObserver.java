/*
 * Collects the outcome of an asynchronous SDP create or set operation. Each callback stores the
 * description or error and opens the condition, waking any thread blocked on it.
 */
package app.webrtc.stats;

import android.os.ConditionVariable;

import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

public final class SdpResultObserver implements SdpObserver {
    public SessionDescription description = null;
    public String createError = null;
    public String setError = null;
    /**
     * An Android ConditionVariable stays open once opened, so it must be closed before waiting on
     * another operation.
     */
    public final ConditionVariable condition = new ConditionVariable();

    public void onCreateFailure(String error) {
        Logger.errorWithArgs("SDPOfferObserver", "Create PeerConnection Failed", new Object[]{error});
        this.createError = error;
        this.condition.open();
    }

    public void onCreateSuccess(SessionDescription sdp) {
        this.description = sdp;
        this.createError = null;
        this.condition.open();
    }

    public void onSetFailure(String error) {
        this.setError = error;
        this.condition.open();
    }

    public void onSetSuccess() {
        this.setError = null;
        this.condition.open();
    }
}
