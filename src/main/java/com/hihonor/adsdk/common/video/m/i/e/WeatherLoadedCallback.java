package com.hihonor.adsdk.common.video.m.i.e;

import com.hihonor.calendar.subscription.IntCallback;

import subscription.helper.BaseHelper;

/**
 * Load callback of a subscription helper, selected by kind: 1 reports index 0 (the weather card)
 * to an IntCallback. Any other value does nothing.
 */
public final class WeatherLoadedCallback implements BaseHelper.DoneCallback {
    public final Object target;
    public final int kind;

    public WeatherLoadedCallback(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onComplete2() {
        switch (kind) {
            case 1:
                ((IntCallback) target).onIndexChanged(0);
                return;
            default:
                return;
        }
    }
}
