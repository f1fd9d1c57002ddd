/*
 * Wraps a Bitmap, plus optional metadata, for vision input. The bitmap can come from a given
 * Bitmap, from a content Uri decoded through the ContentResolver, or from a camera Image. A JPEG
 * Image is decoded from its single plane. A YUV_420_888 Image is packed by imageToInputData into
 * one array, luma first and then interleaved V and U bytes; it is turned clockwise in quarter
 * turns when a rotation is given, then converted by YuvConverter. convertBitmapConfig can later
 * replace the held bitmap with a converted copy.
 */
package com.hihonor.zalmeren.vision.common;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.media.Image;
import android.net.Uri;

import androidx.annotation.Keep;

import imaging.PlaneBuffer;
import imaging.YuvConverter;
import log.Log2;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class VisionImage {

    /**
     * The image provided by the {@link Bitmap} object configuration
     */
    private Bitmap bitmap;

    /**
     * Uses the metadata object configuration image
     */
    private VisionImageMetadata metadata;

    @Keep
    public VisionImage() {

    }

    /**
     * Used by every factory; metadata stays null for these images.
     */
    private VisionImage(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.metadata = null;
    }

    @Keep
    public static VisionImage fromBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            throw new AiRuntimeException("bitmap is null");
        }
        // The bitmap is stored as given, not copied.
        return new VisionImage(bitmap);
    }

    @Keep
    public static VisionImage fromFilePath(Context context, Uri uri) {
        Bitmap bitmap = null;
        InputStream fis = null;
        try {
            // Thrown inside the try but not caught, since only FileNotFoundException is; the
            // finally block then has no stream to close.
            if (context == null || uri == null) {
                throw new AiRuntimeException("context or uri is null");
            }
            ContentResolver contentResolver = context.getContentResolver();
            fis = contentResolver.openInputStream(uri);
            // decodeStream returns null for undecodable data, which is kept as a null bitmap.
            bitmap = BitmapFactory.decodeStream(fis);
        } catch (FileNotFoundException e) {
            // A missing file is only logged; the method still returns a VisionImage whose bitmap
            // is null.
            Log2.logError("VisionImage", "file not found");
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    Log2.logError("VisionImage", "close bitmap stream failed!");
                }
            }
        }
        return new VisionImage(bitmap);
    }

    @Keep
    public static VisionImage fromMediaImage(Image image, int rotation) {
        if (image == null) {
            throw new AiRuntimeException("image is null");
        }
        Bitmap bitmap = null;
        if (image.getFormat() == ImageFormat.JPEG) {
            Image.Plane[] planes = image.getPlanes();
            ByteBuffer buffer = planes[0].getBuffer();
            // Copies all of plane 0's buffer capacity, which holds the compressed frame.
            byte[] jpegData = new byte[buffer.capacity()];
            buffer.get(jpegData);
            bitmap = BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, null);
            return new VisionImage(bitmap);
        }
        if (image.getFormat() != ImageFormat.YUV_420_888) {
            throw new AiRuntimeException("image format only support JPEG and YUV_420_888");
        }
        byte[] data = imageToInputData(image);
        int width = image.getWidth();
        int height = image.getHeight();
        // An empty array yields a null bitmap instead of a conversion.
        if (data.length == 0) {
            bitmap = null;
        } else if (rotation == 0) {
            bitmap = YuvConverter.toBitmap(data, width, height);
        } else {
            // Rotates the YUV data by 90 degrees clockwise once per quarter turn: the luma plane first, then the interleaved chroma pairs
            int turns = rotation == 180 ? 2 : (rotation == 270 ? 3 : 1);
            for (int turn = 0; turn < turns; turn++) {
                byte[] rotated = new byte[data.length];
                int frameSize = width * height;
                int index = 0;
                // Each source column, read bottom to top, becomes one output row. For a 4x2 frame
                // the first values written are data[4], data[0], then data[5], data[1].
                for (int x = 0; x < width; x++) {
                    for (int y = height - 1; y >= 0; y--) {
                        rotated[index] = data[width * y + x];
                        index++;
                    }
                }
                int uvIndex = 0;
                // Chroma has height / 2 rows of width / 2 two-byte pairs after frameSize. Each
                // pair is moved whole so its V and U bytes stay together, with the source index
                // from d_2.a.
                for (int x = 0; x < width; x += 2) {
                    for (int y = height / 2 - 1; y >= 0; y--) {
                        int target = frameSize + uvIndex;
                        int source = androidx.constraintlayout.motion.widget.d_2.a(width, y, frameSize, x);
                        rotated[target] = data[source];
                        rotated[target + 1] = data[source + 1];
                        uvIndex += 2;
                    }
                }
                // Width and height swap after each turn, because the rotated frame is height wide
                // and width tall.
                data = rotated;
                int oldWidth = width;
                width = height;
                height = oldWidth;
            }
            // After an odd number of turns the bitmap is height wide and width tall.
            bitmap = YuvConverter.toBitmap(data, width, height);
        }
        return new VisionImage(bitmap);
    }

    private static byte[] imageToInputData(Image image) {
        // Only the crop region is copied; its size, not the full image size, sets the buffer
        // length.
        Rect crop = image.getCropRect();
        int format = image.getFormat();
        int width = crop.width();
        int height = crop.height();
        Image.Plane[] planes = image.getPlanes();
        // YUV_420_888 has 12 bits per pixel, so a 640x480 crop needs 640 * 480 * 12 / 8 = 460800
        // bytes.
        PlaneBuffer data = PlaneBuffer.allocate(width * height * ImageFormat.getBitsPerPixel(format) / 8);
        // Scratch row for strided chroma planes, sized to plane 0's row stride.
        byte[] rowData = new byte[planes[0].getRowStride()];
        int channelOffset = 0;
        int uIndex = 0;
        int vIndex = 0;
        for (int i = 0; i < planes.length; ++i) {
            ByteBuffer buffer = planes[i].getBuffer();
            int rowStride = planes[i].getRowStride();
            int pixelStride = planes[i].getPixelStride();
            // Planes 1 and 2 are subsampled by two, so a 640x480 crop reads 320x240 chroma samples
            // from each.
            int shift = (i == 0) ? 0 : 1;
            int w = crop.width() >> shift;
            int h = crop.height() >> shift;
            // Moves to the crop's top-left sample in this plane's coordinates.
            buffer.position(rowStride * (crop.top >> shift) + pixelStride * (crop.left >> shift));
            for (int row = 0; row < h; row++) {
                int bytesPerPixel = ImageFormat.getBitsPerPixel(format) / 8;
                int length;
                if (pixelStride == bytesPerPixel) {
                    length = w * bytesPerPixel;
                    buffer.get(data.getData(), channelOffset, length);
                    channelOffset += length;
                    // After a contiguous plane, V writes start at the next free offset and U one
                    // byte later, giving V the even slots and U the odd slots of each pair.
                    uIndex = channelOffset + 1;
                    vIndex = channelOffset;
                } else {
                    // Strided rows are read whole into rowData, with the length from a_2.f, and
                    // every pixelStride-th byte is taken.
                    length = androidx.appcompat.graphics.drawable.a_2.f(w, 1, pixelStride, bytesPerPixel);
                    buffer.get(rowData, 0, length);
                    if (i == 1) {
                        for (int col = 0; col < w; col++) {
                            data.getData()[uIndex] = rowData[col * pixelStride];
                            uIndex += 2;
                        }
                    }
                    if (i == 2) {
                        for (int col = 0; col < w; col++) {
                            data.getData()[vIndex] = rowData[col * pixelStride];
                            vIndex += 2;
                        }
                    }
                }
                // The padding skip is left out after the last row, since the buffer may end before
                // that row's padding.
                if (row < h - 1) {
                    buffer.position(buffer.position() + rowStride - length);
                }
            }
        }
        return data.getData();
    }

    /**
     * Gets the image metadata information
     *
     * @return Image metadata information
     */
    @Keep
    public VisionImageMetadata getMetadata() {
        return metadata;
    }

    /**
     * Get image Bitmap information
     *
     * @return Image bitmap information
     */
    @Keep
    public Bitmap getBitmap() {
        if (bitmap != null) {
            return bitmap;
        } else if (metadata == null
                || metadata.getHeight() == 0
                || metadata.getWidth() == 0) {
            return null;
        } else if (metadata.getFormat() == ImageFormat.JPEG) {
            return null;
        }
        return null;
    }

    /**
     * The Bitmap object is configured
     *
     * @param bitmap Image bitmap
     */
    @Keep
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * The image metadata object is configured
     *
     * @param metadata Image metadata objects
     */
    @Keep
    public void setMetadata(VisionImageMetadata metadata) {
        this.metadata = metadata;
    }

    /**
     * Replaces the bitmap with a mutable copy in the given config
     *
     * @param bitmapConfig Target bitmap config
     * @return 0 on success, 200 if no bitmap is set
     */
    @Keep
    public int convertBitmapConfig(Bitmap.Config bitmapConfig) {
        if (bitmap == null) {
            return 200;
        }
        // The copy is mutable and replaces the field; the previous bitmap is not recycled here.
        bitmap = bitmap.copy(bitmapConfig, true);
        return 0;
    }
}
