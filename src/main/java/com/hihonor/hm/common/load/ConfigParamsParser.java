/*
 * Resolves a JSON configuration and caches it in the instance. It prefers a remote loader when
 * remote loading is on and falls back to a JSON file in the app assets. setEnableLoadConfig
 * supplies the settings and loader, and loadJsonConfig picks the source once.
 * getComponentConfigJson reads an array from that cached object by the configured key and returns
 * the entry whose name matches.
 */
package com.hihonor.hm.common.load;

import android.content.Context;
import android.util.Log;

import com.hihonor.hm.common.load.interfaces.IConfigParamParser;
import com.hihonor.hm.common.load.interfaces.ILoadConfig;
import com.hihonor.hm.common.load.interfaces.ILoadRemoteParam;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 配置文件解析类
 */
public class ConfigParamsParser implements IConfigParamParser {

    private static final String TAG = "ConfigParamsParser";
    /**
     * The default settings have remote loading off and a null file name and array key, so
     * setEnableLoadConfig is expected before loading.
     */
    private ILoadConfig enableRemoteConfig = new EnableLoadConfig();
    /**
     * Holds the parsed assets file once loadFileJson fills it, and is reused after that.
     */
    private JSONObject sCacheConfig;
    /**
     * Holds the result of loadJsonConfig, remote or file; once non-null it is returned on every
     * later call, even after setEnableLoadConfig swaps the settings.
     */
    private JSONObject sCacheLoadConfig;
    private ILoadRemoteParam iLoadRemoteParam;



    @Override
    public void setEnableLoadConfig(ILoadConfig enableRemoteConfig) {
        this.enableRemoteConfig = enableRemoteConfig;
        // If the new settings carry no remote loader, this becomes null and loadJsonConfig reads
        // only the assets file, whatever isEnableRemote says.
        iLoadRemoteParam = enableRemoteConfig.getILoadRemoteParam();
        if (iLoadRemoteParam != null) {
            iLoadRemoteParam.setEnableRemoteConfig(this.enableRemoteConfig);
        }
    }

    /**
     * 获取组件config
     */
    @Override
    public JSONObject getComponentConfigJson(Context context, String componentName)
            throws Exception {
        // getJSONArray throws JSONException when the key is missing or is not an array, so an
        // absent key fails rather than yielding null.
        JSONArray jsonArray = loadJsonConfig(context).getJSONArray(enableRemoteConfig.getJSONConfigKey());
        JSONObject componentConfig = null;
        int count = jsonArray.length();
        for (int i = 0; i < count; i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            // The first match wins; entries without a name compare as empty strings, and if none
            // match the method returns null.
            if (jsonObject.optString("name", "").equals(componentName)) {
                componentConfig = jsonObject;
                break;
            }
        }
        return componentConfig;
    }

    /**
     * 加载远程config，远程不可用时回退到本地文件
     * @param context 上下文
     * @return  JSONObject 对象
     */
    @Override
    public JSONObject loadJsonConfig(Context context) throws Exception {
        JSONObject config;
        if (sCacheLoadConfig == null) {
            if (enableRemoteConfig.isEnableRemote() & iLoadRemoteParam != null) {
                try {
                    sCacheLoadConfig = iLoadRemoteParam.loadRemoteJsonConfig(context);
                } catch (Exception e) {
                    // A failed remote load is logged and treated like an empty result, so control
                    // falls through to the assets file below.
                    Log.e(TAG, "loadJsonConfig: " + " the remote configuration is empty" + e);
                }
                if (sCacheLoadConfig == null) {
                    Log.e(TAG, "loadJsonConfig: " + " the remote configuration is empty");
                    sCacheLoadConfig = loadFileJson(context);
                }
            } else {
                sCacheLoadConfig = loadFileJson(context);
            }
            config = sCacheLoadConfig;
        } else {
            config = sCacheLoadConfig;
        }
        return config;
    }

    /**
     * 加载assets下的config json文件
     */
    private synchronized JSONObject loadFileJson(Context context) throws Exception {
        if (sCacheConfig != null) {
            return sCacheConfig;
        }
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        try {
            is = context.getAssets().open(enableRemoteConfig.getLoadFileConfigName());
            byte[] buffer = new byte[1024];
            int bytesRead;
            baos = new ByteArrayOutputStream();
            while ((bytesRead = is.read(buffer)) != -1) {
                baos.write(buffer, 0, bytesRead);
            }
            // Reads the whole asset in 1 KB chunks and decodes it as UTF-8. A JSONException from
            // parsing is not caught here and propagates after finally closes both streams, which
            // leaves both caches null so the next call retries.
            String jsonString = baos.toString("UTF-8");
            sCacheConfig = new JSONObject(jsonString);
        } catch (IOException e) {
            Log.w(TAG, "loadJson network config error:" + e.getMessage());
            throw e;
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    Log.w(TAG, "loadJson close baos error:" + e.getMessage());
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.w(TAG, "loadJson close is error:" + e.getMessage());
                }
            }
        }
        return sCacheConfig;
    }

}
