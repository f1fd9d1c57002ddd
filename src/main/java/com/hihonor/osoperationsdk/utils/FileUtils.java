/*
 * Reads text files bundled in the APK assets and looks up single string values in files that hold
 * a flat JSON object. getAdAppConfig depends on readAssetFile, and both fall back to empty results
 * instead of throwing when a file is absent or unreadable.
 */
package com.hihonor.osoperationsdk.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.hihonor.osoperationsdk.common.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

/**
 * FileUtils
 */
public class FileUtils {
    private static final String TAG = "FileUtils ->";

    /**
     * getAdAppConfig
     *
     * @param context   context
     * @param keyName   keyName
     * @param file_name file_name
     * @return Url
     */
    public static String getAdAppConfig(Context context, String keyName, String file_name) {
        //获取assets目录下指定文件中keyName对应的内容
        String content = readAssetFile(context, file_name);
        // jsonToMap yields an empty map for empty or unparsable content, so an absent asset, bad
        // JSON or an absent key all end in an empty string.
        Map<String, String> mapconfig = JsonUtil.jsonToMap(content);
        String baseUrl = mapconfig.getOrDefault(keyName, "");
        LogUtils.d(TAG, "getAdAppConfig. baseUrl = " + baseUrl);
        return baseUrl;
    }

    /**
     * readAssetFile
     *
     * @param context      context
     * @param aseets_name aseets_name
     * @return content
     */
    public static String readAssetFile(Context context, String aseets_name) {
        StringBuilder stringBuilder = new StringBuilder();
        //AssetManager管理apk包内的asset资源，需要通过上下文对象获取
        AssetManager manager = context.getAssets();
        // try-with-resources closes the reader chain and the asset stream even when reading fails.
        try (InputStream inputStream = manager.open(aseets_name);
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader buf = new BufferedReader(inputStreamReader)) {
            String ln;
            // Each line is appended with "\n", so a two-line file "a", "b" gives "a\nb\n"; an
            // IOException returns whatever lines were read before it, possibly nothing.
            while ((ln = buf.readLine()) != null) {   //按行读取内容
                stringBuilder
                        .append(ln)
                        .append("\n");
            }
        } catch (IOException e) {
            LogUtils.e(TAG, "e = " + e);
        }
        return stringBuilder.toString();
    }
}
