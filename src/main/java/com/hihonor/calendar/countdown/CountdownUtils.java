/*
 * Helpers for the countdown widget and its editor. They pick localized ordinal titles for
 * anniversaries and birthdays, build background drawables from color, preset and template indices,
 * and load, downsample, cache and delete the gallery photos used as backgrounds. isGalleryBg
 * recognizes a photo background. cacheGalleryImage writes the photo as a JPEG named after the
 * widget id in an external Pictures subfolder. getGalleryBitmap reads that file back, or a
 * same-named file in the external cache folder. deCacheGalleryImage and deleteInvalidCache remove
 * files for widgets that are gone. insertWidgetDatabase stores widget settings through the widget
 * content provider, caches the photo and asks the widget provider to refresh, while
 * callRemoteUpdateBg pushes the chosen style into RemoteViews. All state lives in files and static
 * lookup tables, and the content-URI helpers report a missing read permission with a sentinel
 * string instead of throwing.
 */
package com.hihonor.calendar.countdown;

import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorSpace;
import android.graphics.ImageDecoder;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RemoteViews;

import androidx.core.graphics.ColorUtils;

import com.android.calendar.AppContext;
import com.android.calendar.event.EventModelUtils;
import com.android.calendar.util.HSVUtils;
import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.ResourceUtils;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.widget.event.important.ImportantEventWidgetProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Optional;

/**
 * countdown anniversary and birthday utils
 *
 */
public class CountdownUtils {
    private static final String TAG = "CountdownUtils";

    /**
     * Written into the options' outHeight before each of the two decodes in getCompressBitmap.
     */
    private static final int KEEP_ORIGINAL_COLOR_SPACE = 101102;

    /**
     * Index of the display-name column in ATTACHMENT_META_NAME_PROJECTION; it must stay in step
     * with that array's order.
     */
    private static final int ATTACHMENT_META_NAME_COLUMN_DISPLAY_NAME = 0;

    private static final String[] ATTACHMENT_META_NAME_PROJECTION = {MediaStore.MediaColumns.DISPLAY_NAME};

    /**
     * Both gallery package names are checked by isGalleryAppExist, but getGalleryPackageName only
     * ever returns the newer one.
     */
    private static final String GALLERY_PACKAGE_OLD = "com.android.gallery3d";

    private static final String GALLERY_PACKAGE_NEW = "com.hihonor.photos";

    /**
     * Lower-case file suffixes, dot included, that isImageAvailable rejects; the list is filled
     * once in the static block below and compared against a suffix lower-cased with an English
     * locale, so a name ending in .HEIC is rejected too.
     */
    private static final ArrayList<String> UNSUPPORT_IMAGE_TYPE = new ArrayList<>();

    /**
     * Sentinel returned in place of a path or name when the media provider throws
     * SecurityException; callers compare it with equals to tell a permission failure apart from an
     * absent value.
     */
    private static final String INVALID_PATH_LACK_OF_PERMISSION = "invalid_path_lack_of_permission";

    static {
        UNSUPPORT_IMAGE_TYPE.add(".wbmp");
        UNSUPPORT_IMAGE_TYPE.add(".heic");
        UNSUPPORT_IMAGE_TYPE.add(".heif");
    }

    /**
     * Persists the gallery photo for one widget as a quality-100 JPEG at getPictureFilePath, so
     * the widget can later decode it without reading the original URI. Empty and non-gallery image
     * strings are ignored. Every failure, such as the folder not being created, the bitmap being
     * unavailable or a write error, is logged and the method returns without throwing.
     */
    public static void cacheGalleryImage(Context mContext, String imageString, int appWidgetId) {
        if (TextUtils.isEmpty(imageString) || !isGalleryBg(imageString)) {
            return;
        }
        String imagePath = getPictureFilePath(mContext, appWidgetId);
        FileOutputStream out = null;
        try {
            File dirFile = new File(getPictureDirPath(mContext));
            // mkdir creates only the last folder level; its Pictures parent comes from
            // getExternalFilesDir. An existing folder skips creation.
            if (!dirFile.exists() && !dirFile.mkdir()) {
                CalendarLog.e(TAG, "cacheGalleryImage dirfile make fail");
                return;
            }
            Bitmap bitmap = BitmapCache.getInstance().getBitmap(mContext, imageString, appWidgetId);
            if (bitmap == null) {
                CalendarLog.e(TAG, "cacheGalleryImage bitmap == null");
                return;
            }
            File file = new File(imagePath);
            // FileOutputStream truncates an existing file, so caching again for the same widget id
            // replaces the old picture.
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            CalendarLog.e(TAG, "cacheGalleryImage IOException");
        } finally {
            // Closing again here covers the exits taken through the exception path.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    CalendarLog.e(TAG, "cacheGalleryImage close IOException");
                }
            }
        }
    }

    /**
     * Applies a background style to a widget's RemoteViews. The color index, image string and text
     * color index, plus the show-age flag on devices with the new card style, are packed into a
     * Bundle. That Bundle is handed to the method named callRemoteableMethod on the widget root
     * view, so the style reaches that view in the host process. Returns early when any argument is
     * null or the image string is empty.
     */
    public static void callRemoteUpdateBg(
            Context context, RemoteViews view, BackgroundData data, int appWidgetId,
            boolean isEmptyWidget) {
        if (context == null || view == null || data == null) {
            return;
        }

        String newBg = data.getImage();
        if (TextUtils.isEmpty(newBg)) {
            CalendarLog.e(TAG, "callRemoteUpdateBg styleImage is empty");
            return;
        }
        int colorIndex = data.getColorIndex();
        int textColorStyle = data.getTextColorIndex();
        boolean isShowAge = data.getIsShowAge();

        Bundle bundle = new Bundle();
        bundle.putInt("style_color", colorIndex);
        bundle.putString("style_image", newBg);
        bundle.putInt("widget_data2", textColorStyle);
        if (HnUtils.isSupportNewCardStyle(AppContext.getAppContext())) {
            bundle.putBoolean("show_age", isShowAge);
        }
        // it means style image is gallery image
        if (!TextUtils.isEmpty(newBg) && isGalleryBg(newBg)) {
            // Gallery photos are read only from the per-widget cached file, never from the
            // original URI; when neither cached file exists the bitmap is null.
            Bitmap bitmap = getGalleryBitmap(context, newBg, appWidgetId);
            if (bitmap != null) {
                view.setImageViewBitmap(R.id.countdown_event_bg_photo, bitmap);
                view.setViewVisibility(R.id.countdown_event_bg, View.GONE);
                view.setViewVisibility(R.id.countdown_event_bg_photo, View.VISIBLE);
            } else {
                // Visibilities stay unchanged on failure; the flag in the bundle lets the
                // receiving view handle the missing photo itself.
                bundle.putBoolean("image_set_fail", true);
            }
        } else {
            // Non-gallery styles hide the photo view and show the drawn background view instead.
            view.setViewVisibility(R.id.countdown_event_bg_photo, View.GONE);
            view.setViewVisibility(R.id.countdown_event_bg, View.VISIBLE);
        }
        // The empty and the populated layouts use different root ids, so the bundle must target
        // the one actually inflated.
        if (isEmptyWidget) {
            view.setBundle(
                    R.id.countdown_event_widget_empty, "callRemoteableMethod", bundle);
        } else {
            view.setBundle(
                    R.id.countdown_event_widget, "callRemoteableMethod", bundle);
        }
    }

    /**
     * Turns a target scale into a BitmapFactory inSampleSize. The reciprocal is rounded up, kept
     * at least 1, and reduced to the highest power of two not above it. For scale 0.4, 1/0.4 = 2.5
     * rounds up to 3 and gives 2. For scale 0.05 the result is 20, then 16. Any scale of 1 or more
     * gives 1, meaning no downsampling.
     */
    public static int computePrevSampleSize(float scale) {
        int initialSize = Math.max(1, (int) Math.ceil(1 / scale));
        int roundedSize = prevPowerOf2(initialSize);
        // Round to the nearest multiple of 8.
        if (roundedSize > 8) {
            roundedSize = (((roundedSize + 7) / 8) * 8);
        }
        return roundedSize;
    }

    /**
     * Removes both the picture-folder and the cache-folder JPEG for one widget id. For a missing
     * file delete returns false, which is only logged, so the call finishes quietly for widgets
     * that never had a photo.
     */
    public static void deCacheGalleryImage(Context mContext, int appWidgetId) {
        String imagePath = getPictureFilePath(mContext, appWidgetId);
        if (TextUtils.isEmpty(imagePath)) {
            CalendarLog.e(TAG, "deCacheGalleryImage picture path is empty");
            return;
        }
        File file = new File(imagePath);
        boolean isDelete = file.delete();
        CalendarLog.j(TAG, "deCacheGalleryImage appWidgetId: " + appWidgetId + " delete: " + isDelete);

        // The cache path is tried even when the first delete failed; an empty path means no
        // external cache folder is available.
        String cachePath = getCacheFilePath(mContext, appWidgetId);
        if (TextUtils.isEmpty(cachePath)) {
            CalendarLog.e(TAG, "deCacheGalleryImage cache path is empty");
            return;
        }
        File cachefile = new File(cachePath);
        boolean isDeleteCache = cachefile.delete();
        CalendarLog.j(TAG, "deCacheGalleryImage cache appWidgetId: " + appWidgetId + " delete: " + isDeleteCache);
    }

    /**
     * Sweeps the picture folder and deletes every file whose name contains no id of a currently
     * placed important-event widget, clearing photos left by removed widgets. With no widgets
     * placed, every file is deleted. Only the picture folder is swept, not the cache folder.
     */
    public static void deleteInvalidCache(Context mContext) {
        File dirFile = new File(getPictureDirPath(mContext));
        if (!dirFile.exists()) {
            CalendarLog.e(TAG, "deleteInvalidCache dirfile not exists");
            return;
        }
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(mContext);
        int[] widgetUp = widgetManager.getAppWidgetIds(ImportantEventWidgetProvider.getComponentName(mContext));
        CalendarLog.j(TAG, "deleteInvalidCache widget length: " + widgetUp.length);
        File[] files = dirFile.listFiles();
        if (files == null) {
            CalendarLog.e(TAG, "deleteInvalidCache files == null");
            return;
        }
        CalendarLog.j(TAG, "deleteInvalidCache file length: " + files.length);
        // Matching is by substring of the whole file name, so a live id 12 keeps picture_12.jpg
        // and also any other name containing those digits.
        for (File file : files) {
            boolean isExit = false;
            for (int widget : widgetUp) {
                if (file.getName().contains(String.valueOf(widget))) {
                    isExit = true;
                    break;
                }
            }
            if (!isExit) {
                boolean isDelete = file.delete();
                CalendarLog.j(TAG, "deleteInvalidCache name: " + file.getName() + " delete: " + isDelete);
            }
        }
    }

    /**
     * getBirthdayTitle
     *
     * @param context Context
     * @param yr      int
     * @return birthday title
     */
    public static String getBirthdayTitle(Context context, int yr) {
        // Years 1 and 2 use fixed strings. Year 3 and every other value, including 0 or negatives,
        // are formatted with yr through a pattern; for example 5 fills the Nth-birthday pattern
        // with 5.
        String result;
        switch (yr) {
            case 1:
                result = context.getString(R.string.hint_first_birthday);
                break;
            case 2:
                result = context.getString(R.string.hint_second_birthday);
                break;
            case 3:
                result = String.format(
                        Locale.getDefault(),
                        ResourceUtils.getStringById(R.string.hint_third_birthday, context),
                        yr);
                break;
            default:
                result = String.format(
                        Locale.getDefault(),
                        ResourceUtils.getStringById(R.string.hint_Nth_birthday, context),
                        yr);
                break;
        }
        return result;
    }

    /**
     * Returns the countdown_picture subfolder of the app's external cache folder as a canonical
     * path. It returns an empty string when context is null, external storage is unavailable or
     * canonicalization fails. The folder itself is not created here.
     */
    public static String getCacheDirPath(Context context) {
        if (context == null) {
            return "";
        }
        File fileDir = context.getExternalCacheDir();
        if (fileDir == null) {
            return "";
        }
        try {
            return fileDir.getCanonicalPath() + "/countdown_picture";
        } catch (IOException e) {
            CalendarLog.e(TAG, "getCacheDirPath IOException");
        }
        return "";
    }

    /**
     * Cache-folder counterpart of getPictureFilePath; widget 7 maps to the cache folder's
     * countdown_picture/picture_7.jpg.
     */
    private static String getCacheFilePath(Context mContext, int appWidgetId) {
        String dirPath = getCacheDirPath(mContext);
        if (TextUtils.isEmpty(dirPath)) {
            return "";
        }
        return dirPath + "/picture_" + appWidgetId + ".jpg";
    }

    /**
     * Never returns null. A null bitmap, a bitmap without a color space, or one whose color space
     * id is -1 all fall back to sRGB, so the result can be passed straight to Bitmap.createBitmap.
     */
    public static ColorSpace getColorSpace(Bitmap bitmap) {
        if (bitmap == null) {
            CalendarLog.c(TAG, "getColorSpace bitmap == null");
            return ColorSpace.get(ColorSpace.Named.SRGB);
        }
        ColorSpace colorSpace = bitmap.getColorSpace();
        if (colorSpace == null || colorSpace.getId() == -1) {
            return ColorSpace.get(ColorSpace.Named.SRGB);
        }
        return colorSpace;
    }

    /**
     * Decodes encoded image bytes in two passes. A bounds-only pass reads the size, then a full
     * ARGB_8888 pass in sRGB uses an inSampleSize chosen from the shorter side relative to 400
     * pixels. Returns an empty Optional for null input, an unreadable size, or OutOfMemoryError.
     */
    private static Optional<Bitmap> getCompressBitmap(byte[] srcByte) {
        if (srcByte == null) {
            return Optional.empty();
        }
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPreferredColorSpace = ColorSpace.get(ColorSpace.Named.SRGB);
            opts.inJustDecodeBounds = true;
            opts.outHeight = KEEP_ORIGINAL_COLOR_SPACE;
            BitmapFactory.decodeByteArray(srcByte, 0, srcByte.length, opts);
            int outWidth = opts.outWidth;
            // A non-positive width or height means the bytes could not be parsed as an image, so
            // the full decode is skipped.
            if (outWidth <= 0) {
                CalendarLog.c(TAG, " compress getCompressBitmap outWidth outHeight err");
                return Optional.empty();
            }
            int outHeight = opts.outHeight;
            if (outHeight <= 0) {
                CalendarLog.c(TAG, " compress getCompressBitmap outWidth outHeight err");
                return Optional.empty();
            }
            // Bounds mode must be turned off, otherwise the second decode would again produce no
            // pixels.
            opts.inJustDecodeBounds = false;
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // Taking the larger ratio follows the shorter side. A 4000 x 3000 image gives max(0.1,
            // 0.133) = 0.133; 1/0.133 = 7.5 rounds up to 8, the sample size is 8, and the decoded
            // bitmap is 500 x 375.
            float sizeScale = 400;
            opts.inSampleSize =
                    computePrevSampleSize(
                            Math.max(sizeScale / outWidth, sizeScale / outHeight));
            opts.outHeight = KEEP_ORIGINAL_COLOR_SPACE;
            bitmap = BitmapFactory.decodeByteArray(srcByte, 0, srcByte.length, opts);
        } catch (OutOfMemoryError e) {
            CalendarLog.c(TAG, "Compress getCompressBitmap  err!!!");
        }
        return Optional.ofNullable(bitmap);
    }

    /**
     * select/crop gallery begin
     */
    public static Bitmap getCompressBitmapFromGallery(Context context, String uriString) {
        // Loads a picked image as a bitmap. A content URI is decoded with ImageDecoder, re-encoded
        // as a quality-50 JPEG in memory, then decoded again through getCompressBitmap, which
        // downsamples it. Any other string is treated as a file path and decoded at full size.
        // uriString must not be null. Returns null on IOException or SecurityException, and also
        // when decoding yields nothing.
        CalendarLog.j(TAG, "getCompressBitmapFromGallery uriString: " + uriString);
        Bitmap compressBitmap;
        ByteArrayOutputStream baos = null;
        try {
            if (uriString.startsWith("content")) {
                Uri uri = Uri.parse(uriString);
                Bitmap bitmap =
                        ImageDecoder.decodeBitmap(ImageDecoder.createSource(context.getContentResolver(), uri));
                baos = new ByteArrayOutputStream();
                // getCompressBitmap decodes this in-memory JPEG, so its two-pass sampling applies
                // to content URIs only.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                // Closing a ByteArrayOutputStream leaves its bytes readable, so toByteArray still
                // works after it.
                baos.close();
                compressBitmap = getCompressBitmap(baos.toByteArray()).orElse(null);
            } else {
                Bitmap bitmap = BitmapFactory.decodeFile(uriString);
                compressBitmap = bitmap;
            }
            if (compressBitmap != null) {
                CalendarLog.j(TAG, "image original size: " + compressBitmap.getByteCount());
            }
        } catch (IOException e) {
            CalendarLog.e(TAG, "getCompressBitmapFromGallery IOException");
            return null;
        } catch (SecurityException e) {
            CalendarLog.e(TAG, "getCompressBitmapFromGallery SecurityException");
            return null;
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    CalendarLog.e(TAG, "getCompressBitmapFromGallery close IOException");
                }
            }
        }
        return compressBitmap;
    }

    /**
     * Resolves a display file name for a content URI. It first reads the DISPLAY_NAME column from
     * the resolver. When that is empty and the authority is media, it falls back to the last
     * segment of the DATA path from getFilePathFromMediaProvider. Non-content schemes return an
     * empty string. A permission failure in the fallback returns the
     * INVALID_PATH_LACK_OF_PERMISSION sentinel, and query errors are logged and treated as no
     * name.
     */
    public static String getContentFileName(Context context, Uri contentUri) {
        String fileName = "";
        if (context == null || contentUri == null) {
            CalendarLog.o(TAG, "getContentFileName->contentUri or context is null");
            return "";
        }
        String backStr = contentUri.getScheme();
        if ("content".equalsIgnoreCase(backStr)) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(contentUri, ATTACHMENT_META_NAME_PROJECTION, null,
                        null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    fileName = cursor.getString(ATTACHMENT_META_NAME_COLUMN_DISPLAY_NAME);
                }
            } catch (RuntimeException e) {
                CalendarLog.p(TAG, "getFirstRowColumn->RuntimeException", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            if (TextUtils.isEmpty(fileName) && "media".equalsIgnoreCase(contentUri.getAuthority())) {
                String name = getFilePathFromMediaProvider(context, contentUri);
                if (INVALID_PATH_LACK_OF_PERMISSION.equals(name)) {
                    CalendarLog.o(TAG, " getContentFileName no permission error.");
                    return INVALID_PATH_LACK_OF_PERMISSION;
                }
                if (!TextUtils.isEmpty(name)) {
                    // Keeps the text after the last separator, so /dir/photo.jpg becomes
                    // photo.jpg; a path without any separator leaves fileName unchanged.
                    int index = name.lastIndexOf(File.separator);
                    if (index >= 0 && index < name.length()) {
                        fileName = name.substring(index + 1);
                    }
                }
            }
        }
        // Reached only when DISPLAY_NAME held null and no fallback name replaced it; the URI's
        // last path segment is used then.
        if (fileName == null) {
            fileName = contentUri.getLastPathSegment();
        }
        return fileName;
    }

    /**
     * Fixed ordinal strings for years 1 to 3; every other value, including 0, is formatted into
     * the Nth-anniversary pattern with yr.
     */
    public static String getCountdownAnniversary(Context context, int yr) {
        String result;
        switch (yr) {
            case 1:
                result = context.getString(R.string.countdown_1st_anniversary);
                break;
            case 2:
                result = context.getString(R.string.countdown_2nd_anniversary);
                break;
            case 3:
                result = context.getString(R.string.countdown_3rd_anniversary);
                break;
            default:
                result = String.format(
                        Locale.getDefault(),
                        context.getResources().getString(R.string.countdown_Nth_anniversary),
                        yr);
                break;
        }
        return result;
    }

    /**
     * No year is special-cased here: every value, 1 included, goes through the Nth-birthday
     * pattern.
     */
    public static String getCountdownBirthday(Context context, int yr) {
        return String.format(
                Locale.getDefault(), context.getResources().getString(R.string.countdown_Nth_birthday), yr);
    }

    /**
     * Fixed strings for years 1 to 3; any other yr is formatted into the until-Nth pattern, so 10
     * fills it with 10.
     */
    public static String getCountdownTillBirthday(Context context, int yr) {
        String result;
        switch (yr) {
            case 1:
                result = context.getString(R.string.countdown_until_1st_birthday);
                break;
            case 2:
                result = context.getString(R.string.countdown_until_2nd_birthday);
                break;
            case 3:
                result = context.getString(R.string.countdown_until_3rd_birthday);
                break;
            default:
                result = String.format(
                        Locale.getDefault(),
                        context.getResources().getString(R.string.countdown_until_Nth_birthday),
                        yr);
                break;
        }
        return result;
    }

    /**
     * Center-crops a bitmap into a new 400 x 400 ARGB_8888 bitmap in the source's color space. The
     * canvas origin moves to the center and is scaled by the larger of 400/width and 400/height,
     * so the image covers the square and the longer side overflows. For example, an 800 x 400
     * source gets scale 1 and loses 200 pixels on each side. Returns null for a zero size; an
     * IllegalArgumentException is logged and whatever bitmap was created, possibly null, is
     * returned.
     */
    private static Bitmap getCutBitmap(Bitmap compressBitmap) {
        int width = compressBitmap.getWidth();
        int height = compressBitmap.getHeight();
        Bitmap changedBitmap = null;
        if (width <= 0 || height <= 0) {
            CalendarLog.c(TAG, "getCutBitmap compressBitmap size 0 err!");
            return null;
        }
        float sizeScale = 400;
        float scale = Math.max((float) sizeScale / width, (float) sizeScale / height);
        try {
            changedBitmap =
                    Bitmap.createBitmap(
                            (int) sizeScale, (int) sizeScale, Bitmap.Config.ARGB_8888, true,
                            getColorSpace(compressBitmap));
            Canvas mCanvas = new Canvas(changedBitmap);
            mCanvas.translate((float) sizeScale / 2, (float) sizeScale / 2);
            mCanvas.rotate(0);
            mCanvas.scale(scale, scale);
            // Drawing at minus half the width and height centers the source on the translated
            // origin; the filter flag smooths the scaled pixels.
            mCanvas.drawBitmap(
                    compressBitmap, -(float) width / 2, -(float) height / 2,
                    new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        } catch (IllegalArgumentException e) {
            CalendarLog.c(TAG, "getCutBitmap IllegalArgumentException");
        }
        return changedBitmap;
    }

    /**
     * Reads the DATA column of a media URI, which holds the item's file system path. Returns null
     * for null arguments, no row, no column or a query failure. Returns
     * INVALID_PATH_LACK_OF_PERMISSION when the provider throws SecurityException. The cursor is
     * closed in the finally block whenever one was opened.
     */
    public static String getFilePathFromMediaProvider(Context context, Uri uri) {
        Cursor cursor = null;
        if (uri == null || context == null) {
            return null;
        }
        try {
            cursor =
                    context
                            .getContentResolver()
                            .query(
                                    uri,
                                    new String[]{MediaStore.MediaColumns.DATA},
                                    null,
                                    null,
                                    null);
            if (cursor != null && cursor.moveToFirst() && cursor.getColumnCount() > 0) {
                CalendarLog.a(TAG, "getFilePathFromMediaProvider->uri = " + uri.toString());
                return cursor.getString(0);
            }
            return null;
        } catch (IllegalArgumentException e) {
            CalendarLog.c(TAG, "getFilePathFromMediaProvider IllegalArgumentException");
            return null;
        } catch (SQLiteException e) {
            CalendarLog.o(TAG, "getFilePathFromMediaProvider SQLiteException");
            return null;
        } catch (SecurityException ex) {
            CalendarLog.o(TAG, "getFilePathFromMediaProvider SecurityException");
            return INVALID_PATH_LACK_OF_PERMISSION;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Loads the cached photo for a widget, preferring the picture-folder file and falling back to
     * the cache-folder file of the same name. imageString is checked only for emptiness; the file
     * is chosen solely by appWidgetId. Returns null when the paths are empty or neither file
     * exists, and decodeFile gives null for unreadable files.
     */
    public static Bitmap getGalleryBitmap(Context context, String imageString, int appWidgetId) {
        if (TextUtils.isEmpty(imageString)) {
            return null;
        }
        String imagePath = getPictureFilePath(context, appWidgetId);
        if (TextUtils.isEmpty(imagePath)) {
            CalendarLog.e(TAG, "imagePath is empty");
            return null;
        }
        File file = new File(imagePath);
        if (!file.exists()) {
            imagePath = getCacheFilePath(context, appWidgetId);
            if (TextUtils.isEmpty(imagePath)) {
                CalendarLog.e(TAG, "cache imagePath is empty");
                return null;
            }
            File cacheFile = new File(imagePath);
            if (!cacheFile.exists()) {
                return null;
            }
        }
        return BitmapFactory.decodeFile(imagePath);
    }

    /**
     * Returns the newer gallery package name whenever either known gallery package is enabled.
     * Otherwise, including for a null context, it returns an empty string.
     */
    public static String getGalleryPackageName(Context context) {
        if (!isGalleryAppExist(context)) {
            CalendarLog.j(TAG, "Get Gallery PackageName: context is null or no gallery.");
            return "";
        }

        CalendarLog.j(TAG, "Get Gallery PackageName end.");
        return GALLERY_PACKAGE_NEW;
    }

    /**
     * Picks the alpha, 0 to 255, for the preset image tint. Dark themes use 52 for color indices 6
     * and 12 and 26 otherwise. Other themes use 52 for index 10, 13 for index 13 and 26 for the
     * rest. For example, colorIndex 10 in a light theme yields 52, about 20 percent opacity.
     */
    public static int getImageAlpha(Context context, int colorIndex) {
        int imageAlpha;
        if (HSVUtils.isBlackThemes(context)) {
            if (colorIndex == 6 || colorIndex == 12) {
                imageAlpha = 52;
            } else {
                imageAlpha = 26;
            }
        } else {
            if (colorIndex == 10) {
                imageAlpha = 52;
            } else if (colorIndex == 13) {
                imageAlpha = 13;
            } else {
                imageAlpha = 26;
            }
        }
        return imageAlpha;
    }

    /**
     * The first drawable becomes layer 0 and is drawn beneath the second; callers rely on this
     * order to put a colored base under an image.
     */
    public static LayerDrawable getLayerDrawable(Drawable bottom, Drawable top) {
        Drawable[] bgImageList = {bottom, top};
        return new LayerDrawable(bgImageList);
    }

    /**
     * Same rules as getCacheDirPath, but under the app's external Pictures files folder, which is
     * not cleared with the cache. cacheGalleryImage writes to this folder and deleteInvalidCache
     * sweeps it.
     */
    public static String getPictureDirPath(Context context) {
        if (context == null) {
            return "";
        }
        File fileDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (fileDir == null) {
            return "";
        }
        try {
            return fileDir.getCanonicalPath() + "/countdown_picture";
        } catch (IOException e) {
            CalendarLog.e(TAG, "getPictureDirPath IOException");
        }
        return "";
    }

    /**
     * Per-widget JPEG path; widget 7 gives the folder's picture_7.jpg. It is empty when the folder
     * path is empty, which callers must check before creating a File from it.
     */
    public static String getPictureFilePath(Context context, int appWidgetId) {
        String dirPath = getPictureDirPath(context);
        if (TextUtils.isEmpty(dirPath)) {
            return "";
        }
        return dirPath + "/picture_" + appWidgetId + ".jpg";
    }

    /**
     * Returns a separate countdown_picture_tmp folder beside the picture folder, with the same
     * empty-string rules; deleteInvalidCache does not sweep it.
     */
    public static String getPictureTmpDirPath(Context context) {
        if (context == null) {
            return "";
        }
        File fileDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (fileDir == null) {
            return "";
        }
        try {
            return fileDir.getCanonicalPath() + "/countdown_picture_tmp";
        } catch (IOException e) {
            CalendarLog.e(TAG, "getPictureDirPath IOException");
        }
        return "";
    }

    /**
     * Builds a preview drawable for the two named preset images; any other name yields null. The
     * drawable must be a LayerDrawable whose layer 0 is a GradientDrawable, which gets the chosen
     * entry's start and end colors. Its layer 1 is tinted with the entry's image color at the
     * alpha from getImageAlpha. colorIndex must be a valid index into COUNTDOWN_COLOR_LIST,
     * because that list is read before the name is checked.
     */
    private static Drawable getPresetDrawable(Context context, int colorIndex, String imageString) {
        Drawable presetDrawable = null;
        switch (imageString) {
            case "preset_background_1":
                // Wrapping gives a mutated copy, so the recoloring below does not alter other
                // drawables built from the same resource.
                presetDrawable = getWrapDrawable(context.getDrawable(R.drawable.ic_bg_preview_layer_1));
                break;
            case "preset_background_2":
                presetDrawable = getWrapDrawable(context.getDrawable(R.drawable.ic_bg_preview_layer_2));
                break;
            default:
                break;
        }
        CountdownColorBean bgColor = CountDownConstant.COUNTDOWN_COLOR_LIST.get(colorIndex);
        int bgStartColor = bgColor.getBgStartColor();
        int bgEndColor = bgColor.getBgEndColor();
        if (presetDrawable != null) {
            LayerDrawable layerDrawable = (LayerDrawable) presetDrawable;
            GradientDrawable bgDrawable = (GradientDrawable) layerDrawable.getDrawable(0);
            bgDrawable.setColors(new int[]{context.getColor(bgStartColor), context.getColor(bgEndColor)});

            int imageAlpha = getImageAlpha(context, colorIndex);
            int color = CountDownConstant.COUNTDOWN_COLOR_LIST.get(colorIndex).getImageColor();
            // setAlphaComponent replaces the alpha byte of the resolved color, so any alpha in the
            // color resource is discarded.
            color = ColorUtils.setAlphaComponent(context.getColor(color), imageAlpha);
            Drawable tempDrawable = layerDrawable.getDrawable(1);
            tempDrawable.setTint(color);
        }
        return presetDrawable;
    }

    /**
     * The purity resource must inflate to a GradientDrawable; its two gradient stops come from the
     * color resource ids passed in.
     */
    private static Drawable getPurityDrawable(Context context, int bgStartColor, int bgEndColor) {
        Drawable purityDrawable = getWrapDrawable(context.getDrawable(R.drawable.ic_bg_purity));
        GradientDrawable bgDrawable = (GradientDrawable) purityDrawable;
        bgDrawable.setColors(new int[]{context.getColor(bgStartColor), context.getColor(bgEndColor)});
        return purityDrawable;
    }

    /**
     * Creates an independent drawable from the shared constant state when one exists, otherwise
     * uses the given drawable. It then mutates the result, so later tint, color or alpha changes
     * stay local instead of reaching every drawable from the same resource. Null in gives null
     * out.
     */
    public static Drawable getWrapDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        Drawable.ConstantState cs = drawable.getConstantState();
        Drawable d = cs != null ? cs.newDrawable() : drawable;
        d = d.mutate();
        return d;
    }

    /**
     * Inserts the widget row through the widget content URI, logging and swallowing security,
     * argument and SQL errors. When the values carry a widget_id, the gallery photo named by
     * style_image is cached and a provider-changed broadcast is sent to
     * ImportantEventWidgetProvider so widgets redraw. These steps run even if the insert threw.
     * Caching comes before the broadcast so the redraw finds the photo file.
     */
    public static void insertWidgetDatabase(ContentValues values) {
        Context context = AppContext.getAppContext();
        String styleImage = values.getAsString("style_image");
        Integer appWidgetId = values.getAsInteger("widget_id");
        try {
            context.getContentResolver().insert(EventModelUtils.WIDGET_CONTENT_URI, values);
        } catch (SecurityException e) {
            CalendarLog.e(TAG, "insertWidget err with SecurityException");
        } catch (IllegalArgumentException e) {
            CalendarLog.e(TAG, "insertWidget err with IllegalArgumentException ");
        } catch (SQLException e) {
            CalendarLog.e(TAG, "insertWidget err with SQLException");
        }
        if (appWidgetId != null) {
            // cache gallery image
            CountdownUtils.cacheGalleryImage(context, styleImage, appWidgetId);
            Intent updateIntent = new Intent(context, ImportantEventWidgetProvider.class);
            updateIntent.setAction(Intent.ACTION_PROVIDER_CHANGED);
            updateIntent.setPackage("com.hihonor.indiacalendar");
            context.sendBroadcast(updateIntent);
        }
    }

    /**
     * True when either the older or the newer gallery package is enabled according to
     * CalendarHelper2; false for a null context.
     */
    public static boolean isGalleryAppExist(Context context) {
        if (context == null) {
            return false;
        }

        if (CalendarHelper2.isAppEnabled(context, TAG, GALLERY_PACKAGE_OLD)) {
            return true;
        }

        if (CalendarHelper2.isAppEnabled(context, TAG, GALLERY_PACKAGE_NEW)) {
            return true;
        }

        return false;
    }

    /**
     * A background string is a gallery photo when it is a content URI or contains CalendarPhoto-;
     * the preset and purity names match neither. imageString must not be null.
     */
    public static boolean isGalleryBg(String imageString) {
        return imageString.startsWith("content") || imageString.contains("CalendarPhoto-");
    }

    /**
     * Checks whether the uri is readable and its image type is supported.
     *
     * @param context
     * @param contentUri
     * @return true if image is available
     */
    public static boolean isImageAvailable(Context context, Uri contentUri) {
        // Fails on null arguments and on URIs that cannot be opened, then judges by file extension
        // only. The suffix after the last dot of the display name is lower-cased, and .wbmp, .heic
        // and .heif are refused. A name with no dot, or only a leading one such as .hidden, yields
        // an empty suffix and is accepted.
        String fileName;
        if (contentUri == null || context == null) {
            CalendarLog.s(TAG, "isImageAvailable params are null");
            return false;
        }

        boolean isReadable = isUriAvailable(context, contentUri);
        if (!isReadable) {
            return false;
        }

        String suffix = "";
        fileName = getContentFileName(context, contentUri);
        int index = fileName.lastIndexOf('.');
        if (index > 0) {
            suffix = fileName.substring(index).toLowerCase(Locale.ENGLISH);
        }

        return !UNSUPPORT_IMAGE_TYPE.contains(suffix);
    }

    /**
     * True only for a gallery background whose picture-folder file is missing, signalling that the
     * widget needs a full redraw. The cache-folder copy is not considered, and empty strings give
     * false.
     */
    public static boolean isNeedForceRefresh(Context mContext, String imageString, int appWidgetId) {
        boolean isNeed = false;
        if (TextUtils.isEmpty(imageString)) {
            return isNeed;
        }
        if (isGalleryBg(imageString)) {
            String imagePath = CountdownUtils.getPictureFilePath(mContext, appWidgetId);
            File file = new File(imagePath);
            if (!file.exists()) {
                isNeed = true;
            }
        }
        return isNeed;
    }

    /**
     * Checks readability by opening an input stream on the URI and closing it at once without
     * reading. Missing files, permission errors and any other runtime exception from the resolver
     * give false; a successful open gives true.
     */
    public static boolean isUriAvailable(Context context, Uri contentUri) {
        if (contentUri == null || context == null) {
            CalendarLog.o(TAG, "isUriAvailable params are null");
            return false;
        }

        InputStream inputStream = null;
        try {
            inputStream = context.getContentResolver().openInputStream(contentUri);
        } catch (FileNotFoundException e) {
            CalendarLog.h(TAG, "isUriAvailable FileNotFoundException");
            return false;
        } catch (SecurityException e) {
            CalendarLog.h(TAG, "isUriAvailable SecurityException");
            return false;
        } catch (IllegalStateException e) {
            CalendarLog.h(TAG, "isUriAvailable IllegalStateException");
            return false;
        } catch (RuntimeException e) {
            CalendarLog.h(TAG, "isUriAvailable RuntimeException");
            return false;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    CalendarLog.c(TAG, "isUriAvailable close inputStream IOException");
                }
            }
        }
        return true;
    }

    /**
     * Returns the largest power of two not above n, so 20 gives 16 and 3 gives 2; n must be
     * positive, otherwise IllegalArgumentException is thrown.
     */
    static int prevPowerOf2(int n) {
        if (n <= 0) {
            throw new IllegalArgumentException();
        }
        return Integer.highestOneBit(n);
    }

    /**
     * Sets the view's width to the parent's current width minus its start and end padding, leaving
     * the height as it was. The parent must be a View that has already been measured; the new
     * width takes effect on the next layout pass.
     */
    public static void reSizeChildView(View view) {
        if (view == null || view.getParent() == null) {
            CalendarLog.s(TAG, "current view is null");
            return;
        }
        View parent = (View) view.getParent();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = parent.getWidth() - parent.getPaddingStart() - parent.getPaddingEnd();
        CalendarLog.j(
                TAG, "view width: " + params.width + " view height: " + params.height);
        view.setLayoutParams(params);
    }

    /**
     * Shows a background in an ImageView. An out-of-range colorIndex is reset to 0.
     * background_purity gives a two-color gradient, names starting with preset go through
     * getPresetDrawable, and gallery strings load through BitmapCache for widgetId. Other strings
     * are only logged. data must not be null.
     */
    public static void setDrawableByBgData(Context context, BackgroundData data, ImageView imageView,
                                           int widgetId) {
        if (context == null || imageView == null) {
            CalendarLog.e(TAG, "setDrawableByBgData context == null || imageView == null");
            return;
        }

        String imageString = data.getImage();
        if (TextUtils.isEmpty(imageString)) {
            CalendarLog.e(TAG, "setDrawableByBgData imageString is empty");
            return;
        }

        int colorIndex = data.getColorIndex();
        if (colorIndex < 0 || colorIndex >= CountDownConstant.BACKGROUND_COLOR_COUNT) {
            CalendarLog.j(TAG, "setDrawableByBgData colorIndex invalid colorIndex: " + colorIndex);
            colorIndex = 0;
        }
        CountdownColorBean bgColor = CountDownConstant.COUNTDOWN_COLOR_LIST.get(colorIndex);
        int bgStartColor = bgColor.getBgStartColor();
        int bgEndColor = bgColor.getBgEndColor();
        if (TextUtils.equals(imageString, "background_purity")) {
            Drawable purityDrawable = CountdownUtils.getPurityDrawable(
                    context, bgStartColor, bgEndColor);
            if (purityDrawable != null) {
                imageView.setImageDrawable(purityDrawable);
            }
        } else if (!TextUtils.isEmpty(imageString) && imageString.startsWith("preset")) {
            Drawable presetDrawable = getPresetDrawable(context, colorIndex, imageString);
            if (presetDrawable != null) {
                imageView.setImageDrawable(presetDrawable);
            }
        } else if (CountdownUtils.isGalleryBg(imageString)) {
            Bitmap bitmap = BitmapCache.getInstance().getBitmap(context, imageString, widgetId);
            if (bitmap == null) {
                CalendarLog.e(TAG, "gallery image get fail");
                BackgroundData backgroundData =
                        new BackgroundData(0, CountDownConstant.BACKGROUND_PRESET_IMAGE_LIST.get(0), 0);
                // When the gallery bitmap cannot be loaded, the view falls back to the first
                // preset image with color index 0, drawn through this same method with widget id
                // -1.
                setDrawableByBgData(context, backgroundData, imageView, -1);
            } else {
                imageView.setImageBitmap(bitmap);
            }
        } else {
            CalendarLog.e(TAG, "invalid image type : " + imageString);
        }
    }

    /**
     * Overload for card templates 11, 16 and 17. It stacks a background drawable under an image
     * drawable chosen from CountdownCardUtils tables by color index and image index. Any other
     * template index leaves the ImageView unchanged. Both indices must lie within their tables,
     * because the arrays are indexed directly.
     */
    public static void setDrawableByBgData(Context context, BackgroundData data, ImageView imageView) {
        if (context == null || imageView == null) {
            CalendarLog.e(TAG, "setDrawableByBgData context == null || imageView == null");
            return;
        }

        Drawable bgDrawable = null;
        Drawable imageDrawable = null;
        boolean needSetDrawable = false;
        // Template 16 nests layers: a shaped base, then a color layer and an image layer combined
        // in their own LayerDrawable.
        if (data.getTemplateIndex() == 16) {
            needSetDrawable = true;
            bgDrawable = CountdownUtils.getWrapDrawable(context.getDrawable(R.drawable.photo_shape_new));
            Drawable bgColor = CountdownUtils.getWrapDrawable(context.getDrawable(
                    CountdownCardUtils.SIXTH_CARD_BG_DRAWABLE_MAP[data.getColorIndex()]));
            Drawable bgUp = CountdownUtils.getWrapDrawable(context.getDrawable(
                    CountdownCardUtils.SIXTH_CARD_IMAGE_MAP[data.imageIndex]));
            imageDrawable = CountdownUtils.getLayerDrawable(bgColor, bgUp);
        } else if (data.getTemplateIndex() == 17) {
            needSetDrawable = true;
            bgDrawable = CountdownUtils.getWrapDrawable(context.getDrawable(
                    CountdownCardUtils.SEVENTH_CARD_BG_COLOR_MAP[data.getColorIndex()]));
            imageDrawable = CountdownUtils.getWrapDrawable(context.getDrawable(
                    CountdownCardUtils.SEVENTH_CARD_IMAGE_MAP[data.imageIndex]));
        } else if (data.getTemplateIndex() == 11) {
            needSetDrawable = true;
            bgDrawable = CountdownUtils.getWrapDrawable(context.getDrawable(R.drawable.photo_shape_new));
            imageDrawable = CountdownUtils.getWrapDrawable(context.getDrawable(
                    CountdownCardUtils.FIRST_CARD_IMAGE_MAP[data.imageIndex]));
        }

        if (needSetDrawable) {
            Drawable setDrawable = CountdownUtils.getLayerDrawable(bgDrawable, imageDrawable);
            imageView.setImageDrawable(setDrawable);
        }
    }
}
