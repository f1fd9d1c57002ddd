/*
 * Saves bitmaps into the shared media store and cuts path-shaped regions out of bitmaps. Saving
 * runs in order: a pending row is inserted under Pictures/Screenshots, then the bitmap is
 * compressed into that row's output stream. If the write fails, the row is deleted. Otherwise EXIF
 * data is set and the row is published by clearing its pending flag. getImageFileName builds a
 * timestamped base name for this flow. createClippedBitmap maps a path from edge coordinates into
 * item coordinates, draws it as a mask, and keeps only the masked pixels inside the item
 * rectangle.
 */
package com.hihonor.calendar.ocr.screenshot.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Pair;

import com.hihonor.calendar.common.utils.Log;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * BitmapHelper：处理bitmap中一些操作，例：bitmap的存储，剪切等
 */
public final class BitmapHelper {
    private static final String TAG = "BitmapHelper";
    private static final String IMAGE_FILENAME_PREFIX = "Screenshot_";
    private static final String IMAGE_FILENAME_SEPARATOR = "_";
    private static final String IMAGE_FILENAME_DATETIME = "yyyyMMdd_HHmmss";

    public static final String IMAGE_MIME_TYPE_JPEG = "image/jpeg";

    public static final String IMAGE_MIME_TYPE_PNG = "image/png";

    private static final String SCREENSHOTS_DIR_NAME = "Screenshots";

    /**
     * With Environment.DIRECTORY_PICTURES this is the relative path Pictures/Screenshots.
     */
    private static final String SCREENSHOTS_DIR_PATH =
            Environment.DIRECTORY_PICTURES + File.separator + SCREENSHOTS_DIR_NAME;

    private static final int BITMAP_FULL_QUALITY = 100;

    /**
     * 0xFF is full alpha and full channel value, which gives the opaque white paint used for the
     * mask.
     */
    private static final int RBG_DEFAULT = 0xFF;

    private BitmapHelper() {
    }

    /**
     * 获取拍摄图片的名称
     *
     * @param suffix 图片名后缀
     * @return 拍摄图片的名称
     */
    public static String getImageFileName(String suffix) {
        // The result is "Screenshot_" followed by the current time in yyyyMMdd_HHmmss form, plus
        // "_suffix" when a suffix is given. Locale.ENGLISH keeps the digits ASCII whatever the
        // device locale is.
        long mDateTaken = System.currentTimeMillis();
        String result = IMAGE_FILENAME_PREFIX + new SimpleDateFormat(IMAGE_FILENAME_DATETIME,
                Locale.ENGLISH).format(new Date(mDateTaken));
        if (!TextUtils.isEmpty(suffix)) {
            result += IMAGE_FILENAME_SEPARATOR + suffix;
        }
        Log.info(TAG, "getImageFileName: " + result);
        return result;
    }

    /**
     * 保存图片
     *
     * @param context 上下文
     * @param bitmap 图片本体
     * @param fileName 图片文件名
     * @param mimeType 保存图片格式
     * @return 图片Uri
     */
    public static Pair<Uri, String> saveMediaImage(Context context, Bitmap bitmap,
            String fileName, String mimeType) {
        // Returns null rather than throwing when the name is empty, the context or bitmap is null,
        // or the bitmap is recycled.
        if (TextUtils.isEmpty(fileName) || context == null || bitmap == null || bitmap.isRecycled()) {
            Log.info(TAG, " saveMediaImage input invalid");
            return null;
        }
        // Only the exact PNG string picks PNG. Anything else, including null or "image/webp",
        // falls back to JPEG, so the MIME type, compress format and file extension always agree.
        String mime = IMAGE_MIME_TYPE_PNG.equals(mimeType) ? IMAGE_MIME_TYPE_PNG : IMAGE_MIME_TYPE_JPEG;
        Bitmap.CompressFormat format = IMAGE_MIME_TYPE_PNG.equals(mimeType)
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        String fileNames = fileName + (IMAGE_MIME_TYPE_PNG.equals(mimeType) ? ".png" : ".jpg");
        return saveMediaImageInternal(context, bitmap, fileNames, mime, format);
    }

    private static Pair<Uri, String> saveMediaImageInternal(Context context, Bitmap bitmap,
            String fileName, String mimeType, Bitmap.CompressFormat format) {
        if (TextUtils.isEmpty(fileName) || context == null || bitmap == null || bitmap.isRecycled()) {
            Log.info(TAG, " saveMediaImage input invalid.");
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        // Null means the insert failed or threw, so nothing was created and nothing needs cleanup.
        Uri uri = createEntry(resolver, fileName, mimeType);
        if (uri == null) {
            return null;
        }

        Log.debug(TAG, "saveMediaImage path by uri: " + Utils.getPathByUri(context, uri));
        // On write failure the pending row created above is removed, and null is returned.
        if (!writeImage(resolver, bitmap, format, uri)) {
            try {
                resolver.delete(uri, null, null);
            } catch (SQLException | IllegalStateException | SecurityException se) {
                Log.error(TAG, " saveMediaImage delete pending failed");
            }
            return null;
        }

        ExifHelper.setExifData(resolver, uri);
        // Clearing the pending flag makes the entry visible to other apps. The returned Uri is the
        // same one created above.
        Uri imageUri = publishEntry(resolver, uri);
        Log.info(TAG, " saveMediaImage succeed.");
        return new Pair<>(imageUri, fileName);
    }

    /**
     * 创建资源
     *
     * @param resolver 资源
     * @param fileName 图片文件名
     * @param mimeType 保存图片格式
     * @return 资源Uri
     */
    private static Uri createEntry(ContentResolver resolver, String fileName, String mimeType) {
        // Create entry in media table
        Uri uri = null;
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES
                    + File.separator + SCREENSHOTS_DIR_NAME);
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, SCREENSHOTS_DIR_PATH);
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
            // A pending row is hidden from other apps while its bytes are written, and
            // publishEntry clears this flag afterwards.
            values.put(MediaStore.MediaColumns.IS_PENDING, 1);
            // Inserts into the images collection of the external volume. The Uri of the new row is
            // what openOutputStream, update and delete use later.
            uri = resolver.insert(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL), values);
        } catch (SQLException | IllegalStateException | SecurityException se) {
            Log.error(TAG, " saveMediaImage failed for sql execption");
        } catch (Exception e) {
            // Any other exception also yields a null Uri instead of propagating.
            Log.error(TAG, " saveMediaImage failed for execption" + e.getClass());
        }
        return uri;
    }

    /**
     * 写到文件系统中
     *
     * @param resolver 资源
     * @param bitmap 图片本体
     * @param format 保存图片格式
     * @param uri 资源Uri
     * @return 存储是否成功
     */
    private static Boolean writeImage(ContentResolver resolver, Bitmap bitmap, Bitmap.CompressFormat format, Uri uri) {
        // Stays false when openOutputStream returns null, when compression fails or when an
        // IOException is thrown. Each of these makes the caller delete the pending row.
        boolean result = false;
        // Write to filesystem
        try (OutputStream output = resolver.openOutputStream(uri)) {
            if (output != null) {
                // PNG is lossless, so it ignores the quality value; JPEG uses it as maximum
                // quality.
                result = bitmap.compress(format, BITMAP_FULL_QUALITY, output);
                output.flush();
            }
            Log.info(TAG, " saveMediaImage bitmap compress result:" + result);
        } catch (IOException e) {
            Log.error(TAG, " saveMediaImage failed for ioe.");
        }
        return result;
    }

    /**
     * 发布图片资源，取消pending状态
     *
     * @param resolver 资源
     * @param uri 资源Uri
     * @return 资源Uri
     */
    private static Uri publishEntry(final ContentResolver resolver, final Uri uri) {
        // Publish Entry
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.IS_PENDING, 0);
        // Removes any expiry date the media store may attach to pending entries, so the published
        // image is kept.
        values.putNull(MediaStore.MediaColumns.DATE_EXPIRES);
        resolver.update(uri, values, null, null);
        return uri;
    }

    /**
     * 抠图
     *
     * @param originBitmap 原图
     * @param path 抠图区域
     * @param edgeBounds 每条边的边界范围
     * @param itemBounds 抠图后每个区域的边界范围
     * @return 抠图后的图片
     */
    public static Bitmap createClippedBitmap(Bitmap originBitmap, Path path,
            RectF edgeBounds, Rect itemBounds) {
        // 检查剪切区域，剪切区域为空直接返回
        if (originBitmap == null || path == null || itemBounds == null) {
            return null;
        }
        // Closing joins the last point to the first so the fill covers a closed shape. This
        // changes the caller's Path object.
        path.close();

        // 0.0 修正空的区域框, 由于空的矩形区域Right和Bottom没有内容，而它们的值是Left和Top+1，所以对Left或Top做-1修正
        if (itemBounds.isEmpty()) {
            itemBounds.left -= 1;
            itemBounds.top -= 1;
        }

        // 1.0 检查边界范围是否有效
        if (edgeBounds == null || edgeBounds.width() <= 0.0f || edgeBounds.height() <= 0.0f) {
            return null;
        }

        // 计算itemBounds与edgeBounds的宽的比例scaleX和高的比例scaleY
        float scaleX = itemBounds.width() / edgeBounds.width();
        float scaleY = itemBounds.height() / edgeBounds.height();

        // 2.0 建立从edgeBounds坐标到itemBounds坐标的变换矩阵
        Matrix matrix = new Matrix();
        matrix.reset();
        // The three post steps apply in order: shift, scale, shift. With scale 2, the point
        // (edge.left+50, edge.top+20) maps to (item.left+100, item.top+40).
        matrix.postTranslate(-edgeBounds.left, -edgeBounds.top);
        matrix.postScale(scaleX, scaleY);
        matrix.postTranslate(itemBounds.left, itemBounds.top);

        // 在画布上画出path作为bitmap的mask图(mask图表即哪个区域抠图后留存，哪些区域被抠图减掉)
        Bitmap maskBitmap = Bitmap.createBitmap(originBitmap.getWidth(), originBitmap.getHeight(),
                originBitmap.getConfig());
        Canvas maskCanvas = new Canvas(maskBitmap);
        maskCanvas.drawColor(Color.argb(0, 0, 0, 0));
        maskCanvas.setMatrix(matrix);
        // Adds anti-aliasing and bitmap filtering to every draw on the mask canvas, which smooths
        // the path edge.
        maskCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Paint myPaint = new Paint();
        myPaint.setAlpha(RBG_DEFAULT);
        myPaint.setColor(Color.argb(RBG_DEFAULT, RBG_DEFAULT, RBG_DEFAULT, RBG_DEFAULT));
        myPaint.setStyle(Paint.Style.FILL);
        // path的路径内直接填充
        maskCanvas.drawPath(path, myPaint);

        // createBitmap throws on a width or height of zero or less, so itemBounds must be
        // non-empty here.
        Bitmap resultBitmap = Bitmap.createBitmap(itemBounds.width(), itemBounds.height(),
                originBitmap.getConfig());
        Canvas resultCanvas = new Canvas(resultBitmap);
        myPaint = new Paint();
        myPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        resultCanvas.save();
        // Shifts the canvas so the item rectangle's top-left lands at (0,0), which crops both the
        // source and the mask to that rectangle.
        resultCanvas.translate(-itemBounds.left, -itemBounds.top);
        resultCanvas.drawBitmap(originBitmap, 0.0f, 0.0f, null);
        // DST_IN keeps the source pixels already drawn only where the mask has alpha, scaled by
        // that alpha. Everything outside the path becomes transparent.
        resultCanvas.drawBitmap(maskBitmap, 0.0f, 0.0f, myPaint);
        resultCanvas.restore();

        // The mask is only needed inside this method, and the returned bitmap belongs to the
        // caller.
        maskBitmap.recycle();
        return resultBitmap;
    }

    /**
     * 图片复制
     *
     * @param bitmap 图片原图
     * @return 图片复制图
     */
    public static Bitmap copyBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return bitmap;
        }
        // Returns a mutable copy in the same config, and a null input comes back as null.
        return bitmap.copy(bitmap.getConfig(), true);
    }
}
