/*
 * Holds native handles for wrapped sinks and tracks, and declares static JNI calls that take those
 * handles to attach, detach, enable or query tracks. The constructor wraps the video sink in every
 * case, and wraps an audio sink only when a file is given. Without a file, mNativeAudioSink keeps
 * its default of 0. onFrame passes a frame timestamp and the current monotonic time to the latency
 * tracker, either through its handler or directly.
 */
package com.facebook.games.cloudgaming.webrtc.nativeimpl;

import app.webrtc.stats.EventDispatcher;
import app.webrtc.stats.FeedbackHandler;
import app.LatencyRecordRunnable;

import java.io.File;

import org.webrtc.VideoSink;

public class CloudGamingMediaStreamManagerNativeImpl {

    public final EventDispatcher mWebrtcEventLogger;

    /**
     * Opaque native pointers returned by the wrap calls and passed back into the static native
     * methods.
     */
    public long mNativeVideoSink;
    public long mNativeAudioSink;
    public long mNativeVideoTrack;
    public long mNativeAudioTrack;


    public final FeedbackHandler mLatencyTracker;

    public CloudGamingMediaStreamManagerNativeImpl(
            final EventDispatcher webrtcEventLogger,
            final VideoSink videoSink,
            final File audioFile,
            final FeedbackHandler latencyTracker) {
        mWebrtcEventLogger = webrtcEventLogger;
        // Wrapping happens during construction, so a native sink exists as soon as the object
        // does.
        mNativeVideoSink = nativeWrapVideoSink(videoSink);
        if (audioFile != null) {
            mNativeAudioSink = nativeWrapAudioSink(audioFile.getAbsolutePath());
        }
        mLatencyTracker = latencyTracker;
    }




    public void onFrame(long timeStamp) {
        FeedbackHandler latencyTracker = mLatencyTracker;
        long currentMono;
        // The clock is read on the calling thread before any posting. Time spent waiting in the
        // handler queue is therefore not added to the measured latency.
        currentMono = latencyTracker.mMonoClock.now();
        // Record through the tracker's handler when that mode is enabled, otherwise record directly
        if (latencyTracker.mEnableEasyInstrument) {

            latencyTracker.handler
                    .post(new LatencyRecordRunnable(latencyTracker, timeStamp, currentMono));
            // Returning here keeps the frame from being recorded twice.
            return;
        }
        FeedbackHandler.recordLatency(latencyTracker, timeStamp, currentMono);
    }

    private native long nativeWrapVideoSink(VideoSink videoSink);
    private native long nativeWrapAudioSink(String filePath);


    public static native void nativeVideoTrackAddVideoSink(long nativeTrack, long nativeSink);

    /**
     * releaseSink chooses whether the native sink is released as well as detached from the track.
     */
    public static native void nativeVideoTrackRemoveVideoSink(long nativeTrack, long nativeSink, boolean releaseSink);

    public static native void nativeVideoTrackSetEnabledState(long nativeTrack, boolean enabled);

    public static native boolean nativeVideoTrackGetEnabledState(long nativeTrack);

    public static native void nativeAudioTrackAddAudioSink(long nativeTrack, long nativeSink);

    public static native void nativeAudioTrackRemoveAudioSink(long nativeTrack, long nativeSink, boolean releaseSink);

    public static native void nativeAudioTrackSetEnabledState(long nativeTrack, boolean enabled);

    public static native boolean nativeAudioTrackGetEnabledState(long nativeTrack);


    public static native long nativeGetVideoTrack(long nativeStream);

    public static native long nativeGetAudioTrack(long nativeStream);




}
