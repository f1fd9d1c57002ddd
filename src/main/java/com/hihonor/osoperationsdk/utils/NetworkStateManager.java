/*
 * Checks whether the device's active network can reach the internet by reading its
 * NetworkCapabilities from ConnectivityManager. No active network, or no capabilities for it,
 * gives false. Otherwise the answer is true when the network is validated or declares internet
 * capability.
 */
package com.hihonor.osoperationsdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.hihonor.osoperationsdk.common.LogUtils;

/**
 * NetworkStateManager
 */
public class NetworkStateManager {

    private static final String TAG = "NetworkStateManager";

    /**
     * 检测网络连接的工具方法
     *
     * @return true 可以连接，false 不可以连接
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(
                    Context.CONNECTIVITY_SERVICE));
            // 获取NetworkCapabilities对象
            Network network = connectivityManager.getActiveNetwork();
            if (network != null) {
                NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
                // 判断返回NetworkCapabilities对象，判断是否具备 NET_CAPABILITY_VALIDATED 或者 NET_CAPABILITY_INTERNET.
                if (capabilities != null) {
                    // The OR means a network that declares internet but has not passed validation,
                    // such as one behind a captive portal, still counts as available.
                    return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                        || capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                }
            }
            return false;
        } catch (Exception e) {
            LogUtils.e(TAG, "NetworkUtils is " + e.getMessage() + ",context is " + context.getPackageName());
        }
        return true;
    }
}
