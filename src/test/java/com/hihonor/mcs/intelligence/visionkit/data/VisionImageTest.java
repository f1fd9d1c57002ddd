package com.hihonor.mcs.intelligence.visionkit.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.media.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Camera frames in YUV_420_888 become upright bitmaps of the crop's size with their colours kept.
 */
@RunWith(RobolectricTestRunner.class)
public class VisionImageTest {
    private static final byte BLACK = 16;
    private static final byte WHITE = (byte) 235;
    private static final byte NEUTRAL = (byte) 128;

    @Test
    public void croppedFrameGivesBitmapOfTheCrop() {
        // 8x4 frame, left half black and right half white; the crop is the white top-right 4x2.
        byte[] luma = new byte[32];
        for (int i = 0; i < luma.length; i++) {
            luma[i] = i % 8 < 4 ? BLACK : WHITE;
        }
        Image image = frame(8, 4, luma, 2, NEUTRAL, NEUTRAL);
        image.setCropRect(new Rect(4, 0, 8, 2));

        Bitmap bitmap = VisionImage.fromMediaImage(image, 0).getBitmap();

        assertEquals(4, bitmap.getWidth());
        assertEquals(2, bitmap.getHeight());
        assertTrue(Color.red(bitmap.getPixel(0, 0)) > 200);
    }

    @Test
    public void rotation270TurnsCounterClockwise() {
        // 4x2 frame with only its top-left pixel white.
        byte[] luma = new byte[8];
        Arrays.fill(luma, BLACK);
        luma[0] = WHITE;

        Bitmap bitmap = VisionImage.fromMediaImage(frame(4, 2, luma, 2, NEUTRAL, NEUTRAL), 270).getBitmap();

        assertEquals(2, bitmap.getWidth());
        assertEquals(4, bitmap.getHeight());
        assertTrue(Color.red(bitmap.getPixel(0, 3)) > 200);
        assertTrue(Color.red(bitmap.getPixel(1, 0)) < 50);
    }

    @Test
    public void planarChromaKeepsTheColour() {
        // Grey luma with full V and neutral U is red.
        byte[] luma = new byte[8];
        Arrays.fill(luma, NEUTRAL);

        Bitmap bitmap = VisionImage.fromMediaImage(frame(4, 2, luma, 1, NEUTRAL, (byte) 255), 0).getBitmap();

        int pixel = bitmap.getPixel(0, 0);
        assertTrue(Color.red(pixel) > 200);
        assertTrue(Color.green(pixel) < 100);
    }

    private static Image frame(int width, int height, byte[] luma, int chromaPixelStride, byte u, byte v) {
        int chromaRowStride = width / 2 * chromaPixelStride;
        byte[] uBytes = new byte[chromaRowStride * height / 2];
        byte[] vBytes = new byte[uBytes.length];
        Arrays.fill(uBytes, u);
        Arrays.fill(vBytes, v);
        Image.Plane[] planes = {
                plane(luma, width, 1), plane(uBytes, chromaRowStride, chromaPixelStride),
                plane(vBytes, chromaRowStride, chromaPixelStride)};
        return new Image() {
            {
                mIsImageValid = true;
            }

            @Override
            public int getFormat() {
                return ImageFormat.YUV_420_888;
            }

            @Override
            public int getWidth() {
                return width;
            }

            @Override
            public int getHeight() {
                return height;
            }

            @Override
            public long getTimestamp() {
                return 0;
            }

            @Override
            public int getTransform() {
                return 0;
            }

            @Override
            public int getScalingMode() {
                return 0;
            }

            @Override
            public Plane[] getPlanes() {
                return planes;
            }

            @Override
            public void close() {
            }
        };
    }

    private static Image.Plane plane(byte[] bytes, int rowStride, int pixelStride) {
        return new Image.Plane() {
            @Override
            public int getRowStride() {
                return rowStride;
            }

            @Override
            public int getPixelStride() {
                return pixelStride;
            }

            @Override
            public ByteBuffer getBuffer() {
                return ByteBuffer.wrap(bytes);
            }
        };
    }
}
