/*
 * Concrete ComponentBase whose constructor only passes the given RecordSink upward.
 */
package app.webrtc.stats;

public final class GameComponentWrapper extends ComponentBase {
    public GameComponentWrapper(RecordSink scope) {
        super(scope);
    }
}
