/*
 * Rewrites a resource URL so that its configured base prefix is replaced by a domain obtained from
 * the GRS client. It falls back to the input URL whenever no prefix matches or no domain comes
 * back. A lazily created singleton holds the application context and the GrsConfig set by init, so
 * init must run before resolveUrl can rewrite anything. Until then grsConfig stays null and every
 * URL is returned unchanged.
 */
package grs;

import android.content.Context;
import android.text.TextUtils;

import app.grs.config.GrsConfig;
import com.hihonor.framework.network.grs.GrsApp;
import com.hihonor.framework.network.grs.GrsBaseInfo;
import com.hihonor.framework.network.grs.GrsClient;

/**
 * 使用GRS解析资源域名
 */
public final class GrsUrlResolver {
    private static volatile GrsUrlResolver instance;

    private GrsConfig grsConfig;
    private Context appContext;

    private GrsUrlResolver() {
    }

    /**
     * Returns an instance of {@code GrsUrlResolver}.
     *
     * @return an instance of {@code GrsUrlResolver}
     */
    public static GrsUrlResolver getInstance() {
        // Double-checked locking: the volatile field makes the instance written inside the lock
        // visible to threads that skip the lock.
        if (instance == null) {
            synchronized (GrsUrlResolver.class) {
                if (instance == null) {
                    instance = new GrsUrlResolver();
                }
            }
        }
        return instance;
    }

    /**
     * Initializes the resolver.
     *
     * @param context Context in which the module runs.
     * @param config GRS configuration
     */
    public final void init(Context context, GrsConfig config) {
        // Keeps the application context rather than the caller's context, so the singleton does
        // not hold on to a shorter-lived one.
        appContext = context.getApplicationContext();
        grsConfig = config;
    }

    /**
     * 解析资源域名
     *
     * @param resourceUrl 资源服务器地址
     * @return 解析后域名
     */
    public final String resolveUrl(String resourceUrl) {
        GrsConfig.ServerConfig serverConfig = null;
        if (grsConfig != null && grsConfig.getServerConfigs() != null) {
            // The first config whose URL is a prefix of resourceUrl wins, so list order decides
            // between overlapping prefixes.
            for (int i = 0; i < grsConfig.getServerConfigs().size(); i++) {
                GrsConfig.ServerConfig config = grsConfig.getServerConfigs().get(i);
                if (resourceUrl.startsWith(config.getUrl())) {
                    serverConfig = config;
                    break;
                }
            }
        }
        if (serverConfig == null) {
            return resourceUrl;
        }

        // 获取grs基础配置
        GrsBaseInfo baseInfo = serverConfig.getBaseInfo();
        // Without a preset base info, one is built from the app name and the config's country
        // code, or from the issue country code when the config leaves it empty.
        if (baseInfo == null) {
            baseInfo = new GrsBaseInfo(appContext);
            baseInfo.setAppName(grsConfig.getAppName());
            baseInfo.setSerCountry(TextUtils.isEmpty(serverConfig.getCountryCode()) ?
                    GrsApp.getInstance().getIssueCountryCode(appContext) :
                    serverConfig.getCountryCode());
        }

        GrsClient grsClient = new GrsClient(appContext, baseInfo);

        // blocked call
        String grsServerUrl = grsClient.synGetGrsUrl(serverConfig.getServerName(), serverConfig.getKey());
        // A null or empty answer keeps resourceUrl unchanged.
        if (TextUtils.isEmpty(grsServerUrl)) {
            return resourceUrl;
        }
        String domain = grsServerUrl;
        // A bare host gets an https scheme, while any value that already starts with http,
        // including https, is used as is.
        if (!domain.startsWith("http")) {
            domain = "https://" + domain;
        }
        // String.replace swaps every occurrence of the prefix, not only the leading one; e.g.
        // prefix P and domain D turn P/img/1.png into D/img/1.png.
        return resourceUrl.replace(serverConfig.getUrl(), domain);
    }
}
