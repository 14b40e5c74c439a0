/*
 * Renders frames through a GlRectDrawer and, after each draw, samples one pixel to detect sudden
 * jumps in its green value, which it reports to the latency measurer. Each of the three draw
 * methods delegates first, then calls measureLatency with half the viewport width and height.
 * State carries between frames in lastPixel and lastTimeMs. Reports are posted to the shared
 * CloudGamingMeasureLatency worker thread instead of being handled on the drawing thread.
 */
package app.webrtc.stats;

import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.nio.ByteBuffer;

import org.webrtc.GlRectDrawer;
import org.webrtc.GlUtil;
import org.webrtc.RendererCommon.GlDrawer;

public final class LatencyGlDrawer implements GlDrawer {
    public int lastPixel = 0;
    public long lastTimeMs = 0L;
    public AppContext scope;
    public MeasureLatencyHolder measureLatencyHolder;
    /**
     * Four bytes hold the single RGBA pixel that is read back; the buffer is heap-backed, so
     * array() is available.
     */
    public ByteBuffer pixelBuffer;
    public GlDrawer delegate;

    public LatencyGlDrawer(Injector injector, MeasureLatencyHolder measureLatencyHolder) {
        this.scope = new AppContext(1, injector);
        this.delegate = new GlRectDrawer();
        this.measureLatencyHolder = measureLatencyHolder;
        this.pixelBuffer = ByteBuffer.allocate(4);
    }

    @Override
    public final void drawOes(int oesTextureId, float[] texMatrix, int frameWidth, int frameHeight,
            int viewportX, int viewportY, int viewportWidth, int viewportHeight) {
        this.delegate.drawOes(
                oesTextureId, texMatrix, frameWidth, frameHeight, viewportX, viewportY, viewportWidth, viewportHeight);
        // Coordinates come from the viewport size alone; a 1080 by 1920 viewport samples pixel
        // (540, 960).
        int pixelX = viewportWidth >> 1;
        int pixelY = viewportHeight >> 1;
        this.measureLatency(pixelX, pixelY);
    }

    @Override
    public final void drawRgb(int rgbTextureId, float[] texMatrix, int frameWidth, int frameHeight,
            int viewportX, int viewportY, int viewportWidth, int viewportHeight) {
        this.delegate.drawRgb(
                rgbTextureId, texMatrix, frameWidth, frameHeight, viewportX, viewportY, viewportWidth, viewportHeight);
        int pixelX = viewportWidth >> 1;
        int pixelY = viewportHeight >> 1;
        this.measureLatency(pixelX, pixelY);
    }

    @Override
    public final void drawYuv(int[] yuvTextures, float[] texMatrix, int frameWidth, int frameHeight, int viewportX,
            int viewportY, int viewportWidth, int viewportHeight) {
        this.delegate.drawYuv(
                yuvTextures, texMatrix, frameWidth, frameHeight, viewportX, viewportY, viewportWidth, viewportHeight);
        int pixelX = viewportWidth >> 1;
        int pixelY = viewportHeight >> 1;
        this.measureLatency(pixelX, pixelY);
    }

    @Override
    public final void release() {
        this.delegate.release();
    }

    // Reads the green channel of the given pixel; a large jump is reported with the time since the previous sample.
    private void measureLatency(int pixelX, int pixelY) {
        GLES20.glReadPixels(pixelX, pixelY, 1, 1, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, this.pixelBuffer);
        GlUtil.checkNoGLES2Error("CloudGamingMeasureLatencyGlDrawer");
        byte[] pixel = this.pixelBuffer.array();
        // Masking turns the signed byte into 0..255; a byte of -16 becomes 240.
        int currentPixel = pixel[1] & 255;
        int pixelDiff = Math.abs(currentPixel - this.lastPixel);
        long currentTimeMs = SystemClock.elapsedRealtime();
        // Only a near-full swing counts: 5 to 250 gives 245 and reports, while 10 to 250 gives
        // exactly 240 and does not. Because lastPixel and lastTimeMs start at 0, a first frame
        // above 240 reports with the time elapsed since boot.
        if (pixelDiff > 240) {
            ConfigSource configSource = (ConfigSource) ServiceLocator.get(0, 66788, this.scope);
            long deltaMs = configSource.getLongValue();
            // lastTimeMs is updated on every frame, so this is the time since the previous draw,
            // not since the previous jump.
            long elapsedSinceLastMs = currentTimeMs - this.lastTimeMs;
            CloudGamingMeasureLatency measureLatency = this.measureLatencyHolder.measureLatency;
            Handler handler = measureLatency.workerHandler;
            if (handler == null) {
                Looper looper = measureLatency.workerThread.getLooper();
                handler = new Handler(looper);
                measureLatency.workerHandler = handler;
            }

            handler.post(new MeasureLatencyReportRunnable(measureLatency, currentTimeMs, elapsedSinceLastMs, deltaMs));
        }

        this.lastPixel = currentPixel;
        this.lastTimeMs = currentTimeMs;
    }
}
