// Stand-in for the WebRTC engine's EglBase: the shared EGL context holder. Frames of the in-process
// engine are drawn with GLES20 calls only, so the context is a token that components share.
package org.webrtc;

public class EglBase {
    public interface Context {
    }

    private final Context context = new Context() {
    };

    public static EglBase create() {
        // Creates no EGL display, surface or context, unlike WebRTC's EglBase.create.
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return context;
    }

    public void release() {
        // The shared context is only a token: there is nothing to free.
    }
}
