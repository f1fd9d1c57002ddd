/*
 * Writes a bitmap into the external images media collection and returns its content Uri with the
 * file name, or null on any failure. saveMediaImage first inserts a pending MediaStore row, then
 * streams the compressed bitmap into it. Only after a successful compress does it clear the
 * pending flag so the image becomes visible; a failed write deletes the pending row instead. The
 * file's _data path is looked up only for logging.
 */
package app.calendar.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Pair;

import androidx.concurrent.futures.a_2;
import androidx.constraintlayout.motion.widget.q_2;

import com.hihonor.calendar.common.utils.CalendarLog;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * ScreenshotSaver
 */
public final class ScreenshotSaver {
    /**
     * DEFAULT_FLAG
     */
    public static final int DEFAULT_FLAG = 0;
    private static final String SCREENSHOT_RELATIVE_PATH =
            q_2.c(File.separator, "Screenshots", new StringBuilder().append(Environment.DIRECTORY_PICTURES));

    /**
     * 保存图片到媒体库
     * @param context 上下文
     * @param bitmap 源位图
     * @param displayName 标题名称
     * @param mimeType 图片MIME类型
     * @return Pair<Uri, String>
     */
    public static Pair<Uri, String> saveMediaImage(Context context, Bitmap bitmap,
            String displayName, String mimeType) {
        // A recycled bitmap cannot be compressed, so it is rejected here and checked again after
        // the name is built.
        if (TextUtils.isEmpty(displayName) || context == null || bitmap == null
                || bitmap.isRecycled()) {
            CalendarLog.logInfoDetail("BitmapHelper", " saveMediaImage input invalid");
            return null;
        }
        // Only an exact "image/png" selects PNG; any other value, including null, produces JPEG
        // with a .jpg name.
        String fileMineType = "image/png".equals(mimeType)
                ? "image/png" : "image/jpeg";
        Bitmap.CompressFormat fileType =
                "image/png".equals(mimeType) ? Bitmap.CompressFormat.PNG
                        : Bitmap.CompressFormat.JPEG;
        String newFileName = a_2.c(displayName, "image/png".equals(mimeType)
                ? ".png" : ".jpg");
        if (TextUtils.isEmpty(newFileName) || bitmap.isRecycled()) {
            CalendarLog.logInfoDetail("BitmapHelper", " saveMediaImage input invalid.");
            return null;
        }
        Uri uri = null;
        final ContentResolver resolver = context.getContentResolver();
        try {
            final ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH,
                    Environment.DIRECTORY_PICTURES + File.separator + "Screenshots");
            // This overwrites the RELATIVE_PATH put just above, so the stored value is
            // SCREENSHOT_RELATIVE_PATH.
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH,
                    SCREENSHOT_RELATIVE_PATH);
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, newFileName);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, fileMineType);
            // IS_PENDING 1 hides the new item from other apps until it is cleared at the end.
            contentValues.put(MediaStore.MediaColumns.IS_PENDING, 1);
            final Uri collection =
                    MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
            // Any insert exception leaves uri null, which ends the call with null.
            uri = resolver.insert(collection, contentValues);
        } catch (SQLException | IllegalStateException | SecurityException e) {
            CalendarLog.logErrorDetail("BitmapHelper", " saveMediaImage failed for sql execption");
        } catch (Exception e) {
            CalendarLog.logErrorDetail("BitmapHelper", " saveMediaImage failed for execption"
                    + e.getClass());
        }
        if (uri == null) {
            return null;
        }
        // 查询媒体文件的实际路径
        String path = null;
        Cursor cursor = null;
        try {
            // The path feeds only the debug log below; a failed lookup does not stop the save.
            cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndexOrThrow("_data");
                if (cursor.moveToFirst()) {
                    path = cursor.getString(columnIndex);
                } else {
                    CalendarLog.logErrorDetail("Utils", " cnt not find any file and uri is " + uri.toString());
                }
            } else {
                CalendarLog.logErrorDetail("Utils", "cursor is null");
            }
        } catch (SQLiteException | IllegalArgumentException | SecurityException e) {
            CalendarLog.logErrorDetail("Utils", "sql exception occur on cursor operation");
            path = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        CalendarLog.logDebugPrefixed("BitmapHelper", "saveMediaImage path by uri: "
                + path);
        boolean saveResult = false;
        try (OutputStream fos = resolver.openOutputStream(uri)) {
            if (fos != null) {
                // compress returns false when the stream cannot be written; quality 100 matters
                // only for JPEG.
                saveResult = bitmap.compress(fileType, 100, fos);
                fos.flush();
            }
            CalendarLog.logInfoDetail("BitmapHelper",
                    " saveMediaImage bitmap compress result:" + saveResult);
        } catch (IOException ioe) {
            CalendarLog.logErrorDetail("BitmapHelper", " saveMediaImage failed for ioe.");
        }
        // A null stream, a false compress or an IOException all land here; deleting the pending
        // row avoids leaving an empty entry behind.
        if (!saveResult) {
            try {
                resolver.delete(uri, null, null);
            } catch (SQLException | IllegalStateException | SecurityException e) {
                CalendarLog.logErrorDetail("BitmapHelper", " saveMediaImage delete pending failed");
            }
            return null;
        }
        CalendarUtils2.setExifData(resolver, uri);
        // Publishing step: IS_PENDING 0 makes the image visible, and a null DATE_EXPIRES stops the
        // system from removing it as an expired pending item.
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.IS_PENDING, 0);
        values.putNull(MediaStore.MediaColumns.DATE_EXPIRES);
        resolver.update(uri, values, null, null);
        CalendarLog.logInfoDetail("BitmapHelper", " saveMediaImage succeed.");
        return new Pair<>(uri, newFileName);
    }
}
