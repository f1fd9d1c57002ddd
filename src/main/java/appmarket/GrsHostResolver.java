/*
 * Resolves the base URL of the app-store API for the device's country and caches the last host and
 * country in volatile static fields. getGrsHost picks a country from system properties, then the
 * SIM, then the default locale, and uppercases it. It calls GrsClient only when nothing is cached
 * or the country differs from the cached one. A failed lookup returns fallbackHost without
 * touching the cache, so the next call tries again.
 */
package appmarket;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.android.material.internal.c_2;
import com.hihonor.framework.network.grs.GrsBaseInfo;
import com.hihonor.framework.network.grs.GrsClient;

import java.util.Locale;

import app.report2.SystemProps;

public final class GrsHostResolver {
    private static final String fallbackHost =
        decodeString(new byte[]{});
    private static volatile String cachedHost;
    private static volatile String cachedCountry;

    static {
        decodeString(new byte[]{});
        decodeString(new byte[]{});
        decodeString(new byte[]{});
        decodeString(new byte[]{});
        decodeString(new byte[]{});
    }

    public static String getGrsHost(Context context) {
        String country = SystemProps.getCountry();
        if ("".equalsIgnoreCase(country) || "".equalsIgnoreCase(country)) {
            country = "";
        } else if ("".equalsIgnoreCase(country)) {
            country = "";
        }

        // Only two-letter codes are kept; for example "USA" is cleared, which sends resolution on
        // to the SIM country.
        if (TextUtils.isEmpty(country) || country.length() != 2) {
            country = "";
        }

        if (TextUtils.isEmpty(country)) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                country = tm.getSimCountryIso();
            } catch (Throwable e) {
                c_2.logException("DeviceUtils", "get country iso error", e);
            }
        }

        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }

        if (!TextUtils.isEmpty(country)) {
            // Uppercasing in the ENGLISH locale keeps the cache comparison independent of the
            // device locale.
            country = country.toUpperCase(Locale.ENGLISH);
        }

        // Re-resolve the host when nothing is cached or the country changed
        if (TextUtils.isEmpty(cachedCountry) || TextUtils.isEmpty(cachedHost) || !cachedCountry.equals(country)) {
            String grsUrl = null;
            try {
                c_2.logInfo("HostRequest", "get grs host for appstore api, " + country);
                GrsBaseInfo baseInfo = new GrsBaseInfo(context);
                baseInfo.setAppName("systemappsupdater");
                baseInfo.setSerCountry(country);

                GrsClient grsClient = new GrsClient(context, baseInfo);
                grsUrl = grsClient.synGetGrsUrl("com.hihonor.upsdk.appmarket.server", "ROOT");
            } catch (Throwable e) {
                c_2.logWarning("HostRequest", "get grs host error " + e);
            }

            if (TextUtils.isEmpty(grsUrl)) {
                c_2.logWarning("HostRequest", "grs host is empty");
                // The fallback is not cached, so cachedHost stays empty and the lookup repeats.
                return fallbackHost;
            }

            // Host and country are stored together only after a successful lookup.
            cachedHost = grsUrl;
            cachedCountry = country;
            return cachedHost;
        }

        return cachedHost;
    }

    // XOR-decodes the bytes in place with a repeating 3-byte key
    private static String decodeString(byte[] bytes) {
        int keyIndex = 0;
        byte[] key = new byte[]{10, 11, 12};
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (bytes[i] ^ key[keyIndex++]);
            if (keyIndex == 3) keyIndex = 0;
        }
        return new String(bytes);
    }
}
