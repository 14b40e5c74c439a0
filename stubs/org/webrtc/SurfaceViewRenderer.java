// Stand-in for the WebRTC engine's SurfaceViewRenderer: a SurfaceView that draws each frame of the
// in-process engine through its GlDrawer (the frame's colour is its texture id, see GlRectDrawer)
// and shows the last frame's colour as its background, so a screenshot shows the stream.
package org.webrtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class SurfaceViewRenderer extends SurfaceView implements VideoSink {
    private static final float[] IDENTITY = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    public volatile RendererCommon.GlDrawer drawer;
    public volatile int shownColor;

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A null drawer means a GlRectDrawer. Frames before init are dropped. */
    public void init(EglBase.Context sharedContext, RendererCommon.GlDrawer drawer) {
        // sharedContext is ignored and no EGL context or render thread is made, unlike the
        // library.
        this.drawer = drawer != null ? drawer : new GlRectDrawer();
    }

    @Override
    public void onFrame(VideoFrame frame) {
        RendererCommon.GlDrawer d = drawer;
        if (d == null) {
            return;
        }
        // Draws on the caller's thread, where the library queues frames for its render thread.
        d.drawRgb(frame.color, IDENTITY, frame.width, frame.height, 0, 0, getWidth(), getHeight());
        if (frame.color != shownColor) {
            shownColor = frame.color;
            mainHandler.post(() -> setBackgroundColor(frame.color));
        }
    }
}
