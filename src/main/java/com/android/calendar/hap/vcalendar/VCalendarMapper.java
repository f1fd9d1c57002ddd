package com.android.calendar.hap.vcalendar;

import com.hihonor.awareness.client.serviceInterface.AwarenessFence;

import java.util.function.Function;

/**
 * Mapping step of optional chains; kind 2, the one the fence receiver posts, gives an awareness
 * fence's key.
 */
public final class VCalendarMapper implements Function<Object, Object> {
    public VCalendarMapper(int kind) {
    }

    @Override
    public Object apply(Object obj) {
        return ((AwarenessFence) obj).getKey();
    }
}
