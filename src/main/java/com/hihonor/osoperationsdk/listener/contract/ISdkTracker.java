/*
 * Contract for a tracker that is set up with a context and a flag, then records events.
 */
package com.hihonor.osoperationsdk.listener.contract;

import android.content.Context;

import java.util.LinkedHashMap;

public interface ISdkTracker {
    void initSdk(Context context, boolean z);

    void trackEvent(int i, String str, LinkedHashMap<String, String> linkedHashMap);
}
