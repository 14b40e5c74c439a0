// Stand-in for the WebRTC engine's DataChannel: one end of an in-process channel pair. Messages
// sent on one end reach the other end's observer on the engine thread.
package org.webrtc;

import java.nio.ByteBuffer;
import java.util.List;

/** One end of a data channel; its peer is the other end once the connection links them. */
public class DataChannel {
    /** Channel options; the in-process transport is always reliable and ordered. */
    public static class Init {
    }

    public final PeerConnection connection;
    public final String label;
    public volatile DataChannel peer;
    public volatile DataChannel$Observer observer;
    public volatile DataChannel$State state = DataChannel$State.CONNECTING;

    public DataChannel(PeerConnection connection, String label) {
        this.connection = connection;
        this.label = label;
    }

    public String label() {
        return label;
    }

    public DataChannel$State state() {
        return state;
    }

    public void registerObserver(DataChannel$Observer observer) {
        this.observer = observer;
    }

    /** Queues a copy of the buffer's remaining bytes for the other end; false unless open. */
    public boolean send(DataChannel$Buffer buffer) {
        DataChannel to = peer;
        if (state != DataChannel$State.OPEN || to == null) {
            return false;
        }
        ByteBuffer copy = ByteBuffer.allocate(buffer.data.remaining()).put(buffer.data.duplicate()).flip();
        long sentNs = System.nanoTime();
        connection.post(() -> {
            connection.deliveryDelayNs = System.nanoTime() - sentNs;
            DataChannel$Observer receiver = to.observer;
            if (receiver != null && to.state == DataChannel$State.OPEN) {
                receiver.onMessage(new DataChannel$Buffer(copy, buffer.binary));
            }
        });
        return true;
    }

    /** Closes both ends: each observer hears CLOSING, then CLOSED, on the engine thread. */
    public void close() {
        if (state.compareTo(DataChannel$State.CLOSING) >= 0) {
            return;
        }
        List<DataChannel> ends = peer == null ? List.of(this) : List.of(this, peer);
        for (DataChannel end : ends) {
            end.state = DataChannel$State.CLOSING;
        }
        connection.post(() -> {
            for (DataChannel end : ends) {
                end.notifyObserver();
            }
            for (DataChannel end : ends) {
                end.state = DataChannel$State.CLOSED;
                end.notifyObserver();
            }
        });
    }

    /** Links two ends and opens them, the first end's observer hearing OPEN first. */
    static void link(DataChannel a, DataChannel b) {
        a.peer = b;
        b.peer = a;
        for (DataChannel end : List.of(a, b)) {
            end.state = DataChannel$State.OPEN;
            end.notifyObserver();
        }
    }

    void notifyObserver() {
        DataChannel$Observer o = observer;
        if (o != null) {
            o.onStateChange();
        }
    }
}
