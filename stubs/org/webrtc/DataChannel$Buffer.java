// Stand-in for the WebRTC engine's data channel message buffer.
package org.webrtc;

import java.nio.ByteBuffer;

/** One data channel message. */
public class DataChannel$Buffer {
    public final ByteBuffer data;
    public final boolean binary;

    public DataChannel$Buffer(ByteBuffer data, boolean binary) {
        this.data = data;
        this.binary = binary;
    }
}
