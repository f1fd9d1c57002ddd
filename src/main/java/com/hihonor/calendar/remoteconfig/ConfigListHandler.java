/*
 * Handles a fetched config list as a two-argument Kotlin function that returns Unit. An empty list
 * is logged and reported to the callback as a single failure. Otherwise each item is reported as
 * its own success through ConfigItemCollector.
 */
package com.hihonor.calendar.remoteconfig;

import kotlin.jvm.functions.Function2;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.hm.remoteconfig.entity.FailureInfo;

import java.util.List;

import kotlin.Unit;

final class ConfigListHandler implements Function2 {
    final RemoteConfigManager.ConfigCallback callback;

    ConfigListHandler(RemoteConfigManager.ConfigCallback configCallback) {
        callback = configCallback;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        List list = (List) obj;
        Integer num = (Integer) obj2;
        // an empty result is reported to the callback as a failure
        if (list.isEmpty()) {
            CalendarLog.logWarnDetail("CalendarRemoteConfig", "remote config is empty");
            callback.onFailure(new FailureInfo(-1, -1, "fetch empty", null));
            return Unit.INSTANCE;
        }
        // The callback gets one onSuccess call per item, in the list's iteration order, and no
        // separate completion call.
        list.forEach(new ConfigItemCollector(this));
        return Unit.INSTANCE;
    }
}
