/*
 * Clears the DNS cache when connectivity changes in a way that can alter lookups.
 * registerNetworkState registers a receiver for connectivity-change broadcasts. The receiver keeps
 * the last network info it acted on and compares each new one against it. The cache is cleared,
 * and the stored info updated, when the network goes from unknown or disconnected to connected, or
 * when both are connected but their types fall into different groups. In every other case,
 * including a drop to disconnected, the stored info stays as it was.
 */
package com.hihonor.cloudservice.framework.network.restclient.hnhttp.dns.network;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;

import dnscache.DnsCache;
import net.zalrorix.DnsManager;

import com.hihonor.framework.common.Logger;
import com.hihonor.framework.common.NetworkUtil;
import com.hihonor.secure.android.common.intent.SafeBroadcastReceiver;

import appcontext.AppContextProvider;

public class NetworkStateReceiver extends SafeBroadcastReceiver {
    /**
     * Starts as the network seen at construction and is replaced only when the cache is cleared;
     * it may be null.
     */
    private NetworkInfo lastNetworkInfo;

    public static void registerNetworkState(Context context) {
        if (context == null) {
            Logger.w("NetworkStateReceiver", "invalid parameter");
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        context.registerReceiver(new NetworkStateReceiver(), intentFilter);
        Logger.v("NetworkStateReceiver", "Register Network State Listen Success!");
    }

    @Override // com.hihonor.secure.android.common.intent.SafeBroadcastReceiver
    public final void onReceiveMsg(Context context, Intent intent) {
        Logger.v("NetworkStateReceiver", "Capture network state change");
        NetworkInfo networkInfo = NetworkUtil.getNetworkInfo(context);
        // Missing current info leaves the stored state unchanged.
        if (networkInfo == null) {
            Logger.v("NetworkStateReceiver", "Get NetworkInfo failed");
            return;
        }
        Logger.v("NetworkStateReceiver", "networkInfo: %s", networkInfo);
        NetworkInfo lastInfo = this.lastNetworkInfo;
        // Example: stored info disconnected and new info connected clears the cache. After a drop,
        // the stored info is still the old connected one, so a reconnect is judged by type group
        // instead.
        if ((lastInfo == null || !lastInfo.isConnected()) && networkInfo.isConnected()) {
            Logger.v("NetworkStateReceiver", "Find network state changed to connected");
        } else {
            if (lastInfo != null && lastInfo.isConnected() && networkInfo.isConnected()) {
                // Type 1 forms one group, types 2 to 4 another; any other type is group 0
                int networkType = NetworkUtil.getNetworkType(lastInfo);
                int currentGroup = 0;
                int lastGroup = 0;
                if (networkType == 1) {
                    lastGroup = 1;
                } else if (networkType == 2 || networkType == 3 || networkType == 4) {
                    lastGroup = 2;
                }
                int currentType = NetworkUtil.getNetworkType(networkInfo);
                if (currentType == 1) {
                    currentGroup = 1;
                } else if (currentType == 2 || currentType == 3 || currentType == 4) {
                    currentGroup = 2;
                }
                // Example: last type 1 and current type 3 give groups 1 and 2, so the cache is
                // cleared; types 2 and 4 share group 2, so nothing happens.
                if (lastGroup != currentGroup) {
                    Logger.v("NetworkStateReceiver", "Find activity network changed");
                    DnsManager.getInstance().getClass();
                    DnsCache.clear();
                    this.lastNetworkInfo = networkInfo;
                    return;
                }
                return;
            }
            return;
        }
        DnsManager.getInstance().getClass();
        DnsCache.clear();
        this.lastNetworkInfo = networkInfo;
    }

    NetworkStateReceiver() {
        // Seeded from the app context so the first broadcast is compared against the network at
        // registration rather than against null.
        NetworkInfo networkInfo = NetworkUtil.getNetworkInfo(AppContextProvider.getContext());
        this.lastNetworkInfo = networkInfo;
        Logger.v("NetworkStateReceiver", "lastActivityNetInfo: %s", networkInfo == null ? "null" : networkInfo.toString());
    }
}
