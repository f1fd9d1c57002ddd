/*
 * Runs one deferred call chosen by a type code, passing the stored target and argument to a static
 * method on the target's class: auth result handling, the month view's holiday animation end,
 * event start info, the schedule adapter's group open animation, or ASR text notification. Both
 * fields are cast only when run() executes, so a mismatched pair fails then with
 * ClassCastException.
 */
package app.dispatch;

import android.graphics.drawable.AnimatedImageDrawable;
import android.view.View;


import com.android.calendar.month.MonthView;
import com.android.calendar.month.eventholder.SimpleEventHolder;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.myday.adapter.MyDayScheduleAdapter;
import com.hihonor.calendar.task.voice.asragent.AsrAgent;
import com.hihonor.intellianalytics.unifiedaccess.auth.AbstractAuthService;


public final class DispatchRunnable implements Runnable {
    /**
     * Picks the branch in run(); only 0, 4, 5 and 10 have their own cases.
     */
    public final int type;
    public final Object target;
    public final Object argument;

    public DispatchRunnable(int type, Object target, Object argument) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                AbstractAuthService.handleAuthResult((AbstractAuthService) this.target, (String) this.argument);
                return;
            case 4:
                MonthView.onHolidayAnimationEnd((MonthView) this.target, (AnimatedImageDrawable) this.argument);
                return;
            case 5:
                SimpleEventHolder.dispatchStartEventInfo((SimpleEventHolder) this.target, (Event) this.argument);
                return;
            case 10:
                MyDayScheduleAdapter.animateGroupOpen((MyDayScheduleAdapter) this.target, (View) this.argument);
                return;
            // Every other type ends up here.
            default:
                // So a type such as 1, 2 or 3 needs an AsrAgent target and a String argument.
                AsrAgent.notifyAsrText((AsrAgent) this.target, (String) this.argument);
                return;
        }
    }
}
