// Stand-in for the WebRTC engine's JavaAudioDeviceModule: an audio module known to native code by a
// handle unique in the process.
package org.webrtc.audio;

import android.content.Context;

import java.util.concurrent.atomic.AtomicLong;

public class JavaAudioDeviceModule implements AudioDeviceModule {
    private static final AtomicLong HANDLES = new AtomicLong();

    public final long handle = HANDLES.incrementAndGet();

    public static class Builder {
        public AudioDeviceModule createAudioDeviceModule() {
            return new JavaAudioDeviceModule();
        }
    }

    public static Builder builder(Context context) {
        return new Builder();
    }

    @Override
    public long getNativeAudioDeviceModulePointer() {
        return handle;
    }
}
