/*
 * Stores and reads downloaded card template files under the inner sdcard's
 * /Calendar/subscription/templates directory, one .js file per name. getDownloadFilePathName
 * builds the target path. saveCardFileAndGetFileData recreates that file through
 * createNewCardFile, copies the response body into it and into memory, and returns the text.
 * getCardDataFromFile reads a saved file back, and deleteCardTemplateFile removes it. Failures are
 * logged and turned into an empty string, null or false instead of exceptions.
 */
package com.hihonor.calendar.subscription.cardtemplate;

import android.content.Context;
import android.text.TextUtils;

import com.android.calendar.Utils;
import com.hihonor.calendar.common.utils.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

/**
 * 文件工具类
 */
public class CardFileUtils {
    private static final String TAG = "CardFileUtils";

    private static final String CARD_TEMPLATE_DIRECTORY = "/Calendar/subscription/templates";

    private static final String FILE_EXTENSION_NAME = ".js";

    public static final String CHARSET_UTF8 = "UTF-8";

    /**
     * 每次写入4096个字节
     */
    public static final int STREAM_BUFFER_SIZE = 4096;

    private static final int INVALID_LENGTH = -1;

    private CardFileUtils() {}

    /**
     * generate path name
     *
     * @param context context
     */
    public static String getDownloadFilePathName(Context context, String name) {
        // Both failure cases return an empty path, which createNewCardFile later rejects.
        if (context == null || TextUtils.isEmpty(name)) {
            Log.error(TAG, "get file path fail, context or file name is null.");
            return "";
        }
        // 默认取index=0
        String[] sdcardPath = Utils.getInnerSdcardPath(context);
        // Only the first entry of the returned array is used; a null there means there is no
        // usable storage root, so no path is built.
        if (sdcardPath[0] == null) {
            Log.error(TAG, "get file path fail, sdcard path is null.");
            return "";
        }
        String path = sdcardPath[0] + CardFileUtils.CARD_TEMPLATE_DIRECTORY;
        // Example: a root of /sd and a name of abc give
        // /sd/Calendar/subscription/templates/abc.js.
        return path + File.separator + name + FILE_EXTENSION_NAME;
    }

    /**
     * create new file by path
     *
     * @param pathName 文件路径
     */
    private static File createNewCardFile(String pathName) {
        if (TextUtils.isEmpty(pathName)) {
            Log.error(TAG, "create file fail, path name is null.");
            return null;
        }

        File file = new File(pathName);
        // Missing parent directories are created first; if mkdirs fails, the whole creation fails
        // and null is returned.
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            if (!file.getParentFile().mkdirs()) {
                Log.error(TAG, "create file fail, path fail.");
                return null;
            }
        }

        // An existing file is removed first because createNewFile returns false when the file
        // already exists, which would make every save after the first fail.
        if (file.exists()) {
            if (!file.delete()) {
                Log.error(TAG, "create file fail, delete fail.");
                return null;
            }
        }

        try {
            if (file.createNewFile()) {
                return file;
            }
            Log.error(TAG, "create file fail.");
            return null;
        } catch (IOException e) {
            Log.error(TAG, "create file fail, IOException.");
            return null;
        }
    }

    /**
     * 删除文件
     *
     * @param pathName 文件路径
     */
    public static boolean deleteCardTemplateFile(String pathName) {
        // Returns true when there is nothing to remove (an empty path or no such file); it returns
        // false only when an existing file cannot be deleted.
        if (!TextUtils.isEmpty(pathName)) {
            File file = new File(pathName);
            if (file.exists()) {
                Log.i(TAG, "file is exits, delete.");
                return file.delete();
            }
        }
        return true;
    }

    /**
     * 从文件中读取卡片数据
     *
     * @param path 文件路径
     */
    public static String getCardDataFromFile(String path) {
        if (TextUtils.isEmpty(path)) {
            Log.error(TAG, "card data is null.");
            return "";
        }
        // The helper returns null for a missing path or a directory, and this method turns that
        // into an empty string.
        FileInputStream inputStream = getInputStreamOfFile(path);
        if (inputStream == null) {
            Log.error(TAG, "inputStream is null.");
            return "";
        }

        String stringOutput;
        try {
            // The buffer is sized from available() and filled with one read, then decoded as
            // UTF-8; the finally block closes the stream on both success and failure.
            byte[] data = new byte[inputStream.available()];
            inputStream.read(data);
            stringOutput = new String(data, CHARSET_UTF8);
        } catch (IOException e) {
            Log.error(TAG, "getContentFromData IOException");
            return "";
        } finally {
            closeInputStream(inputStream);
        }
        return stringOutput;
    }

    /**
     * 获取文件的输入流
     *
     * @param path 文件路径
     */
    private static FileInputStream getInputStreamOfFile(String path) {
        // The caller owns the returned stream and must close it; null means the path is missing,
        // not a regular file, or could not be opened.
        FileInputStream inputStream = null;
        try {
            File file = new File(path);
            if (file.exists() && file.isFile()) {
                inputStream = new FileInputStream(file);
            }
        } catch (IOException e) {
            Log.error(TAG, "IOException");
        }
        return inputStream;
    }

    /**
     * 保存下载的卡片文件，并返回数据
     *
     * @param body 接口返回的数据
     * @param pathName 文件路径
     * @return 返回数据
     */
    public static String saveCardFileAndGetFileData(ResponseBody body, String pathName) {
        // A null body returns null, while a failed file creation or read returns an empty string;
        // TextUtils.isEmpty treats both the same way.
        if (body == null) {
            return null;
        }
        String fileData = "";
        FileOutputStream resultOutputStream = null;
        ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
        InputStream readInputStream = null;
        try {
            readInputStream = body.byteStream();

            // Returning here still runs the finally block, so the body and the streams are closed
            // even when no file could be made.
            File file = createNewCardFile(pathName);
            if (file == null || !file.exists() || !file.isFile()) {
                Log.error(TAG, "create file failed.");
                return "";
            }

            resultOutputStream = new FileOutputStream(file);
            // Each chunk is written both to the file and to the in-memory copy, so the returned
            // text matches the saved bytes; read returns -1 (INVALID_LENGTH) at end of stream.
            byte[] buffer = new byte[STREAM_BUFFER_SIZE];
            int readLenth = readInputStream.read(buffer);
            while (readLenth != INVALID_LENGTH) {
                resultOutputStream.write(buffer, 0, readLenth);
                arrayOutputStream.write(buffer, 0, readLenth);
                readLenth = readInputStream.read(buffer);
            }
            resultOutputStream.flush();
            // If an IOException interrupts the copy, this line is skipped and fileData keeps its
            // initial empty value.
            fileData = arrayOutputStream.toString("UTF-8");
        } catch (IOException e) {
            Log.error(TAG, "download card file fail, IOException.");
        } finally {
            closeInputStream(readInputStream);
            closeOutputStream(resultOutputStream);
            closeArrayOutputStream(arrayOutputStream);
            body.close();
        }
        return fileData;
    }

    /**
     * Accepts a null stream and logs a close failure instead of throwing, so it can run inside
     * finally blocks without hiding the method's result.
     */
    private static void closeInputStream(InputStream stream) {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            Log.error(TAG, "close input stream fail.");
        }
    }

    private static void closeOutputStream(OutputStream stream) {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            Log.error(TAG, "close output stream fail.");
        }
    }

    private static void closeArrayOutputStream(ByteArrayOutputStream stream) {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            Log.error(TAG, "close ByteArrayOutputStream fail.");
        }
    }
}
