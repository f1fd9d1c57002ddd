/*
 * Reports the device's network state by reading the active network's capabilities through the
 * ConnectivityManager that HnUtils supplies for the app context. getNetworkState first picks a
 * base code from the transport, either Wi-Fi or any other transport, but only when
 * isNetworkAvailable passes or a captive portal is present. It then re-reads the capabilities and,
 * when the network is unvalidated or behind a captive portal, remaps the code to a restricted one.
 * isNetworkAvailable treats a captive portal as offline and a validated network as online, and
 * otherwise defers to isDefaultNetworkActive. No state is kept between calls.
 */
package com.hihonor.calendar.subscription.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.android.calendar.CalendarUtils;
import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.common.utils.CalendarLog;

public final class NetworkStateUtils {
    /**
     * Same value getNetworkState returns when there is no context, no connectivity service or no
     * capabilities, or when the network is neither available nor behind a captive portal.
     */
    public static final int NETWORK_NONE = 0;

    /**
     * Walks from context to ConnectivityManager to active network to capabilities, returns null at
     * the first missing link and logs which one it was; callers must handle null.
     */
    private static NetworkCapabilities getActiveNetworkCapabilities() {
        Context context = CalendarUtils.getAppContext();
        if (context == null) {
            CalendarLog.warn("q", "getNetworkCapability Network no Available: context is null.");
            return null;
        }
        ConnectivityManager connectivityManager = HnUtils.getConnectivityService(context);
        if (connectivityManager == null) {
            CalendarLog.warn("q", "getNetworkCapability Network no Available: ConnectivityManager is null.");
            return null;
        }
        Network activeNetwork = connectivityManager.getActiveNetwork();
        if (activeNetwork == null) {
            CalendarLog.warn("q", "getNetworkCapability Network no Available: ActiveNetwork is null.");
            return null;
        }
        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
        if (networkCapabilities == null) {
            CalendarLog.warn("q", "getNetworkCapability Network no Available: NetworkCapabilities is null.");
        }
        return networkCapabilities;
    }

    public static int getNetworkState() {
        Context context = CalendarUtils.getAppContext();
        // Stays 0 unless the check below assigns 1 for Wi-Fi transport or 4 for any other
        // transport.
        int type = 0;
        boolean isValidated;
        boolean isCaptivePortal = false;
        if (context != null && HnUtils.getConnectivityService(context) != null) {
            NetworkCapabilities networkCapabilities = getActiveNetworkCapabilities();
            // Type becomes nonzero only when isNetworkAvailable also holds or the network is
            // behind a captive portal.
            if (networkCapabilities != null && (isNetworkAvailable(context)
                || networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL))) {
                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    CalendarLog.trace("getNetworkState");
                    type = 1;
                } else {
                    CalendarLog.trace("getNetworkState");
                    type = 4;
                }
            }
        }
        // Capabilities are read a second time here, separately from the base code above; with no
        // active network both flags stay false, so a base code of 0 falls into the switch and
        // comes back as 0.
        NetworkCapabilities activeCapabilities = getActiveNetworkCapabilities();
        if (activeCapabilities != null) {
            isValidated = activeCapabilities.hasCapability(
                NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            isCaptivePortal = activeCapabilities.hasCapability(
                NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL);
        } else {
            isValidated = false;
        }
        // Example: validated Wi-Fi with no portal returns 1 unchanged; Wi-Fi behind a captive
        // portal has base code 1 and returns 11; unvalidated Wi-Fi with no portal returns 6.
        if (isValidated && !isCaptivePortal) {
            return type;
        }
        // 未验证或处于强制门户时映射为对应的受限状态
        switch (type) {
            case 1:
                if (isCaptivePortal) {
                    return 11;
                } else {
                    return 6;
                }
            // Example: a non-Wi-Fi network that is unvalidated but still counted as available
            // because isDefaultNetworkActive is true gets base code 4 and returns 9.
            case 4:
                return 9;
            case 3:
                return 8;
            case 2:
                return 7;
            default:
                if (type == 5) {
                    return 10;
                }
                return type;
        }
    }

    /**
     * A null context, service, active network or capabilities each gives false and its own log
     * line.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            CalendarLog.notice("q", "Network no Available: context is null.");
            return false;
        }
        ConnectivityManager connectivityManager = HnUtils.getConnectivityService(context);
        if (connectivityManager == null) {
            CalendarLog.notice("q", "Network no Available: ConnectivityManager is null.");
            return false;
        }
        Network activeNetwork = connectivityManager.getActiveNetwork();
        if (activeNetwork == null) {
            CalendarLog.notice("q", "Network no Available: ActiveNetwork is null.");
            return false;
        }
        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
        if (networkCapabilities == null) {
            CalendarLog.notice("q", "Network no Available: NetworkCapabilities is null.");
            return false;
        }
        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            CalendarLog.trace("isNetworkAvailableReal");
        } else {
            CalendarLog.trace("isNetworkAvailableReal");
        }
        boolean isValidated = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        boolean isCaptivePortal = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL);
        // The portal check runs before the validation check, so a network that reports both flags
        // counts as unavailable.
        if (isCaptivePortal) {
            CalendarLog.notice("q", "Network no Available: NetworkCapabilities is isCaptivePortal.");
            return false;
        }
        if (isValidated) {
            CalendarLog.info("q", "Network is validated");
            return true;
        }
        // An unvalidated network with no portal is judged only by whether the default network is
        // currently active.
        return connectivityManager.isDefaultNetworkActive();
    }
}
