/*
 * Turns a fetch failure into a call on the callback: the FailureInfo's HTTP code, service code and
 * message are logged under the CalendarRemoteConfig tag, then the same object is passed to
 * onFailure.
 */
package com.hihonor.calendar.remoteconfig;

import kotlin.jvm.functions.Function1;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.hm.remoteconfig.entity.FailureInfo;

import kotlin.Unit;

final class FailureCallbackAdapter implements Function1 {
    final RemoteConfigManager.ConfigCallback callback;

    FailureCallbackAdapter(RemoteConfigManager.ConfigCallback configCallback) {
        callback = configCallback;
    }

    @Override
    public Object invoke(Object obj) {
        FailureInfo failureInfo = (FailureInfo) obj;
        CalendarLog.logWarnDetail("CalendarRemoteConfig", " FailureInfo HTTP Code: " + failureInfo.getHttpCode() + " Service Code: " + failureInfo.getServiceCode() + " Message: " + failureInfo.getMessage());
        // Logging runs first, so the details are written even if onFailure throws.
        callback.onFailure(failureInfo);
        return Unit.INSTANCE;
    }
}
