/*
 * Passes each int it receives to SmallLockScreenWidgetProvider.cancelTask, so it can serve as the
 * action of an IntStream forEach.
 */
package app.lockscreen;

import com.hihonor.calendar.widget.lock.SmallLockScreenWidgetProvider;

import java.util.function.IntConsumer;

public final class WidgetRefreshConsumer implements IntConsumer {
    @Override
    public final void accept(int libraryParams) {
        SmallLockScreenWidgetProvider.cancelTask(libraryParams);
    }
}
