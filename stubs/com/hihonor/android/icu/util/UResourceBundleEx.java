// Stand-in for the vendor framework's ICU resource bundle access (ROM extension API, served by no
// registry): wraps the platform ICU resource bundles.
package com.hihonor.android.icu.util;

import android.icu.impl.ICUResourceBundle;
import android.icu.util.ULocale;
import android.icu.util.UResourceBundle;

import com.hihonor.android.icu.impl.ICUResourceBundleEx;

public class UResourceBundleEx {
    protected final UResourceBundle bundle;

    protected UResourceBundleEx(UResourceBundle bundle) {
        this.bundle = bundle;
    }

    public static ICUResourceBundleEx getBundleInstance(String baseName, ULocale locale) {
        return new ICUResourceBundleEx(UResourceBundle.getBundleInstance(baseName, locale));
    }

    public ULocale getULocale() {
        return bundle.getULocale();
    }

    /** The resource at path, looked up through the locale's parents as needed. */
    public UResourceBundleEx getWithFallback(String path) {
        if (bundle instanceof ICUResourceBundle) {
            return new UResourceBundleEx(((ICUResourceBundle) bundle).getWithFallback(path));
        }
        UResourceBundle current = bundle;
        for (String key : path.split("/")) {
            current = current.get(key);
        }
        return new UResourceBundleEx(current);
    }

    public UResourceBundleIteratorEx getIterator() {
        return new UResourceBundleIteratorEx(bundle.getIterator());
    }

    /** The resource's type; 0 is a string. */
    public int getType() {
        return bundle.getType();
    }

    public String getKey() {
        return bundle.getKey();
    }

    public String getString() {
        return bundle.getString();
    }
}
