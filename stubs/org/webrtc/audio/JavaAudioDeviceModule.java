// Stand-in for the WebRTC engine's JavaAudioDeviceModule: an audio module known to native code by its
// handle in NativeBridge's table.
package org.webrtc.audio;

import android.content.Context;

import org.webrtc.NativeBridge;

public class JavaAudioDeviceModule implements AudioDeviceModule {
    public static class Builder {
        public AudioDeviceModule createAudioDeviceModule() {
            return new JavaAudioDeviceModule();
        }
    }

    /**
     * Ignores the context, unlike WebRTC, whose builder uses it for audio setup.
     */
    public static Builder builder(Context context) {
        return new Builder();
    }

    @Override
    public long getNativeAudioDeviceModulePointer() {
        return NativeBridge.handle(this);
    }

    @Override
    public void release() {
        NativeBridge.release(NativeBridge.handle(this));
    }
}
