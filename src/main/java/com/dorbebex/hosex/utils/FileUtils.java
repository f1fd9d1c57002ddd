/*
 * Reads text assets line by line and looks up single string settings in a JSON asset.
 */
package com.dorbebex.hosex.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

public class FileUtils {
    private static final String TAG = "FileUtils ->";

    public static String readAssetFile(Context context, String path) {
        StringBuilder realData = new StringBuilder();
        AssetManager assetManger = context.getAssets();

        InputStream is = null;
        BufferedReader reader = null;
        try {
            is = assetManger.open(path);
            reader = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = reader.readLine()) != null) {
                // Each line gets "\n", so the result ends with a newline even when the file does
                // not; after an IOException the text read so far is returned.
                realData.append(line).append("\n");
            }
        } catch (IOException e) {
            Logger.e(TAG, "e = " + e);
        } finally {
            try {
                // Closing the reader also closes the stream beneath it; the else branch covers a
                // reader that was never created.
                if (reader != null) {
                    reader.close();
                } else if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                Logger.e(TAG, "e = " + e);
            }
        }

        return realData.toString();
    }

    public static String getAdAppConfig(Context context, String key, String fileName) {
        String configJson = readAssetFile(context, fileName);
        // jsonToMap gives an empty map for unreadable or unparsable JSON, so a missing file or key
        // yields "".
        Map<String, String> configs = JsonUtil.jsonToMap(configJson);
        String baseUrl = configs.getOrDefault(key, "");
        Logger.d(TAG, "getAdAppConfig. baseUrl = " + baseUrl);
        return baseUrl;
    }

}
