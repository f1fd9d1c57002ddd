package attachment2;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.hihonor.calendar.common.utils.CalendarLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public final class ImageRotationUtil {
    private ImageRotationUtil() {
    }

    /**
     * Builds a file under <cache>/0/rotate, preferring the external cache dir over the internal
     * one. Returns a newly created empty file, or a "-N" suffixed variant when the name is taken;
     * on IOException it returns a path that does not yet exist, without creating it.
     */
    static File createRotatedFile(Context context, String fileName) {
        // resolve the cache storage path, external cache first, then internal cache
        String storagePath;
        if (context == null) {
            CalendarLog.logWarnMessage("AttachmentUtil", "getStoragePath->context is null and return");
            storagePath = "";
        } else {
            File externalCacheDir = context.getExternalCacheDir();
            storagePath = "";
            try {
                if (externalCacheDir != null) {
                    storagePath = externalCacheDir.getCanonicalPath();
                    CalendarLog.logDebugMessage("AttachmentUtil",
                            "getStoragePath->extDir is not null, path = " + storagePath);
                } else {
                    storagePath = context.getCacheDir().getCanonicalPath();
                    CalendarLog.logDebugMessage("AttachmentUtil", "getStoragePath->getCacheDir, path = " + storagePath);
                }
            } catch (IOException e) {
                CalendarLog.logErrorMessage("AttachmentUtil", "getStoragePath: failed to get file's CanonicalPath ");
            }
        }
        // cache path like <cache>/0/rotate/fileName
        File rotatedFile = new File(storagePath + File.separator + 0L + File.separator
                + "rotate");
        // The isDirectory check means mkdirs is only tried when the folder is missing. A failure
        // is only logged, and createNewFile below would then throw IOException into the fallback
        // branch.
        if (!rotatedFile.isDirectory() && !rotatedFile.mkdirs()) {
            CalendarLog.logWarnMessage("ImageUtil", "createRotatedFile -> failed to create rotatedDir");
        }
        try {
            File newFile = new File(rotatedFile, fileName);
            if (newFile.createNewFile()) {
                return newFile;
            } else {
                // file exists, put (-2) to its prefix, eg. IMG_123-2.jpg
                int dotPosition = fileName.lastIndexOf((int) '.');
                String name = (dotPosition != -1) ? fileName.substring(0, dotPosition) : fileName;
                String extension = (dotPosition != -1) ? fileName.substring(dotPosition) : "";
                // createNewFile checks and creates in one step, so the first candidate that
                // returns true cannot clash with an existing file.
                for (int i = 2; i < Integer.MAX_VALUE; i++) {
                    // use "-" between file and a number to differentiate from duplicate image name
                    String newName = name + "-" + i + extension; // eg. IMG_123-2.jpg
                    newFile = new File(rotatedFile, newName);
                    if (newFile.createNewFile()) {
                        return newFile;
                    }
                }
                // Reached only after every suffix from 2 to Integer.MAX_VALUE - 1 is taken.
                return null;
            }
        } catch (IOException e) {
            CalendarLog.logWarnMessage("ImageUtil", "createRotatedFile IOException");
            // Ensure the name of this file
            File file = new File(rotatedFile, fileName);
            // The fallback counts from 1 and each time inserts "-i" before the last dot of the
            // original name. IMG.jpg becomes IMG-1.jpg, then IMG-2.jpg, until a name does not
            // exist. The returned file is not created here.
            int i = 0;
            while (file.exists()) {
                StringBuffer buffer = new StringBuffer(fileName);
                int dotIndex = buffer.lastIndexOf(".");
                buffer.insert(dotIndex != -1 ? dotIndex : buffer.length(), "-" + ++i);
                file = new File(rotatedFile, buffer.toString());
            }
            return file;
        }
    }

    /**
     * rotate the image and save it as jpeg to the given file
     *
     * @param context the process context
     * @param uri uri for image selected by user
     * @param file rotated file in calendar cache path
     * @param rotation rotation of image based on its orientation properties
     * @return rotated image uri
     */
    static Uri getRotatedImageUri(final Context context, Uri uri, File file, int rotation) {
        // With any null input the source uri comes back unchanged, so the caller keeps using the
        // original image.
        if (context == null || uri == null || file == null) {
            return uri;
        }
        InputStream srcStream = null;
        Bitmap srcBitMap = null;
        FileOutputStream desStream = null;
        ByteArrayOutputStream compressStream = null;
        try {
            // The output file is opened before decoding. The file URI is returned only when
            // decode, rotate and compress all succeed; otherwise the source uri is returned.
            desStream = new FileOutputStream(file);
            compressStream = new ByteArrayOutputStream();
            ContentResolver resolver = context.getContentResolver();
            srcStream = resolver.openInputStream(uri);
            // decodeStream returns null for data it cannot decode; nothing is then written and uri
            // stays the source.
            Bitmap decodedBitMap = BitmapFactory.decodeStream(srcStream);
            srcBitMap = (decodedBitMap == null) ? null : rotateBitmap(decodedBitMap, rotation);
            // Compressing to memory first means bytes reach the file only after compress reports
            // success. Quality 100 is the highest JPEG setting.
            if (srcBitMap != null && srcBitMap.compress(Bitmap.CompressFormat.JPEG, 100, compressStream)) {
                // Frees the pixel memory before the disk write. The finally block checks
                // isRecycled so the bitmap is not recycled twice.
                srcBitMap.recycle();
                compressStream.writeTo(desStream);
                compressStream.flush();
                uri = Uri.fromFile(file);
            }
        } catch (OutOfMemoryError error) {
            CalendarLog.logWarnMessage("ImageUtil", "getRotatedImageUri->OutOfMemoryError");
        } catch (FileNotFoundException e) {
            CalendarLog.logWarnMessage("ImageUtil", "getRotatedImageUri->FileNotFoundException");
        } catch (IOException e) {
            CalendarLog.logWarnMessage("ImageUtil", "getRotatedImageUri->IOException");
        } finally {
            if (srcBitMap != null && !srcBitMap.isRecycled()) {
                srcBitMap.recycle();
            }
            try {
                if (srcStream != null) {
                    srcStream.close();
                }
                if (desStream != null) {
                    desStream.close();
                }
                if (compressStream != null) {
                    compressStream.close();
                }
            } catch (IOException e) {
                CalendarLog.logWarnMessage("ImageUtil", "stream close->IOException");
            }
        }
        return uri;
    }

    /**
     * rotate bitmap
     *
     * @param bitmap Bitmap to be rotated
     * @param rotation  degree to rotate
     * @return rotated bitmap
     */
    private static Bitmap rotateBitmap(Bitmap bitmap, int rotation) {
        Matrix matrix = new Matrix();
        // Degrees are passed straight through. For example, 90 swaps width and height, so a
        // 4000x3000 bitmap becomes 3000x4000.
        matrix.postRotate(rotation);
        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, false);
        return rotatedBitmap;
    }

    /**
     * RotationCallback interface
     */
    public interface RotationCallback {
        /**
         * execute when rotation done
         *
         * @param uris rotated img uris
         */
        void onRotationDone(ArrayList<Uri> uris);
    }

    /**
     * RotateImageTask class
     */
    public static final class RotateImageTask extends AsyncTask<Void, Void, ArrayList<Uri>> {
        /**
         * This is the caller's own list object; doInBackground replaces entries in it and returns
         * it.
         */
        private volatile ArrayList<Uri> uris;

        private Context context;

        private RotationCallback callback;

        /**
         * constructor for RotateImageTask
         *
         * @param context image context
         * @param uris    image uris
         * @param callback rotation callback
         */
        public RotateImageTask(Context context, ArrayList<Uri> uris, RotationCallback callback) {
            this.context = context;
            this.uris = uris;
            this.callback = callback;
        }

        @Override
        protected ArrayList<Uri> doInBackground(Void[] params) {
            Context tmpContext = this.context;
            ArrayList<Uri> tmpUris = this.uris;
            CalendarLog.logInfoDetail(
                    "ImageUtil", "processOrientationChangedImage start size " + tmpUris.size());
            String projection[] = new String[]{MediaStore.Images.ImageColumns._ID,
                    MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.ORIENTATION};
            ArrayList<String> args = new ArrayList<String>();
            // Builds "_id in (?,?,?)" with one placeholder per image URI. Each bound value is the
            // URI's last path segment, taken as the MediaStore row id.
            StringBuffer buffer = new StringBuffer(MediaStore.Images.Media._ID + " in (");
            boolean firstAdded = true;
            for (Uri uri : tmpUris) {
                // only images whose mime type matches image/* are checked for orientation
                boolean isImage;
                // A null context or uri is treated as a non-image and skipped.
                if (tmpContext != null && uri != null) {
                    String mimeType = AttachmentUtil.inferMimeTypeForUri(tmpContext, uri);
                    if (!TextUtils.isEmpty(mimeType)) {
                        isImage = MailTextUtil.matchesWildcard(mimeType, "image/*");
                    } else {
                        isImage = false;
                    }
                } else {
                    CalendarLog.logWarnMessage("ImageUtil", "isImage -> uri= " + uri);
                    isImage = false;
                }
                if (!isImage) {
                    continue;
                }
                args.add(uri.getLastPathSegment());
                if (firstAdded) {
                    buffer.append("?");
                    firstAdded = false;
                } else {
                    buffer.append(",?");
                }
            }
            String selection = buffer.append(")").toString();
            Cursor cursor = null;
            try {
                // With no image URIs the query is skipped and the list is returned unchanged.
                if (!args.isEmpty()) {
                    cursor = tmpContext.getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                            selection, args.toArray(new String[args.size()]), null);
                    int rotation = 0;
                    while (cursor.moveToNext()) {
                        // Column indexes follow the projection order: 0 is _ID, 1 is DISPLAY_NAME,
                        // 2 is ORIENTATION. An orientation of 0 needs no change.
                        rotation = cursor.getInt(2);
                        if (rotation == 0) {
                            continue;
                        }
                        Uri orientationChangedUri = ContentUris.withAppendedId(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
                        File rotatedFile = ImageRotationUtil.createRotatedFile(tmpContext,
                                cursor.getString(1));
                        int index = tmpUris.indexOf(orientationChangedUri);
                        if (index >= 0) {
                            // The entry becomes the rotated file URI on success, or the same
                            // MediaStore URI if rotation failed.
                            tmpUris.set(index, ImageRotationUtil.getRotatedImageUri(tmpContext,
                                    orientationChangedUri, rotatedFile, rotation));
                        } else {
                            CalendarLog.logWarnMessage("ImageUtil", "orientationChangedUri not in selected list");
                        }
                    }
                    CalendarLog.logInfoDetail(
                            "ImageUtil", "processOrientationChangedImage end " + tmpUris.size());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return this.uris;
        }

        @Override
        protected void onPostExecute(ArrayList<Uri> tmpUris) {
            super.onPostExecute(tmpUris);
            CalendarLog.logWarnMessage("ImageUtil", "LoadRotatedImageTask completed");
            // Runs on the main thread after doInBackground. The callback receives the same list
            // instance that was passed in, now with its replacements.
            this.callback.onRotationDone(tmpUris);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }
}
