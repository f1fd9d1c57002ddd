// Stand-in for the secure-coding Android SDK (not served): whether a URL lies under a trusted host and path.
package com.hihonor.secure.android.common.webview;

import android.net.Uri;

public final class UriUtil {
    private UriUtil() {
    }

    /** True when the URL's host equals the entry's host and its path starts with the entry's path. */
    public static boolean isUrlHostAndPathMatchWhitelist(String url, String whitelistEntry) {
        if (url == null || whitelistEntry == null) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri entry = Uri.parse(whitelistEntry.contains("://") ? whitelistEntry : "https://" + whitelistEntry);
        String host = target.getHost();
        if (host == null || !host.equalsIgnoreCase(entry.getHost())) {
            return false;
        }
        String entryPath = entry.getPath() == null ? "" : entry.getPath();
        String path = target.getPath() == null ? "" : target.getPath();
        return path.startsWith(entryPath);
    }

    public static boolean isUrlHostAndPathInWhitelist(String url, String[] whitelist) {
        if (whitelist == null) {
            return false;
        }
        for (String entry : whitelist) {
            if (isUrlHostAndPathMatchWhitelist(url, entry)) {
                return true;
            }
        }
        return false;
    }
}
