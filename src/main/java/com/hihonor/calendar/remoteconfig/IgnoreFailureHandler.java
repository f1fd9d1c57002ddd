/*
 * Failure callback that casts its argument to FailureInfo and discards it, returning Unit; the
 * constructor's manager argument is not stored.
 */
package com.hihonor.calendar.remoteconfig;

import kotlin.jvm.functions.Function1;

import com.hihonor.hm.remoteconfig.entity.FailureInfo;

import kotlin.Unit;

class IgnoreFailureHandler implements Function1 {
    IgnoreFailureHandler(RemoteConfigManager remoteConfigManager) {
    }

    @Override
    public Object invoke(Object obj) {
        FailureInfo failureInfo = (FailureInfo) obj;
        return Unit.INSTANCE;
    }
}
