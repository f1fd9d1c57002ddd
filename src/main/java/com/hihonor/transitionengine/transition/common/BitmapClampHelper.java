/*
 * Pads a bitmap out to a target aspect ratio by repeating its edge pixels, and turns hardware or
 * immutable bitmaps into mutable software ones. clampBitmap compares the source and target ratios
 * and asks computeEdgeSize how many lines each side needs. It then copies the pixels into one
 * ByteBuffer, saves the original bytes and both edge lines, and rewrites that same buffer with the
 * repeated edges around the original. Finally it loads the buffer into a new bitmap with the
 * source config. getSoftwareBitmap is separate from the padding path and recycles its input when
 * it makes a copy.
 */
package com.hihonor.transitionengine.transition.common;

import android.graphics.Bitmap;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;

public final class BitmapClampHelper {
    private static final String TAG = "BitmapClampHelper";

    /**
     * clamp bitmap
     *
     * @param source bitmap need to be operated
     * @param width target width
     * @param height target height
     * @param hVertList height vertical ratio
     * @return clampBitmap
     */
    public static Bitmap clampBitmap(Bitmap source, int width, int height, float hVertList) {
        // The aspect ratios are compared by cross-multiplying, so no floats are needed. True means
        // the source is relatively wider, so rows go above and below. Otherwise, including equal
        // ratios where both paddings come out 0, columns go left and right, and topPadding and
        // bottomPadding then mean left and right.
        boolean isWidthMax = source.getWidth() * height > source.getHeight() * width;
        int topPadding = computeEdgeSize(
                isWidthMax, source.getWidth(), source.getHeight(), width,
                height, hVertList);
        // Passing 1 - hVertList splits the missing extent between the two sides, and each share is
        // truncated on its own. Example: source 50x100, target 100x100, ratio 0.25 takes the
        // column path and gives 12 and 37 columns, so the width grows by 49 rather than 50.
        int bottomPadding = computeEdgeSize(
                isWidthMax, source.getWidth(), source.getHeight(), width,
                height, 1 - hVertList);
        int capacity = source.getByteCount();
        // These are the bytes per pixel of each listed config; they size one edge line and the
        // per-row offsets below.
        int pixelBytes = 0;
        if (source.getConfig() == Bitmap.Config.ALPHA_8) {
            pixelBytes = 1;
        }
        if (source.getConfig() == Bitmap.Config.ARGB_4444
                || source.getConfig() == Bitmap.Config.RGB_565) {
            pixelBytes = 2;
        }
        if (source.getConfig() == Bitmap.Config.ARGB_8888) {
            pixelBytes = 4;
        }
        if (source.getConfig() == Bitmap.Config.RGBA_F16) {
            pixelBytes = 8;
        }
        // An edge line is one full row when rows are added. When columns are added it is one pixel
        // from every row, which is height pixels.
        int pixelLine = pixelBytes * (isWidthMax ? source.getWidth() : source.getHeight());
        int padding = topPadding + bottomPadding;
        // This sums to the byte count of the output bitmap. With the 50x100 RGB_565 example: 10000
        // + 200 * 49 = 19800 = 99 * 100 * 2.
        int size = capacity + pixelLine * padding;
        ByteBuffer bBuffer = ByteBuffer.allocate(size);
        source.copyPixelsToBuffer(bBuffer);
        Log.d(TAG, "byteBuffer size = " + size);
        byte[] oBytes = new byte[capacity];
        byte[] topBytes = new byte[pixelLine];
        byte[] bottomBytes = new byte[pixelLine];
        ((Buffer) bBuffer).position(0);
        // The original bytes are saved aside because the same buffer is overwritten from position
        // 0 below.
        bBuffer.get(oBytes, 0, capacity);
        if (isWidthMax) {
            ((Buffer) bBuffer).position(0);
            // The first and last pixelLine bytes are the top and bottom rows.
            bBuffer.get(topBytes, 0, pixelLine);
            ((Buffer) bBuffer).position(capacity - pixelLine);
            bBuffer.get(bottomBytes, 0, pixelLine);
        } else {
            ((Buffer) bBuffer).position(0);
            // This gathers the first and last pixel of each row. The offsets assume rows are
            // packed at width * pixelBytes.
            for (int h = 0; h < source.getHeight(); h ++) {
                int p1 = h * source.getWidth() * pixelBytes;
                int p2 = (h + 1) * source.getWidth() * pixelBytes - pixelBytes;
                for (int i = 0; i < pixelBytes; i ++) {
                    topBytes[h * pixelBytes + i] = bBuffer.get(p1 + i);
                    bottomBytes[h * pixelBytes + i] = bBuffer.get(p2 + i);
                }
            }
        }
        ((Buffer) bBuffer).clear();
        // clear only resets position and limit, so writing restarts at index 0 and fills exactly
        // size bytes.
        if (isWidthMax) {
            for (int i = 0; i < topPadding; i ++) {
                bBuffer.put(topBytes);
            }
            bBuffer.put(oBytes);
            for (int i = 0; i < bottomPadding; i ++) {
                bBuffer.put(bottomBytes);
            }
        } else {
            // Each output row is the left edge pixel repeated, then the original row, then the
            // right edge pixel repeated. That gives rows of width + padding pixels.
            for (int h = 0; h < source.getHeight(); h ++) {
                for (int i = 0; i < topPadding; i ++) {
                    for (int j = 0; j < pixelBytes; j ++) {
                        bBuffer.put(topBytes[h * pixelBytes + j]);
                    }
                }
                bBuffer.put(Arrays.copyOfRange(oBytes, h * source.getWidth() * pixelBytes,
                        (h + 1) * source.getWidth() * pixelBytes));
                for (int i = 0; i < bottomPadding; i ++) {
                    for (int j = 0; j < pixelBytes; j ++) {
                        bBuffer.put(bottomBytes[h * pixelBytes + j]);
                    }
                }
            }
        }
        Bitmap nBitmap;
        if (isWidthMax) {
            // These dimensions match the byte layout written into the buffer.
            nBitmap = Bitmap.createBitmap(source.getWidth(),
                    source.getHeight() + padding, source.getConfig());
        } else {
            nBitmap = Bitmap.createBitmap(source.getWidth() + padding,
                    source.getHeight(), source.getConfig());
        }
        ((Buffer) bBuffer).position(0);
        // The buffer position was reset just above because copyPixelsFromBuffer reads from the
        // current position.
        nBitmap.copyPixelsFromBuffer(bBuffer);
        ((Buffer) bBuffer).clear();
        return nBitmap;
    }

    // number of edge lines to repeat so that the bitmap matches the target aspect ratio
    private static int computeEdgeSize(boolean isWidthMax, int sWidth, int sHeight,
            int tWidth, int tHeight, float vertical) {
        // Example: source 100x50, target 100x100, vertical 0.5 gives (100*100/100 - 50)*0.5 = 25
        // lines. The integer division happens before the multiply by vertical.
        float edgePart = isWidthMax ? ((sWidth * tHeight / tWidth - sHeight) * vertical)
                : ((sHeight * tWidth / tHeight - sWidth) * vertical);
        // A ratio outside 0..1 would give a negative result, which becomes 0.
        return Math.max((int) edgePart, 0);
    }

    /**
     * getSoftwareBitmap
     *
     * @param source source
     * @return software bitmap
     */
    public static Bitmap getSoftwareBitmap(Bitmap source) {
        // A null or recycled input yields null rather than an exception.
        if ((source == null || source.isRecycled())) {
            Log.w(TAG, "getSoftwareBitmap error cause bitmap is null or bitmap is Recycled");
            return null;
        }
        Bitmap nBitmap;
        if (source.getConfig() == Bitmap.Config.HARDWARE || !source.isMutable()) {
            // replace with a mutable software copy
            nBitmap = source.copy(Bitmap.Config.ARGB_8888, true);
            // The passed bitmap is recycled here, so callers must switch to the returned one.
            source.recycle();
            source = nBitmap;
        }
        // A bitmap that is already mutable and not hardware-backed is returned unchanged.
        return source;
    }
}
