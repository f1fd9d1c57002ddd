/*
 * List callback that casts its argument to List and drops it, returning Unit; the constructor's
 * manager argument is not stored.
 */
package com.hihonor.calendar.remoteconfig;

import kotlin.jvm.functions.Function1;

import java.util.List;

import kotlin.Unit;

class IgnoreListHandler implements Function1 {
    IgnoreListHandler(RemoteConfigManager remoteConfigManager) {
    }

    @Override
    public Object invoke(Object obj) {
        List list = (List) obj;
        return Unit.INSTANCE;
    }
}
