// Stand-in for the WebRTC engine's GlRectDrawer. Frames of the in-process engine are solid colours,
// so a frame's texture id is its ARGB colour (see SurfaceViewRenderer) and drawing is a GLES20
// clear to that colour. Under Robolectric the GLES20 calls do nothing, so the colour just drawn is
// kept in lastDrawnColor: a test shadow of GLES20.glReadPixels reads it as the pixel colour.
package org.webrtc;

import android.opengl.GLES20;

public class GlRectDrawer implements RendererCommon.GlDrawer {
    /** ARGB colour of the last draw by any GlRectDrawer (what the GPU would now hold). */
    public static volatile int lastDrawnColor;

    @Override
    public void drawOes(int oesTextureId, float[] texMatrix, int frameWidth, int frameHeight,
            int viewportX, int viewportY, int viewportWidth, int viewportHeight) {
        draw(oesTextureId, viewportX, viewportY, viewportWidth, viewportHeight);
    }

    @Override
    public void drawRgb(int textureId, float[] texMatrix, int frameWidth, int frameHeight,
            int viewportX, int viewportY, int viewportWidth, int viewportHeight) {
        draw(textureId, viewportX, viewportY, viewportWidth, viewportHeight);
    }

    @Override
    public void drawYuv(int[] yuvTextures, float[] texMatrix, int frameWidth, int frameHeight,
            int viewportX, int viewportY, int viewportWidth, int viewportHeight) {
        // Only the first plane texture is used and texMatrix is ignored; WebRTC's drawer samples
        // the Y, U and V textures through the matrix.
        draw(yuvTextures[0], viewportX, viewportY, viewportWidth, viewportHeight);
    }

    /** Nothing to free: clearing needs no shader program or buffer. */
    @Override
    public void release() {
    }

    private static void draw(int color, int x, int y, int width, int height) {
        GLES20.glViewport(x, y, width, height);
        GLES20.glClearColor(((color >> 16) & 255) / 255f, ((color >> 8) & 255) / 255f, (color & 255) / 255f,
                (color >>> 24) / 255f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        lastDrawnColor = color;
    }
}
