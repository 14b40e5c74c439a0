/* Stand-in for the native WebRTC library (libwebrtc_nativeimpl_so.so): each JNI function of the two
 * nativeimpl classes forwards to a static method of org.webrtc.NativeBridge, which drives the
 * in-process engine. Instance methods pass their object first. */
#include <jni.h>

#define O "Ljava/lang/Object;"
#define S "Ljava/lang/String;"
#define PC(name) JNIEXPORT Java_com_facebook_games_cloudgaming_webrtc_nativeimpl_CloudGamingPeerConnectionNativeImpl_##name
#define MS(name) JNIEXPORT Java_com_facebook_games_cloudgaming_webrtc_nativeimpl_CloudGamingMediaStreamManagerNativeImpl_##name
/* Calls NativeBridge.method (of JNI signature sig) with the arguments; ret is `return` or empty. */
#define FORWARD(ret, Type, method, sig, ...) \
    jclass bridge = (*env)->FindClass(env, "org/webrtc/NativeBridge"); \
    ret (*env)->CallStatic##Type##Method(env, bridge, \
            (*env)->GetStaticMethodID(env, bridge, method, sig), ##__VA_ARGS__)

jlong PC(nativeCreateAndStartConnection)(JNIEnv *env, jobject self, jlong adm, jobject enc, jobject dec, jstring path) {
    FORWARD(return, Long, "createAndStartConnection",
            "(" O "JLorg/webrtc/VideoEncoderFactory;Lorg/webrtc/VideoDecoderFactory;" S ")J", self, adm, enc, dec, path);
}
jboolean PC(nativeOldGetStats)(JNIEnv *env, jobject self, jobject observer, jlong track) {
    FORWARD(return, Boolean, "oldGetStats", "(" O "Lorg/webrtc/StatsObserver;J)Z", self, observer, track);
}
void PC(nativeNewGetStats)(JNIEnv *env, jobject self, jobject callback) {
    FORWARD(, Void, "newGetStats", "(" O "Lorg/webrtc/RTCStatsCollectorCallback;)V", self, callback);
}
void PC(nativeStopConnection)(JNIEnv *env, jobject self) {
    FORWARD(, Void, "stopConnection", "(" O ")V", self);
}
void PC(nativeInitializeAndroidGlobals)(JNIEnv *env, jclass cls) {
    FORWARD(, Void, "initializeAndroidGlobals", "()V");
}
void PC(nativeInitializeFieldTrials)(JNIEnv *env, jclass cls, jstring trials) {
    FORWARD(, Void, "initializeFieldTrials", "(" S ")V", trials);
}
void PC(nativeStartInternalTracingCapture)(JNIEnv *env, jclass cls, jstring file) {
    FORWARD(, Void, "startTracingCapture", "(" S ")V", file);
}
void PC(nativeStopInternalTracingCapture)(JNIEnv *env, jclass cls) {
    FORWARD(, Void, "stopTracingCapture", "()V");
}
void PC(nativeShutdownInternalTracer)(JNIEnv *env, jclass cls) {
    FORWARD(, Void, "shutdownTracer", "()V");
}
void PC(nativeFreeConnection)(JNIEnv *env, jclass cls, jlong connection) {
    FORWARD(, Void, "release", "(J)V", connection);
}

jlong MS(nativeWrapVideoSink)(JNIEnv *env, jobject self, jobject sink) {
    FORWARD(return, Long, "wrapVideoSink", "(" O "Lorg/webrtc/VideoSink;)J", self, sink);
}
jlong MS(nativeWrapAudioSink)(JNIEnv *env, jobject self, jstring path) {
    FORWARD(return, Long, "wrapAudioSink", "(" S ")J", path);
}
void MS(nativeVideoTrackAddVideoSink)(JNIEnv *env, jclass cls, jlong track, jlong sink) {
    FORWARD(, Void, "addVideoSink", "(JJ)V", track, sink);
}
void MS(nativeVideoTrackRemoveVideoSink)(JNIEnv *env, jclass cls, jlong track, jlong sink, jboolean release) {
    FORWARD(, Void, "removeVideoSink", "(JJZ)V", track, sink, release);
}
void MS(nativeAudioTrackAddAudioSink)(JNIEnv *env, jclass cls, jlong track, jlong sink) {
    FORWARD(, Void, "addAudioSink", "(JJ)V", track, sink);
}
void MS(nativeAudioTrackRemoveAudioSink)(JNIEnv *env, jclass cls, jlong track, jlong sink, jboolean release) {
    FORWARD(, Void, "removeAudioSink", "(JJZ)V", track, sink, release);
}
void MS(nativeVideoTrackSetEnabledState)(JNIEnv *env, jclass cls, jlong track, jboolean enabled) {
    FORWARD(, Void, "setEnabled", "(JZ)V", track, enabled);
}
void MS(nativeAudioTrackSetEnabledState)(JNIEnv *env, jclass cls, jlong track, jboolean enabled) {
    FORWARD(, Void, "setEnabled", "(JZ)V", track, enabled);
}
jboolean MS(nativeVideoTrackGetEnabledState)(JNIEnv *env, jclass cls, jlong track) {
    FORWARD(return, Boolean, "enabled", "(J)Z", track);
}
jboolean MS(nativeAudioTrackGetEnabledState)(JNIEnv *env, jclass cls, jlong track) {
    FORWARD(return, Boolean, "enabled", "(J)Z", track);
}
jlong MS(nativeGetVideoTrack)(JNIEnv *env, jclass cls, jlong stream) {
    FORWARD(return, Long, "videoTrack", "(J)J", stream);
}
jlong MS(nativeGetAudioTrack)(JNIEnv *env, jclass cls, jlong stream) {
    FORWARD(return, Long, "audioTrack", "(J)J", stream);
}
