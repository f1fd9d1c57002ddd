/*
 * Takes an int code and a Bundle; @Keep stops shrinking from removing or renaming it.
 */
package com.hihonor.adsdk.base.download;

import android.os.Bundle;

import androidx.annotation.Keep;

@Keep
public interface OnMarketDetailBtnClickListener {
    void onBtnCallback(int code, Bundle bundle);
}
