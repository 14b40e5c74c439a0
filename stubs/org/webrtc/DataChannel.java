// Stand-in for the WebRTC engine's DataChannel: one end of an in-process channel pair. Messages
// sent on one end reach the other end's observer on the engine thread.
package org.webrtc;

import java.nio.ByteBuffer;
import java.util.List;

/** One end of a data channel; its peer is the other end once the connection links them. */
public class DataChannel {
    /** One data channel message. */
    public static class Buffer {
        public final ByteBuffer data;
        public final boolean binary;

        public Buffer(ByteBuffer data, boolean binary) {
            this.data = data;
            this.binary = binary;
        }
    }

    /** Told on the engine thread about one end of a data channel. */
    public interface Observer {
        /**
         * Never called here, since the stub keeps no buffered amount; WebRTC calls it as queued
         * bytes drain, and its DataChannel also offers bufferedAmount().
         */
        void onBufferedAmountChange(long previousAmount);

        void onStateChange();

        void onMessage(Buffer buffer);
    }

    public enum State {
        CONNECTING, OPEN, CLOSING, CLOSED
    }

    /** Channel options; the in-process transport is always reliable and ordered. */
    public static class Init {
    }

    public final PeerConnection connection;
    public final String label;
    public volatile DataChannel peer;
    public volatile Observer observer;
    public volatile State state = State.CONNECTING;

    public DataChannel(PeerConnection connection, String label) {
        this.connection = connection;
        this.label = label;
    }

    public String label() {
        return label;
    }

    public State state() {
        return state;
    }

    public void registerObserver(Observer observer) {
        this.observer = observer;
    }

    /** Queues a copy of the buffer's remaining bytes for the other end; false unless open. */
    public boolean send(Buffer buffer) {
        DataChannel to = peer;
        if (state != State.OPEN || to == null) {
            return false;
        }
        ByteBuffer copy = ByteBuffer.allocate(buffer.data.remaining()).put(buffer.data.duplicate()).flip();
        long sentNs = System.nanoTime();
        connection.post(() -> {
            connection.deliveryDelayNs = System.nanoTime() - sentNs;
            Observer receiver = to.observer;
            if (receiver != null && to.state == State.OPEN) {
                receiver.onMessage(new Buffer(copy, buffer.binary));
            }
        });
        return true;
    }

    /** Closes both ends: each observer hears CLOSING, then CLOSED, on the engine thread. */
    public void close() {
        if (state.compareTo(State.CLOSING) >= 0) {
            return;
        }
        List<DataChannel> ends = peer == null ? List.of(this) : List.of(this, peer);
        for (DataChannel end : ends) {
            end.state = State.CLOSING;
        }
        connection.post(() -> {
            for (DataChannel end : ends) {
                end.notifyObserver();
            }
            for (DataChannel end : ends) {
                end.state = State.CLOSED;
                end.notifyObserver();
            }
        });
    }

    /** Links two ends and opens them, the first end's observer hearing OPEN first. */
    static void link(DataChannel a, DataChannel b) {
        a.peer = b;
        b.peer = a;
        for (DataChannel end : List.of(a, b)) {
            end.state = State.OPEN;
            end.notifyObserver();
        }
    }

    void notifyObserver() {
        Observer o = observer;
        if (o != null) {
            o.onStateChange();
        }
    }
}
