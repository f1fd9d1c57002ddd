/*
 * Static helpers read an asset into a string, read a local file as UTF-8 text, list an asset
 * folder and copy an asset to a file. The asset methods get their AssetManager from
 * generateAssetManager, which wraps Context.getAssets in an Optional. Failures are logged and
 * returned as an empty string, an empty Optional or false rather than thrown. Streams opened by
 * hand are released in finally blocks through closeStream.
 */
package com.hihonor.aipluginengine.pdk.utils.tools;

import android.content.Context;
import android.content.res.AssetManager;

import com.hihonor.aipluginengine.pdk.utils.log.RunLog;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

/**
 * 文件读写工具类
 */
public class FileUtils {
    private static final String TAG = "FileUtils";

    /**
     * Chunk size in bytes for copyAssetsFileToStorage; a 25000-byte asset is copied in reads such
     * as 10240, 10240 and 4520 bytes before read returns -1.
     */
    private static final int BUFFER = 10240;

    // 读取输入流已完成的标志
    private static final int READ_INPUT_END_FLAG = -1;

    /**
     * Line length limit for getJsonFileContent: a line of 1023 characters is kept, while a line of
     * 1024 or more is dropped.
     */
    private static final int MAX_DATA = 1024;

    private static final int EXPECTED_BUFFER_DATA = 3096;

    /**
     * 不支持创建实例化
     */
    private FileUtils() {

    }

    /**
     * 通过assets文件路径读取文件
     *
     * @param context 上下文
     * @param fileName 文件名称
     * @param myCharset 字符集
     * @return 文件内容
     */
    public static String readFromAssetsBy(Context context,
                                          String fileName,
                                          String myCharset) {
        RunLog.d(TAG, "readFromAssetsBy, fileName: " + fileName + ", charsetName: " + myCharset);
        InputStream inputStream = null;
        try {
            // A null context gives the same empty string as any read failure, so callers cannot
            // tell the cases apart.
            if (context == null) {
                RunLog.e(TAG, "context is null");
                return "";
            }

            Optional<AssetManager> optionalAssetManager = generateAssetManager(context);
            if (!optionalAssetManager.isPresent()) {
                RunLog.e(TAG, "readFromAssetsBy: asset manager generate failed");
                return "";
            }
            AssetManager assetManager = optionalAssetManager.get();
            inputStream = assetManager.open(fileName);
            if (inputStream == null) {
                RunLog.e(TAG, "inputStream is null");
                return "";
            }

            // The whole asset is read in one call into a buffer sized by available(), and any
            // other byte count gives an empty string. An empty asset gives a zero-length buffer,
            // read returns 0, and the result is an empty string.
            int len = inputStream.available();
            byte[] buffer = new byte[len];

            if (len != inputStream.read(buffer)) {
                RunLog.e(TAG, "read failed: " + len);
                return "";
            }

            // An unknown charset name raises UnsupportedEncodingException, a subclass of
            // IOException, so it also ends in the catch with an empty string.
            return new String(buffer, myCharset);
        } catch (IOException e) {
            RunLog.e(TAG, "IOException");
            return "";
        } finally {
            // Runs on every return path, including the early ones; closeStream accepts null when
            // open was never reached.
            closeStream(inputStream);
        }
    }


    /**
     * 获取文件内容
     *
     * @param jsonFile 文件
     * @return 文件内容
     */
    public static Optional<String> getJsonFileContent(File jsonFile) {
        RunLog.d(TAG, "getJsonFileContent called");
        if (jsonFile == null) {
            RunLog.e(TAG, "jsonFile is null");
            return Optional.empty();
        }
        StringBuilder myJsonContent = new StringBuilder(EXPECTED_BUFFER_DATA);// 缓存内容

        // Try-with-resources closes the three readers in reverse order, and the text is always
        // decoded as UTF-8.
        try (FileInputStream fileInputStream = new FileInputStream(jsonFile);
             InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream,
                 StandardCharsets.UTF_8);
             BufferedReader bufferedReader = new BufferedReader(inputStreamReader)) {
            String myLineTxt;// 存储临时变量
            // readLine strips line terminators and the lines are appended with no separator, so
            // the lines {"a": and 1} become {"a":1}.
            while ((myLineTxt = bufferedReader.readLine()) != null) {
                // 跳过长度超限的单行
                if (myLineTxt.length() < MAX_DATA) {
                    myJsonContent.append(myLineTxt);
                }
            }
        } catch (FileNotFoundException ex) {
            RunLog.e(TAG, "read Json failed:FileNotFoundException");
            return Optional.empty();
        } catch (IOException e) {
            RunLog.e(TAG, "read Json failed:IOException");
            return Optional.empty();
        }

        return Optional.of(myJsonContent.toString());
    }

    public static Optional<String[]> getFileFromAssets(Context context, String fileFolderPath) {
        Optional<AssetManager> optionalAssetManager = generateAssetManager(context);
        if (!optionalAssetManager.isPresent()) {
            RunLog.e(TAG, "getFileFromAssets: asset manager generate failed");
            return Optional.empty();
        }
        AssetManager assetManager = optionalAssetManager.get();
        try {
            return Optional.of(assetManager.list(fileFolderPath));
        } catch (IOException e) {
            RunLog.e(TAG, "get file from assets failed", e);
            return Optional.empty();
        }
    }

    public static boolean copyAssetsFileToStorage(Context context,
                                                  String filePath,
                                                  File targetFile) {
        Optional<AssetManager> optionalAssetManager = generateAssetManager(context);
        if (!optionalAssetManager.isPresent()) {
            RunLog.e(TAG, "copyAssetsFileToStorage: asset manager generate failed");
            return false;
        }
        AssetManager assetManager = optionalAssetManager.get();
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            // The asset is opened before the target, so a missing asset fails without touching
            // targetFile; FileOutputStream then creates or truncates the target.
            inputStream = assetManager.open(filePath);
            outputStream = new FileOutputStream(targetFile);
            byte[] buffer = new byte[BUFFER];
            int length;
            while (true) {
                length = inputStream.read(buffer);
                if (length == READ_INPUT_END_FLAG) {
                    break;
                }
                // Only the count returned by read is written, so a short final read writes no
                // stale bytes from the previous chunk.
                outputStream.write(buffer, 0, length);
            }
            RunLog.d(TAG, "copy file success: " + filePath);
            return true;
        } catch (IOException e) {
            RunLog.e(TAG, "copy file failed" + filePath, e);
            return false;
        } finally {
            closeStream(inputStream);
            closeStream(outputStream);
        }
    }

    private static Optional<AssetManager> generateAssetManager(Context context) {
        AssetManager assetManager = context.getAssets();
        if (assetManager == null) {
            RunLog.e(TAG, "assetManager is null");
            return Optional.empty();
        }
        return Optional.of(assetManager);
    }

    /**
     * 关闭文件流
     *
     * @param closeable 文件对象
     */
    public static void closeStream(Closeable closeable) {
        // Null is accepted so finally blocks can pass streams that were never opened; a close
        // failure is logged and not rethrown.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                RunLog.e(TAG, "File stream close exception", e);
            }
        }
    }
}
