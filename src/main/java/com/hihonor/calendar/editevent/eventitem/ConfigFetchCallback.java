/*
 * Receives the result of the remote category config fetch for the smart-create title item. A
 * successful fetch feeds the returned pair into the static keyword map under the tag "fetch". A
 * failure logs the message and falls back to the cached categories from the same fetcher. Those
 * cached categories update the map under "local", or log a second failure.
 */
package com.hihonor.calendar.editevent.eventitem;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.remoteconfig.RemoteConfigManager;
import com.hihonor.hm.remoteconfig.entity.FailureInfo;

final class ConfigFetchCallback implements RemoteConfigManager.ConfigCallback {
    final RemoteConfigManager fetcher;

    ConfigFetchCallback(RemoteConfigManager fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public final void onSuccess(kotlin.Pair<String, String> configValue) {
        SmartCreateTitleEditEventItem.updateKeywordMap(configValue, "fetch");
    }

    @Override
    public void onFailure(FailureInfo failureInfo) {
        CalendarLog.logWarnDetail("SmartCreateTitleEditEventItem",
            "fetch onFailure configValue " + failureInfo.getMessage());
        // The fallback callback does not retry; a failure to read the cache only logs.
        RemoteConfigManager.ConfigCallback configLocalCallback = new RemoteConfigManager.ConfigCallback() {
            @Override
            public void onSuccess(kotlin.Pair<String, String> configValue) {
                SmartCreateTitleEditEventItem.updateKeywordMap(configValue, "local");
            }

            @Override
            public void onFailure(FailureInfo failureInfo) {
                CalendarLog.logWarnDetail("SmartCreateTitleEditEventItem",
                    "Local onFailure configValue " + failureInfo.getMessage());
            }
        };
        // The fallback query goes to the same manager that was held since construction.
        fetcher.queryCachedCategories(configLocalCallback);
    }
}
