// Stand-in for the WebRTC engine's RendererCommon (its GlDrawer interface).
package org.webrtc;

/**
 * Only GlDrawer here; the library also has scaling and layout helpers.
 */
public class RendererCommon {
    /** Draws a frame's texture into a viewport. */
    public interface GlDrawer {
        void drawOes(int oesTextureId, float[] texMatrix, int frameWidth, int frameHeight,
                int viewportX, int viewportY, int viewportWidth, int viewportHeight);

        void drawRgb(int textureId, float[] texMatrix, int frameWidth, int frameHeight,
                int viewportX, int viewportY, int viewportWidth, int viewportHeight);

        void drawYuv(int[] yuvTextures, float[] texMatrix, int frameWidth, int frameHeight,
                int viewportX, int viewportY, int viewportWidth, int viewportHeight);

        void release();
    }
}
