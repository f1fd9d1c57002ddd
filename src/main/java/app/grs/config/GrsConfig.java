/*
 * Holds an app name and a list of server entries, each pairing a URL with either a GrsBaseInfo or
 * the deprecated server name, key and country code strings. Entries come from a JSON object in the
 * constructor or are appended through addServerConfig, and the list stays null until the first
 * entry is added.
 */
package app.grs.config;

import com.hihonor.framework.network.grs.GrsBaseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.Logger;

public class GrsConfig {
    private String appName;
    /**
     * Created lazily by the first added entry, so getServerConfigs returns null when there are
     * none.
     */
    private ArrayList serverConfigs;

    public static final class ServerConfig {
        private GrsBaseInfo baseInfo;
        @Deprecated
        private String countryCode;
        private final String key;
        private String serverName;
        private final String url;

        /**
         * Server name and key are fixed here; only the URL and base info vary, and countryCode
         * stays null.
         */
        public ServerConfig(String url, GrsBaseInfo baseInfo) {
            this.url = url;
            this.serverName = "com.hihonor.hm.remoteConfig";
            this.key = "REMOTECONFIG";
            this.baseInfo = baseInfo;
        }

        @Deprecated
        public ServerConfig(String url, String serverName, String key, String countryCode) {
            this.url = url;
            this.serverName = serverName;
            this.key = key;
            this.countryCode = countryCode;
        }

        public final GrsBaseInfo getBaseInfo() {
            return this.baseInfo;
        }

        @Deprecated
        public final String getCountryCode() {
            return this.countryCode;
        }

        public final String getKey() {
            return this.key;
        }

        public final String getServerName() {
            return this.serverName;
        }

        public final String getUrl() {
            return this.url;
        }
    }

    public GrsConfig() {
    }

    /**
     * appName defaults to an empty string; every entry must carry url, serverName, key and
     * countryCode, and the first one missing any of them throws, ending the loop with earlier
     * entries kept and the error only logged.
     */
    public GrsConfig(JSONObject jsonConfig) {
        try {
            this.appName = jsonConfig.optString("appName", "");
            JSONArray configs = jsonConfig.optJSONArray("configs");
            if (configs != null && configs.length() > 0) {
                for (int i = 0; i < configs.length(); i++) {
                    JSONObject serverObj = configs.getJSONObject(i);
                    String url = serverObj.getString("url");
                    String serverName = serverObj.getString("serverName");
                    String key = serverObj.getString("key");
                    String countryCode = serverObj.getString("countryCode");
                    if (this.serverConfigs == null) {
                        this.serverConfigs = new ArrayList();
                    }
                    this.serverConfigs.add(new ServerConfig(url, serverName, key, countryCode));
                }
            }
        } catch (Exception e) {
            Logger.error("GrsConfig", "getConfigFromJson error:" + e.getMessage());
        }
    }

    public final void addServerConfig(String url, GrsBaseInfo baseInfo) {
        if (this.serverConfigs == null) {
            this.serverConfigs = new ArrayList();
        }
        this.serverConfigs.add(new ServerConfig(url, baseInfo));
    }

    public final String getAppName() {
        return this.appName;
    }

    /**
     * Returns the internal list itself, or null when no entry was ever added.
     */
    public final List<ServerConfig> getServerConfigs() {
        return this.serverConfigs;
    }
}
