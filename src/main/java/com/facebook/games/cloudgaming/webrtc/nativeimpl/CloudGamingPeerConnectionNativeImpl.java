/*
 * Connects a Java peer session to a native WebRTC peer connection, which is held as a long handle.
 * connect builds an audio device module and may pick a video recording path. It then asks native
 * code to create and start the connection and keeps the handle until closeConnection stops, frees
 * and zeroes it. Pause, resume, enable and close all act on the track and sink handles stored in
 * mMediaStreamManager, where zero means absent. The private callbacks, which nothing in this class
 * calls, fill those handles when streams arrive and pass data channels and failures to the session
 * observer.
 */
package com.facebook.games.cloudgaming.webrtc.nativeimpl;

import app.webrtc.stats.AppContext;
import app.webrtc.stats.DataChannelHandler;
import app.webrtc.stats.EglBaseHolder;
import app.webrtc.stats.EventDispatcher;
import app.webrtc.stats.FeedbackHandler;
import app.webrtc.stats.Injector;
import app.webrtc.stats.Logger;
import app.webrtc.stats.PeerSession;
import app.webrtc.stats.SessionEventType;
import app.webrtc.stats.SessionNegotiator;
import app.webrtc.stats.WebrtcException;
import app.webrtc.stats.Connection;
import app.webrtc.stats.ServiceLocator;

import android.content.Context;

import java.io.File;

import org.webrtc.DataChannel;
import org.webrtc.MediaCodecVideoDecoder;
import org.webrtc.MediaCodecVideoEncoder;
import org.webrtc.RTCStatsCollectorCallback;
import org.webrtc.SessionDescription;
import org.webrtc.StatsObserver;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoDecoderFactory;
import org.webrtc.VideoEncoderFactory;
import org.webrtc.audio.AudioDeviceModule;
import org.webrtc.audio.JavaAudioDeviceModule;

public class CloudGamingPeerConnectionNativeImpl implements PeerSession {

  // Whether to provide code tracing on C++ level
  public boolean mInternalTracerEnabled = false;

  /**
   * When false, closeFactory disposes the EGL contexts of both the MediaCodec encoder and the
   * MediaCodec decoder.
   */
  public boolean mUseStandardDecoderFactory = false;

  /**
   * Passed unchanged to native connection creation, so it must be set before connect; it may still
   * be null at that point.
   */
  public VideoDecoderFactory mVideoDecoderFactory;
  public VideoEncoderFactory mVideoEncoderFactory;
  public final boolean mEnableAudioRecording;
  /**
   * When true, connect asks the native side to record video into the first external media
   * directory.
   */
  public final boolean mEnableVideoRecording;
  // Native peer connection pointer.
  public long mNativePeerConnection;

  public final SurfaceViewRenderer mGameView;

  /**
   * May be null; closeConnection clears its queued input and frame events and quits its handler
   * thread.
   */
  public final FeedbackHandler mLatencyTracker;

  /**
   * Receives incoming data channels, and its session is the path by which connection failures are
   * reported.
   */
  public DataChannelHandler mSessionObserver;
  public SessionNegotiator mSessionCreator;
  public final EventDispatcher mWebrtcEventLogger;
  /**
   * Shared holder of native track and sink handles, assigned outside this class; every use checks
   * it for null first.
   */
  public CloudGamingMediaStreamManagerNativeImpl mMediaStreamManager;

  public AppContext mInjectionContext;

  public CloudGamingPeerConnectionNativeImpl(
      Injector injector,
      SurfaceViewRenderer gameView,
      EventDispatcher webrtcEventLogger,
      boolean enableAudioRecording,
      boolean enableVideoRecording,
      FeedbackHandler latencyTracker) {
    // ServiceLocator lookups in this class go through this context: one is cast to the Android
    // Context and one to the EglBaseHolder.
    mInjectionContext = new AppContext(4, injector);
    mWebrtcEventLogger = webrtcEventLogger;
    mGameView = gameView;
    mEnableAudioRecording = enableAudioRecording;
    mEnableVideoRecording = enableVideoRecording;
    mLatencyTracker = latencyTracker;
  }

  @Override
  public boolean supportInputFeedback() {
    return true;
  }

  @Override
  public void connect(DataChannelHandler handler, SessionNegotiator creator) {
    // Any Throwable, including the failure below, is rethrown unchanged through sneakyThrow, so
    // callers get the original exception without a throws clause.
    try {
      mSessionCreator = creator;
      mSessionObserver = handler;

      // The module is built first because its native pointer is an argument to connection
      // creation.
      AudioDeviceModule adm =
          JavaAudioDeviceModule.builder((Context) ServiceLocator.get(0, 8223, mInjectionContext))
                  .createAudioDeviceModule();

      // CONNECTING is sent before creation, but CONNECTED only after a nonzero handle, so a failed
      // attempt leaves listeners with CONNECTING and no CONNECTED.
      mWebrtcEventLogger.dispatch(SessionEventType.CONNECTING, null);
      File mediaFile = null;
      if (mEnableVideoRecording) {
        Context context = (Context) ServiceLocator.get(0, 8223, mInjectionContext);
        File[] externalMediaDirs = context.getExternalMediaDirs();
        // With no external media directory, mediaFile stays null, a null path goes to native code,
        // and nothing is recorded.
        if (externalMediaDirs.length > 0) {
          mediaFile = new File(externalMediaDirs[0], "recorded_video");
        }
      }
      mNativePeerConnection =
          nativeCreateAndStartConnection(
              adm.getNativeAudioDeviceModulePointer(),
              mVideoEncoderFactory,
              mVideoDecoderFactory,
              mediaFile != null ? mediaFile.getAbsolutePath() : null);

      // A zero handle means creation failed; no connection owns the audio module, so it is
      // released here before throwing.
      if (mNativePeerConnection == 0) {
        adm.release();
        throw new WebrtcException("Failed to create connection");
      }

      mWebrtcEventLogger.dispatch(SessionEventType.CONNECTED, null);
    } catch (Throwable thrown) {
      // Propagates the exception without declaring it
      throw sneakyThrow(thrown);
    }
  }

  @Override
  public void closeFactory() {
    if (!mUseStandardDecoderFactory) {
      MediaCodecVideoEncoder.disposeEglContext();
      MediaCodecVideoDecoder.disposeEglContext();
    }
    // Releasing and nulling the shared EglBase means a second call finds null and skips the
    // release.
    EglBaseHolder holder = (EglBaseHolder) ServiceLocator.get(2, 188433, mInjectionContext);
    if (holder.eglBase != null) {
      holder.eglBase.release();
      holder.eglBase = null;
    }

    // Tracing is shut down only under the same flag, so a flag change between start and close
    // leaves the tracer running.
    if (mInternalTracerEnabled) {
      nativeStopInternalTracingCapture();
      nativeShutdownInternalTracer();
    }
  }

  @Override
  public void closeConnection() {
    // Closing disables each track, removes its sink with the last argument true and zeroes the
    // handle; pauseStream passes false and keeps the handles so resumeStream can reattach.
    if (mMediaStreamManager != null) {
      if (mMediaStreamManager.mNativeVideoTrack != 0) {
        CloudGamingMediaStreamManagerNativeImpl.nativeVideoTrackSetEnabledState(
            mMediaStreamManager.mNativeVideoTrack, false);
        CloudGamingMediaStreamManagerNativeImpl.nativeVideoTrackRemoveVideoSink(
            mMediaStreamManager.mNativeVideoTrack,
            mMediaStreamManager.mNativeVideoSink,
            true);
        mMediaStreamManager.mNativeVideoTrack = 0;
      }

      // The audio sink is removed and zeroed only when present, while the video sink handle is
      // left as it is.
      if (mMediaStreamManager.mNativeAudioTrack != 0) {
        CloudGamingMediaStreamManagerNativeImpl.nativeAudioTrackSetEnabledState(
            mMediaStreamManager.mNativeAudioTrack, false);
        if (mMediaStreamManager.mNativeAudioSink != 0) {
          CloudGamingMediaStreamManagerNativeImpl.nativeAudioTrackRemoveAudioSink(
              mMediaStreamManager.mNativeAudioTrack,
              mMediaStreamManager.mNativeAudioSink,
              true);

          mMediaStreamManager.mNativeAudioSink = 0;
        }

        mMediaStreamManager.mNativeAudioTrack = 0;
      }
    }
    if (mLatencyTracker != null) {
      mLatencyTracker.inputEvents.clear();
      mLatencyTracker.frameEvents.clear();
      mLatencyTracker.handlerThread.quit();
    }
    // The native connection is stopped before its handle is freed and zeroed.
    if (mNativePeerConnection != 0) {
      nativeStopConnection();
      nativeFreeConnection(mNativePeerConnection);
      mNativePeerConnection = 0;
    }
  }

  @Override
  public void enableMedia(boolean enabled) {
    // Only the enabled state changes; sinks stay attached, and a missing track is skipped.
    if (mMediaStreamManager != null) {
      if (mMediaStreamManager.mNativeAudioTrack != 0) {
        CloudGamingMediaStreamManagerNativeImpl.nativeAudioTrackSetEnabledState(
            mMediaStreamManager.mNativeAudioTrack, enabled);
      }

      if (mMediaStreamManager.mNativeVideoTrack != 0) {
        CloudGamingMediaStreamManagerNativeImpl.nativeVideoTrackSetEnabledState(
            mMediaStreamManager.mNativeVideoTrack, enabled);
      }
    }
  }

  @Override
  public boolean isStreamingOn() {
    // Short-circuit order keeps native getters from being called with a zero handle; for example,
    // an enabled video track with audio track 0 yields false.
    return mMediaStreamManager != null
        && mMediaStreamManager.mNativeVideoTrack != 0
        && CloudGamingMediaStreamManagerNativeImpl.nativeVideoTrackGetEnabledState(
            mMediaStreamManager.mNativeVideoTrack)
        && mMediaStreamManager.mNativeAudioTrack != 0
        && CloudGamingMediaStreamManagerNativeImpl.nativeAudioTrackGetEnabledState(
            mMediaStreamManager.mNativeAudioTrack);
  }

  @Override
  public void pauseStream() {
    // Video is disabled before its sink is detached, and audio is detached before it is disabled;
    // nothing is zeroed.
    if (mMediaStreamManager != null) {
      if (mMediaStreamManager.mNativeVideoTrack != 0) {
        CloudGamingMediaStreamManagerNativeImpl.nativeVideoTrackSetEnabledState(
            mMediaStreamManager.mNativeVideoTrack, false);

        CloudGamingMediaStreamManagerNativeImpl.nativeVideoTrackRemoveVideoSink(
            mMediaStreamManager.mNativeVideoTrack,
            mMediaStreamManager.mNativeVideoSink,
            false);
      }

      if (mMediaStreamManager.mNativeAudioTrack != 0) {
        if (mMediaStreamManager.mNativeAudioSink != 0) {
          CloudGamingMediaStreamManagerNativeImpl.nativeAudioTrackRemoveAudioSink(
              mMediaStreamManager.mNativeAudioTrack,
              mMediaStreamManager.mNativeAudioSink,
              false);
        }

        if (mMediaStreamManager.mNativeAudioTrack != 0) {
          CloudGamingMediaStreamManagerNativeImpl.nativeAudioTrackSetEnabledState(
              mMediaStreamManager.mNativeAudioTrack, false);
        }
      }
    }
  }

  @Override
  public void resumeStream() {
    // Mirrors pauseStream: video is enabled and then its sink is added, and audio's sink is added
    // and then the track is enabled.
    if (mMediaStreamManager != null) {
      if (mMediaStreamManager.mNativeVideoTrack != 0) {
        CloudGamingMediaStreamManagerNativeImpl.nativeVideoTrackSetEnabledState(
            mMediaStreamManager.mNativeVideoTrack, true);

        CloudGamingMediaStreamManagerNativeImpl.nativeVideoTrackAddVideoSink(
            mMediaStreamManager.mNativeVideoTrack, mMediaStreamManager.mNativeVideoSink);
      }

      if (mMediaStreamManager.mNativeAudioTrack != 0) {
        if (mMediaStreamManager.mNativeAudioSink != 0) {
          CloudGamingMediaStreamManagerNativeImpl.nativeAudioTrackAddAudioSink(
              mMediaStreamManager.mNativeAudioTrack, mMediaStreamManager.mNativeAudioSink);
        }

        if (mMediaStreamManager.mNativeAudioTrack != 0) {
          CloudGamingMediaStreamManagerNativeImpl.nativeAudioTrackSetEnabledState(
              mMediaStreamManager.mNativeAudioTrack, true);
        }
      }
    }
  }

  @Override
  public boolean getStats(StatsObserver observer) {
    // Passes 0 as the first-track argument and returns whatever the native call reports.
    return nativeOldGetStats(observer, 0);
  }

  @Override
  public boolean getStats(RTCStatsCollectorCallback collector) {
    // Returns true regardless of the native outcome, since the native call gives no result.
    nativeNewGetStats(collector);
    return true;
  }

  private String createSession(String sdpString) {
    // The incoming string is always wrapped as an OFFER before it reaches the session creator.
    SessionDescription offerSdpOffer = new SessionDescription(SessionDescription.Type.OFFER, sdpString);
    SessionDescription sdp = null;
    try {
      // The creator may throw WebrtcException without declaring it
      if (false) {
        throw (WebrtcException) null;
      }
      // A null creator, a null result or a caught exception all produce an empty string, never
      // null.
      if (mSessionCreator != null) {
        sdp = mSessionCreator.createOffer(offerSdpOffer);
      }
    } catch (WebrtcException e) {
      Logger.error("CloudGamingPeerConnectionNativeImpl", "failed to create session", e);
    }
    return sdp != null ? sdp.description : "";
  }

  private void onConnectionCreated() {
    mWebrtcEventLogger.dispatch(SessionEventType.CONNECTION_CREATED, null);
  }

  private void onAddStream(long mediaStream) {
    // Streams that arrive before a manager is assigned are ignored, and their tracks are never
    // recorded.
    if (mMediaStreamManager == null) {
      return;
    }
    mMediaStreamManager.mWebrtcEventLogger.dispatch(SessionEventType.STREAM_ADDED, null);
    long nativeVideoTrack = CloudGamingMediaStreamManagerNativeImpl.nativeGetVideoTrack(mediaStream);
    // The video sink is attached whenever there is a video track, but the audio sink only when a
    // nonzero sink handle exists.
    if (nativeVideoTrack != 0) {
      mMediaStreamManager.mNativeVideoTrack = nativeVideoTrack;
      CloudGamingMediaStreamManagerNativeImpl.nativeVideoTrackAddVideoSink(
          nativeVideoTrack, mMediaStreamManager.mNativeVideoSink);
      mMediaStreamManager.mWebrtcEventLogger.dispatch(SessionEventType.VIDEO_TRACK_ATTACHED, null);
    }
    long nativeAudioTrack = CloudGamingMediaStreamManagerNativeImpl.nativeGetAudioTrack(mediaStream);
    if (nativeAudioTrack != 0) {
      mMediaStreamManager.mNativeAudioTrack = nativeAudioTrack;
      if (mMediaStreamManager.mNativeAudioSink != 0) {
        CloudGamingMediaStreamManagerNativeImpl.nativeAudioTrackAddAudioSink(
            nativeAudioTrack, mMediaStreamManager.mNativeAudioSink);
      }
      mMediaStreamManager.mWebrtcEventLogger.dispatch(SessionEventType.AUDIO_TRACK_ATTACHED, null);
    }
  }

  private void onRemoveStream(long mediaStream) {
    if (mMediaStreamManager == null) {
      return;
    }
    // just remove the sinks and track from the stream
    long videoTrackToRemove = CloudGamingMediaStreamManagerNativeImpl.nativeGetVideoTrack(mediaStream);
    // Only a track equal to the held handle is detached, so removing some other stream leaves the
    // current tracks in place.
    if (videoTrackToRemove != 0
        && videoTrackToRemove == mMediaStreamManager.mNativeVideoTrack) {
      CloudGamingMediaStreamManagerNativeImpl.nativeVideoTrackRemoveVideoSink(
          videoTrackToRemove,
          mMediaStreamManager.mNativeVideoSink,
          true);
      mMediaStreamManager.mNativeVideoTrack = 0;
    }
    long audioTrackToRemove = CloudGamingMediaStreamManagerNativeImpl.nativeGetAudioTrack(mediaStream);
    if (audioTrackToRemove != 0
        && audioTrackToRemove == mMediaStreamManager.mNativeAudioTrack) {
      if (mMediaStreamManager.mNativeAudioSink != 0) {
        CloudGamingMediaStreamManagerNativeImpl.nativeAudioTrackRemoveAudioSink(
            audioTrackToRemove,
            mMediaStreamManager.mNativeAudioSink,
            true);
        mMediaStreamManager.mNativeAudioSink = 0;
      }
      mMediaStreamManager.mNativeAudioTrack = 0;
    }
  }

  private void onDataChannel(DataChannel channel) {
    // Channels are dropped when no observer is set.
    if (mSessionObserver != null) {
      mSessionObserver.acceptChannel(channel);
    }
  }

  private void onConnectionFailed() {
    // The failure goes to the observer session's error handler and then to that session's
    // dispatcher, not to mWebrtcEventLogger; with no observer, nothing happens.
    if (mSessionObserver != null) {
      WebrtcException exception = new WebrtcException("RTC connection closed by server.");
      Connection session = mSessionObserver.session;
      session.errorHandler.report(exception);
      Logger.error("WebrtcMediaSession", "Peer Connection failed.", exception);
      session.eventDispatcher.dispatch(SessionEventType.CONNECTION_FAILED, null);
    }
  }

  private long getNativePeerConnection() {
    return mNativePeerConnection;
  }

  /**
   * connect treats a return of 0 as failure; a null recording path disables recording.
   */
  private native long nativeCreateAndStartConnection(
      long nativeAudioDeviceModulePointer,
      VideoEncoderFactory videoEncoderFactory,
      VideoDecoderFactory videoDecoderFactory,
      String videoRecPath);

  private native boolean nativeOldGetStats(StatsObserver observer, long firstTrack);

  private native void nativeNewGetStats(RTCStatsCollectorCallback collectors);

  private native void nativeStopConnection();

  public static native void nativeInitializeAndroidGlobals();

  public static native void nativeInitializeFieldTrials(String fieldTrialsInitString);

  /**
   * Paired with the stop and shutdown calls in closeFactory, which run only when
   * mInternalTracerEnabled is true.
   */
  public static native void nativeStartInternalTracingCapture(String tracingFilename);

  public static native void nativeStopInternalTracingCapture();

  public static native void nativeShutdownInternalTracer();
  public static native void nativeFreeConnection(long peerConnection);

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
