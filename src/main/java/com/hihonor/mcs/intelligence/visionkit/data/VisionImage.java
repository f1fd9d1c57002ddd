/*
 * Wraps a decoded Bitmap together with optional metadata for the vision kit. The static factories
 * build it from an existing bitmap, a content Uri or a camera Image. For YUV images the three
 * planes are first copied into one buffer: the luma bytes come first, followed by the chroma bytes
 * interleaved as V/U pairs. That buffer can be rotated in place by a half turn or a quarter turn,
 * and YuvConverter then turns it into a bitmap. Callers can later swap in a copy of the bitmap
 * with a different config, or attach metadata.
 */
package com.hihonor.mcs.intelligence.visionkit.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.media.Image;
import android.net.Uri;

import androidx.annotation.Keep;
import androidx.appcompat.graphics.drawable.a_2;
import androidx.constraintlayout.motion.widget.d_2;

import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import log.AppLog;

import ocr.SharedBytes;

import ocr.YuvConverter;

public class VisionImage {

    private static final String TAG = "VisionImage";

    /**
     * Holds null when a factory could not decode its input, and convertBitmapConfig replaces it.
     */
    private Bitmap bitmap;

    /**
     * Stays null unless setMetadata is called, because no factory fills it.
     */
    private VisionImageMetadata metadata;

    @Keep
    public VisionImage() {}

    @Keep
    public static VisionImage fromBitmap(Bitmap bitmap) {
        // A null bitmap is logged and produces null rather than an image.
        if (bitmap == null) {
            AppLog.error(TAG, "bitmap is null");
            return null;
        }
        return new VisionImage(bitmap);
    }

    /**
     * Reads the Uri through the content resolver. Null arguments produce null, but a missing file
     * or undecodable data still produces an image whose bitmap is null.
     */
    @Keep
    public static VisionImage fromFilePath(Context context, Uri uri) {
        Bitmap bitmap = null;
        if (context == null || uri == null) {
            AppLog.error(TAG, "context or uri is null");
            return null;
        }

        InputStream bitmapStream = null;
        try {
            bitmapStream = context.getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(bitmapStream);
        } catch (FileNotFoundException e) {
            AppLog.error(TAG, "file not found");
        } finally  {
            if (bitmapStream != null) {
                try {
                    bitmapStream.close();
                } catch (IOException e) {
                    AppLog.error(TAG, "close bitmap stream failed!");
                }
            }
        }
        return new VisionImage(bitmap);
    }

    /**
     * Unlike the other factories, a null image throws here. rotationDegree is only read on the YUV
     * path.
     */
    @Keep
    public static VisionImage fromMediaImage(Image image, int rotationDegree) {
        if (image == null) {
            throw new IllegalArgumentException("image is null");
        }
        Bitmap bitmap = null;
        if (image.getFormat() == ImageFormat.JPEG) {
            // The whole compressed stream sits in plane 0, so the buffer's full capacity is copied
            // out and decoded.
            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
            int capacity = buffer.capacity();
            byte[] bytes = new byte[capacity];
            buffer.get(bytes);
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, capacity, null);
        } else if (image.getFormat() == ImageFormat.YUV_420_888) {
            SharedBytes sharedBytes;
            int targetPlane;
            int width;
            int height;
            int offset;
            int rowStride;
            int length;
            byte[] yuvData;
            int flag = BitmapUtils.FLAG_NONE;
            Rect cropRect = image.getCropRect();
            int format = image.getFormat();
            width = cropRect.width();
            height = cropRect.height();
            Image.Plane[] planes = image.getPlanes();
            // The size is width*height*bitsPerPixel/8. With 12 bits per pixel for this format, a
            // 640x480 crop gives 460800 bytes: 307200 for luma and 153600 for interleaved chroma.
            sharedBytes = SharedBytes.allocate((width * height * ImageFormat.getBitsPerPixel(format)) / 8);

            byte[] rowData = new byte[planes[0].getRowStride()];
            int channelOffset = 0;
            // Interleaved chroma after the luma bytes: V at even, U at odd offsets
            int uOffset = 0;
            int vOffset = 0;
            int outputStride;
            for (targetPlane = 0; targetPlane < planes.length; ++targetPlane) {
                ByteBuffer buffer = planes[targetPlane].getBuffer();
                rowStride = planes[targetPlane].getRowStride();
                int pixelStride = planes[targetPlane].getPixelStride();

                // Chroma planes are subsampled by two in both directions, so their size and crop
                // origin are halved. A 640x480 crop at left 10, top 20 reads 320x240 chroma
                // samples, starting at row 10, column 5.
                int shift = (targetPlane == 0) ? 0 : 1;
                width = cropRect.width() >> shift;
                height = cropRect.height() >> shift;
                offset = (cropRect.top >> shift) * rowStride + (cropRect.left >> shift) * pixelStride;
                ((Buffer) buffer).position(offset);

                for (int row = 0; row < height; ++row) {
                    // Integer division makes 12/8 equal 1, so each luma row is width bytes long.
                    length = width * (ImageFormat.getBitsPerPixel(format) / 8);
                    // Luma rows are copied straight into the output. After the
                    // last luma row, vOffset sits at the end of the luma bytes and uOffset one
                    // byte past it.
                    if (targetPlane == 0 && pixelStride == ImageFormat.getBitsPerPixel(format) / 8) {
                        buffer.get(sharedBytes.getData(), channelOffset, length);
                        channelOffset += length;
                        uOffset = channelOffset + 1;
                        vOffset = channelOffset;
                    } else {
                        // Chroma rows go through rowData so that every pixelStride-th byte can be
                        // picked out, whether the plane is packed or interleaved.
                        length = ImageFormat.getBitsPerPixel(format) / 8;
                        length = a_2.f(width, 1, pixelStride, length);
                        buffer.get(rowData, 0, length);

                        if (targetPlane == 1) {
                            for (int col = 0; col < width; ++col) {
                                sharedBytes.getData()[uOffset] = rowData[col * pixelStride];
                                uOffset += 2;
                            }
                        }
                        if (targetPlane == 2) {
                            for (int col = 0; col < width; ++col) {
                                sharedBytes.getData()[vOffset] = rowData[col * pixelStride];
                                vOffset += 2;
                            }
                        }
                    }
                    // Moves to the start of the next row by skipping the stride padding. The last
                    // row is skipped so the position never passes the buffer end, since the final
                    // row may hold fewer than rowStride bytes.
                    if (row < height - 1) ((Buffer) buffer).position(buffer.position() + rowStride - length);
                }

            }
            yuvData = sharedBytes.getData();
            // Conversion uses the crop size from here on.
            width = cropRect.width();
            height = cropRect.height();
            // An empty crop leaves a zero-length buffer, so no bitmap is made.
            if (yuvData.length == 0) {
                bitmap = null;
            } else if (rotationDegree == 0) {
                bitmap = YuvConverter.toBitmap(yuvData, width, height);
            } else if (rotationDegree == 180) {
                // Reversing the luma bytes and the order of the V/U pairs turns the image over.
                byte[] outData = new byte[yuvData.length];
                int ySize = width * height;
                for (int i = 0; i < ySize; ++i) {
                    outData[i] = yuvData[ySize - 1 - i];
                }
                for (int i = ySize; i + 1 < yuvData.length; i += 2) {
                    // With n bytes in total, the first chroma pair at ySize reads the last pair at
                    // n-2, and each later pair reads two bytes further back. Every pair keeps its
                    // V-then-U order.
                    int source = ySize + yuvData.length - 2 - i;
                    outData[i] = yuvData[source];
                    outData[i + 1] = yuvData[source + 1];
                }
                bitmap = YuvConverter.toBitmap(outData, width, height);
            } else {
                // Rotate the luma plane, then the interleaved chroma pairs
                byte[] outData = new byte[yuvData.length];
                int ySize = width * height;
                channelOffset = ySize;
                outputStride = 0;
                // Only 270 turns counterclockwise. A value of 90, or any other value besides 0 and
                // 180, takes the clockwise path.
                boolean ccw = rotationDegree == 270;
                // Reading each column from bottom to top rotates the luma plane 90 degrees
                // clockwise; for 270, columns are read right to left and top to bottom.
                for (int i = 0; i < width; ++i) {
                    int col = ccw ? width - 1 - i : i;
                    for (int j = 0; j < height; ++j) {
                        int row = ccw ? j : height - 1 - j;
                        outData[outputStride] = yuvData[col + width * row];
                        ++outputStride;
                    }
                }
                // A chroma row holds width bytes, which is width/2 V/U pairs, and there are
                // height/2 such rows. So i steps over whole pairs, and each column of pairs
                // becomes one output chroma row.
                for (int i = 0; i < width; i += 2) {
                    int col = ccw ? width - 2 - i : i;
                    for (int j = 0; j < height / 2; ++j) {
                        int row = ccw ? j : height / 2 - 1 - j;
                        int source = d_2.a(width, row, ySize, col);
                        outData[channelOffset] = yuvData[source];
                        outData[channelOffset + 1] = yuvData[source + 1];
                        channelOffset += 2;
                    }
                }

                // Width and height are swapped because each source column became an output row.
                bitmap = YuvConverter.toBitmap(outData, height, width);
            }
        } else {
            throw new IllegalArgumentException("image format only support JPEG and YUV_420_888");
        }

        return new VisionImage(bitmap);
    }

    /**
     * Replaces the bitmap with a mutable copy in the given config and returns 0. With no bitmap it
     * returns 200 and changes nothing.
     */
    @Keep
    public int convertBitmapConfig(Bitmap.Config config) {
        if (bitmap == null) {
            return 200;
        }
        bitmap = bitmap.copy(config, true);
        return 0;
    }

    @Keep
    public Bitmap getBitmap() {
        if (bitmap != null) {
            return bitmap;
        }
        // When no bitmap is set, the result is null whatever the metadata holds.
        return metadata != null && metadata.getHeight() != 0 &&
                metadata.getWidth() != 0 && metadata.getFormat() != 0 ? null : null;
    }

    @Keep
    public VisionImageMetadata getMetadata() {
        return metadata;
    }

    @Keep
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Keep
    public void setMetadata(VisionImageMetadata metadata) {
        this.metadata = metadata;
    }

    /**
     * Used by the factories, and metadata starts out null.
     */
    private VisionImage(Bitmap bitmap) {
        this.bitmap = bitmap;
        metadata = null;
    }
}
