package androidx.room;

import com.android.calendar.ActivityCardAnimationHelper;
import com.android.calendar.editaccount.EditAccountAdapter;
import com.android.calendar.month.mvvm.WeatherViewModel;
import com.hihonor.calendar.message.MessageFenceManager;
import com.hihonor.calendar.task.common.util.TaskPresenter;
import com.hihonor.mcs.intelligence.visionkit.core.KeepAliveManager;

/**
 * Runs one of several posted single-target actions, selected by kind.
 */
public final class b_2 implements Runnable {
    /**
     * 1, 3, 7, 9, 11 and 14 have their own branches; any other value does nothing.
     */
    public final int kind;
    public final Object target;

    public b_2(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        Object object = target;
        // The target is cast per branch, so the kind must match the target's type or run() throws
        // ClassCastException.
        switch (kind) {
            case 1:
                ActivityCardAnimationHelper.runCallback((ActivityCardAnimationHelper) object);
                return;
            case 3:
                WeatherViewModel.requestWeather((WeatherViewModel) object);
                return;
            case 7:
                MessageFenceManager.resetIntelliSwitch((MessageFenceManager) object);
                return;
            case 9:
                TaskPresenter.pollPlaybackProgress((TaskPresenter) object);
                return;
            case 11:
                KeepAliveManager.startTimer((KeepAliveManager) object);
                return;
            case 14:
                EditAccountAdapter.showSoftInput((EditAccountAdapter) object);
                return;
            default:
                return;
        }
    }
}
