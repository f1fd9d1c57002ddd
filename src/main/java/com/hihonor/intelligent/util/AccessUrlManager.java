/*
 * Resolves the model gateway URL and caches it in a lazily created singleton. The lookup tries
 * three sources in order and stops at the first non-empty value: a system property, then the
 * openAiGateway key in urlConfig.txt in the app files directory, then the open_ai_url key of
 * domain.properties in the assets. getAccessUrl returns the cached value when it is set and
 * otherwise runs the synchronized lookup, so an empty result makes the next call look again.
 */
package com.hihonor.intelligent.util;

import android.text.TextUtils;

import com.hihonor.intelligent.voicekit.VoiceKitContext;

import java.io.File;
import java.io.IOException;
import java.util.Optional;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 大模型接入地址管理
 */
public class AccessUrlManager {
    private static final String AI_OPEN_CONFIG = "open_ai_url";
    private static final String URL_CONFIG_FILE = "domain.properties";
    private static final String LOG_TAG = "AccessUrlManager";


    private static final String PROP_ACCESS_URL_KEY = "intelli_cloud_access_url";
    /**
     * An empty value means the URL is not resolved yet, and getAccessUrl treats it as the signal
     * to run the lookup.
     */
    private String accessUrl = "";

    private String getAccessUrlFromConfigFile() {
        String url = "";
        try {
            File filesDir = VoiceKitContext.getInstance().getContext().getFilesDir();
            if (filesDir == null) {
                LogUtil.warning(LOG_TAG, "filesDir is null");
                return url;
            }

            String path = filesDir.getCanonicalPath() + File.separator + "urlConfig.txt";
            Optional<String> content = FileUtils.readUrlConfigFile(path);

            if (content.isPresent()) {
                // A missing key or invalid JSON throws a JSONException, which is caught below and
                // leaves url empty.
                JSONObject jsonObject = new JSONObject(content.get());
                url = jsonObject.getString("openAiGateway");
            }
        } catch (IOException | JSONException exception) {
            LogUtil.warning(LOG_TAG, "get url from urlConfig exception:" + exception.getMessage());
        }
        return url;
    }

    /**
     * AccessUrlManager
     *
     * @return AccessUrlManager
     */
    public static AccessUrlManager getInstance() {
        return AccessUrlManagerHolder.instance;
    }

    private synchronized void initAccessUrl() {
        String url = SystemPropertiesUtils.getProp(PROP_ACCESS_URL_KEY, "");
        if (!TextUtils.isEmpty(url)) {
            accessUrl = url;
            LogUtil.info(LOG_TAG, "get url from system prop: " + accessUrl);
            return;
        }

        accessUrl = getAccessUrlFromConfigFile();
        if (!TextUtils.isEmpty(accessUrl)) {
            LogUtil.info(LOG_TAG, "get url from urlConfig:" + accessUrl);
            return;
        }

        Properties properties =
                FileUtils.loadAssetsProperties(VoiceKitContext.getInstance().getContext().getAssets(), URL_CONFIG_FILE);
        if (properties == null) {
            LogUtil.warning(LOG_TAG, "get properties fail:" + accessUrl);
        } else {
            // getProperty returns null when the key is absent; TextUtils.isEmpty treats null as
            // empty, so the next getAccessUrl call repeats the lookup.
            accessUrl = properties.getProperty(AI_OPEN_CONFIG);
            LogUtil.info(LOG_TAG, "set url open url:" + StringUtil.getSecureString(accessUrl));
        }
    }

    /**
     * 获取大模型接入地址。
     * 接入地址加载顺序，如果判断配置不为空，作为接入地址
     * 1.系统属性，
     * 2.files目录下的urlConfig.txt配置文件
     * 3.assets下的配置
     *
     * @return 接入地址
     */
    public String getAccessUrl() {
        // This check runs outside the lock, so two threads can both reach initAccessUrl. The
        // synchronized lookup then runs once per thread, one after the other.
        if (!TextUtils.isEmpty(accessUrl)) {
            return accessUrl;
        }
        initAccessUrl();
        return accessUrl;
    }

    /**
     * AccessUrlManager
     */
    private AccessUrlManager() {
    }

    private static class AccessUrlManagerHolder {
        /**
         * The holder class is loaded only on the first getInstance call, which makes creation lazy
         * and thread-safe under the class initialization rules.
         */
        private static AccessUrlManager instance = new AccessUrlManager();
    }
}
