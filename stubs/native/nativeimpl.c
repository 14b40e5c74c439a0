/* Stand-in for the native WebRTC library: each JNI function of the two nativeimpl classes calls the
 * static method of org.webrtc.NativeBridge named in it (instance methods pass their object first). */
#include <jni.h>

#define O "Ljava/lang/Object;"
#define S "Ljava/lang/String;"
/* The JNI function `name` of either class, taking env and the given parameters. */
#define PC(name, ...) JNIEXPORT \
    Java_com_facebook_games_cloudgaming_webrtc_nativeimpl_CloudGamingPeerConnectionNativeImpl_##name(JNIEnv *env, __VA_ARGS__)
#define MS(name, ...) JNIEXPORT \
    Java_com_facebook_games_cloudgaming_webrtc_nativeimpl_CloudGamingMediaStreamManagerNativeImpl_##name(JNIEnv *env, __VA_ARGS__)
/* Calls NativeBridge.method (JNI signature sig) with the arguments; ret is `return` or empty. */
#define FORWARD(ret, Type, method, sig, ...) \
    jclass bridge = (*env)->FindClass(env, "org/webrtc/NativeBridge"); \
    ret (*env)->CallStatic##Type##Method(env, bridge, \
            (*env)->GetStaticMethodID(env, bridge, method, sig), ##__VA_ARGS__)

jlong PC(nativeCreateAndStartConnection, jobject self, jlong adm, jobject enc, jobject dec, jstring path) {
    FORWARD(return, Long, "createAndStartConnection", "(" O "J" O O S ")J", self, adm, enc, dec, path);
}
jboolean PC(nativeOldGetStats, jobject self, jobject observer, jlong track) {
    FORWARD(return, Boolean, "oldGetStats", "(" O O "J)Z", self, observer, track);
}
void PC(nativeNewGetStats, jobject self, jobject callback) {
    FORWARD(, Void, "newGetStats", "(" O O ")V", self, callback);
}
void PC(nativeStopConnection, jobject self) {
    FORWARD(, Void, "stopConnection", "(" O ")V", self);
}
void PC(nativeInitializeAndroidGlobals, jclass c) {
    FORWARD(, Void, "initializeAndroidGlobals", "()V");
}
void PC(nativeInitializeFieldTrials, jclass c, jstring trials) {
    FORWARD(, Void, "initializeFieldTrials", "(" S ")V", trials);
}
void PC(nativeStartInternalTracingCapture, jclass c, jstring file) {
    FORWARD(, Void, "startTracingCapture", "(" S ")V", file);
}
void PC(nativeStopInternalTracingCapture, jclass c) {
    FORWARD(, Void, "stopTracingCapture", "()V");
}
void PC(nativeShutdownInternalTracer, jclass c) {
    FORWARD(, Void, "shutdownTracer", "()V");
}
void PC(nativeFreeConnection, jclass c, jlong connection) {
    FORWARD(, Void, "release", "(J)V", connection);
}

jlong MS(nativeWrapVideoSink, jobject self, jobject sink) {
    FORWARD(return, Long, "wrapVideoSink", "(" O O ")J", self, sink);
}
jlong MS(nativeWrapAudioSink, jobject self, jstring path) {
    FORWARD(return, Long, "wrapAudioSink", "(" S ")J", path);
}
void MS(nativeVideoTrackAddVideoSink, jclass c, jlong track, jlong sink) {
    FORWARD(, Void, "addVideoSink", "(JJ)V", track, sink);
}
void MS(nativeVideoTrackRemoveVideoSink, jclass c, jlong track, jlong sink, jboolean release) {
    FORWARD(, Void, "removeVideoSink", "(JJZ)V", track, sink, release);
}
void MS(nativeAudioTrackAddAudioSink, jclass c, jlong track, jlong sink) {
    FORWARD(, Void, "addAudioSink", "(JJ)V", track, sink);
}
void MS(nativeAudioTrackRemoveAudioSink, jclass c, jlong track, jlong sink, jboolean release) {
    FORWARD(, Void, "removeAudioSink", "(JJZ)V", track, sink, release);
}
void MS(nativeVideoTrackSetEnabledState, jclass c, jlong track, jboolean on) {
    FORWARD(, Void, "setEnabled", "(JZ)V", track, on);
}
void MS(nativeAudioTrackSetEnabledState, jclass c, jlong track, jboolean on) {
    FORWARD(, Void, "setEnabled", "(JZ)V", track, on);
}
jboolean MS(nativeVideoTrackGetEnabledState, jclass c, jlong track) {
    FORWARD(return, Boolean, "enabled", "(J)Z", track);
}
jboolean MS(nativeAudioTrackGetEnabledState, jclass c, jlong track) {
    FORWARD(return, Boolean, "enabled", "(J)Z", track);
}
jlong MS(nativeGetVideoTrack, jclass c, jlong stream) {
    FORWARD(return, Long, "track", "(JZ)J", stream, JNI_TRUE);
}
jlong MS(nativeGetAudioTrack, jclass c, jlong stream) {
    FORWARD(return, Long, "track", "(JZ)J", stream, JNI_FALSE);
}
