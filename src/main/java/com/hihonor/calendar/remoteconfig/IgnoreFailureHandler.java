package com.hihonor.calendar.remoteconfig;

import functions.Function1;

import com.hihonor.hm.remoteconfig.entity.FailureInfo;

import core.UnitInstance;

/**
 * Failure callback that discards the FailureInfo and returns Unit, so failures pass silently.
 */
class IgnoreFailureHandler implements Function1 {
    IgnoreFailureHandler(RemoteConfigManager remoteConfigManager) {
    }

    @Override
    public Object invoke(Object obj) {
        FailureInfo failureInfo = (FailureInfo) obj;
        return UnitInstance.INSTANCE;
    }
}
