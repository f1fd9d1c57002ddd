/*
 * Accepts every int except -1, for use as an IntPredicate when filtering a stream.
 */
package app.lockscreen;

import com.hihonor.calendar.widget.lock.SmallLockScreenWidgetProvider;

import java.util.function.IntPredicate;

public final class NotMinusOneFilter implements IntPredicate {
    @Override
    public final boolean test(int libraryParams) {
        int defaultValue = SmallLockScreenWidgetProvider.DEFAULT_VALUE;
        return libraryParams != -1;
    }
}
