// Stand-in for the WebRTC engine's AudioDeviceModule.
package org.webrtc.audio;

/**
 * Lacks the library's speaker and microphone mute setters.
 */
public interface AudioDeviceModule {
    /** The handle a native peer connection takes for this module. */
    long getNativeAudioDeviceModulePointer();

    /** Drops the module's handle. */
    void release();
}
