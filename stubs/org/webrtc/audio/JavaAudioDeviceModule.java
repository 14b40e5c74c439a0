// Stand-in for the WebRTC engine's JavaAudioDeviceModule: an audio module bound to a Context, known
// to native code by a handle unique in the process.
package org.webrtc.audio;

import android.content.Context;

import java.util.concurrent.atomic.AtomicLong;

public class JavaAudioDeviceModule implements AudioDeviceModule {
    private static final AtomicLong HANDLES = new AtomicLong();

    public final Context context;
    public final long handle = HANDLES.incrementAndGet();

    public static class Builder {
        private final Context context;

        Builder(Context context) {
            this.context = context;
        }

        public AudioDeviceModule createAudioDeviceModule() {
            return new JavaAudioDeviceModule(context);
        }
    }

    JavaAudioDeviceModule(Context context) {
        this.context = context;
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    @Override
    public long getNativeAudioDeviceModulePointer() {
        return handle;
    }
}
