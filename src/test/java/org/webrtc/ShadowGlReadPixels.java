// Stand-in for the GPU under Robolectric: glReadPixels reads back the colour GlRectDrawer last drew
// (registered for all tests in robolectric.properties).
package org.webrtc;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

/** Keeps Robolectric's GLES20 shadow and fills each read RGBA pixel with GlRectDrawer.lastDrawnColor. */
@Implements(GLES20.class)
public class ShadowGlReadPixels extends ShadowGLES20 {
    @Implementation
    protected static void glReadPixels(int x, int y, int width, int height, int format, int type, Buffer pixels) {
        // x, y, format and type are ignored: every pixel gets the last drawn colour, so any region
        // reads back as one solid block.
        int color = GlRectDrawer.lastDrawnColor;
        // ARGB int to RGBA bytes, e.g. 0x80102030 gives 0x10, 0x20, 0x30, 0x80.
        byte[] rgba = {(byte) (color >> 16), (byte) (color >> 8), (byte) color, (byte) (color >>> 24)};
        // Absolute puts fill width × height × 4 bytes from index 0 and leave the position
        // unchanged; pixels must be a ByteBuffer that large.
        for (int i = 0; i < width * height * 4; i++) {
            ((ByteBuffer) pixels).put(i, rgba[i % 4]);
        }
    }
}
