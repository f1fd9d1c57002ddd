package com.hihonor.appgallery.devicekit.api;

import java.util.Locale;

/**
 * Describe a country/region.
 */

public class Region {

    /**
     * Get original region from System settings.
     */
    public static final int SETTINGS_COUNTRY = 1;

    /**
     * Get original region from ro.product.locale.region.
     */
    public static final int LOCALE_REGION = 2;

    /**
     * Get original region from ro.product.locale.
     */
    public static final int LOCALE_COUNTRY = 3;

    /**
     * Get the region from store_url.
     */
    public static final int STORE_OK = 4;

    /**
     * No invoker has been set.
     */
    public static final int NULL_INVOKER = 5;

    /**
     * No network.
     */
    public static final int NO_NETWORK = 6;

    /**
     * An exception occurred when calling 'invoker'.
     */
    public static final int EXCEPTION_INVOKER = 7;

    /**
     * Null-result when calling 'invoker'.
     */
    public static final int NULL_RESULT = 8;

    /**
     * Get data from store_url failed.
     */
    public static final int STORE_FAILURE = 9;

    private final String country;
    /**
     * Flags 1 to 3 mean a local source found the country and 4 means the store did; 5 to 9 are
     * failures and come with an empty country.
     */
    private final int flag;

    public Region(String country, int flag) {
        // The country is never null: null becomes an empty string. Locale.US keeps the
        // upper-casing the same whatever the device locale is.
        this.country = toUpperCase(country);
        this.flag = flag;
    }

    /**
     * Get country. May be empty when store failure.
     */
    public String getCountry() {
        return country;
    }

    /**
     * Get the region type.
     * @see #SETTINGS_COUNTRY
     * @see #LOCALE_REGION
     * @see #LOCALE_COUNTRY
     * @see #STORE_OK
     * @see #NULL_INVOKER
     * @see #NO_NETWORK
     * @see #EXCEPTION_INVOKER
     * @see #NULL_RESULT
     * @see #STORE_FAILURE
     */
    public int getFlag() {
        return flag;
    }

    private static String toUpperCase(String str) {
        return (str == null) ? "" : str.toUpperCase(Locale.US);
    }
}
