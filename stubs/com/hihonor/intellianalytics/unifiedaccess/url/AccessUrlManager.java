// Stand-in for the intelligence unified-access SDK (not served): the gateway address book. The device's route service is absent,
// so the one gateway address known is the one the app configures for its voice kit: "openAiGateway" at open_ai_url of the app's
// assets/domain.properties. Other gateways have an empty URL and their requests fail as with an unreachable server.
package com.hihonor.intellianalytics.unifiedaccess.url;

import android.content.Context;

import com.hihonor.intellianalytics.utils.EnvironmentUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class AccessUrlManager {
    private static final AccessUrlManager INSTANCE = new AccessUrlManager();

    private int requestGateWay;

    private AccessUrlManager() {
    }

    public static AccessUrlManager getInstance() {
        return INSTANCE;
    }

    public void setRequestGateWay(int requestGateWay) {
        this.requestGateWay = requestGateWay;
    }

    public String getAccessUrl(String gateWay) {
        Context context = EnvironmentUtil.getAppContext();
        if (!"openAiGateway".equals(gateWay) || context == null) {
            return "";
        }
        try (InputStream in = context.getAssets().open("domain.properties")) {
            Properties properties = new Properties();
            properties.load(in);
            return properties.getProperty("open_ai_url", "");
        } catch (IOException e) {
            return "";
        }
    }

    /** The service area; unknown without the route service. */
    public String getArea() {
        return "";
    }
}
