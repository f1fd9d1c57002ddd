/*
 * Works out the device's region code from system properties and falls back to the country of the
 * default Java locale. isChinaROM checks whether that code is CN. When no source has a value, the
 * result is an empty string.
 */
package com.hihonor.appgallery.base.region;

import android.text.TextUtils;

import com.hihonor.appgallery.base.os.HnSystemProperties;
import com.hihonor.secure.android.common.util.SafeString;

import java.util.Locale;

/**
 * 区域工具类
 *
 */
@Deprecated
public abstract class RegionUtils {
    @Deprecated
    public static boolean isChinaROM() {
        // The comparison ignores case, so a region of "cn" also gives true, and an empty region
        // gives false.
        return "CN".equalsIgnoreCase(getProductCountry());
    }

    @Deprecated
    public static String getProductCountry() {
        String country = "";
        // A non-empty region property wins. The empty default makes an unset property fall through
        // to the locale property.
        country = HnSystemProperties.get("ro.product.locale.region", "");
        if (!TextUtils.isEmpty(country)) {
            return country;
        }
        String locale = HnSystemProperties.get("ro.product.locale", "");
        if (!TextUtils.isEmpty(locale)) {
            // Keeps the text after the last hyphen, so "zh-Hans-CN" gives "CN". A locale with no
            // hyphen, such as "en", falls through to the default locale.
            int regionIndex = locale.lastIndexOf("-");
            if (regionIndex != -1) {
                country = SafeString.substring(locale, regionIndex + 1);
                return country;
            }
        }
        country = getLocalCountry();
        if (!TextUtils.isEmpty(country)) {
            return country;
        } else {
            return "";
        }
    }

    /**
     * Returns the country of the default locale, or an empty string when the locale or its country
     * is null.
     */
    private static String getLocalCountry() {
        String country;
        Locale locale;
        locale = Locale.getDefault();
        country = "";
        if (locale == null) {
            return country;
        }

        country = locale.getCountry();
        if (country == null) {
            country = "";
        }
        return country;
    }

}
