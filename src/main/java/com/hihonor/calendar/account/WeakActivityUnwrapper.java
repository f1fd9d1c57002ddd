/*
 * Function that returns the AddAccountActivity held by a weak reference, or null once the
 * reference has been cleared.
 */
package com.hihonor.calendar.account;

import java.lang.ref.WeakReference;
import java.util.function.Function;

public final class WeakActivityUnwrapper implements Function<WeakReference<AddAccountActivity>, AddAccountActivity> {
    @Override
    public final AddAccountActivity apply(WeakReference<AddAccountActivity> activityWeakReference) {
        int i = AddAccountActivity.ActivityHandler.DEFAULT_VALUE;
        return activityWeakReference.get();
    }
}
