// Stand-in for the vendor framework's ICU resource bundle (ROM extension API, served by no
// registry).
package com.hihonor.android.icu.impl;

import android.icu.util.UResourceBundle;

import com.hihonor.android.icu.util.UResourceBundleEx;

public class ICUResourceBundleEx extends UResourceBundleEx {
    public ICUResourceBundleEx(UResourceBundle bundle) {
        super(bundle);
    }
}
