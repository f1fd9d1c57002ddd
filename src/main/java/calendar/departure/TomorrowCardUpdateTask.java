/*
 * Decides on a background thread whether to show or remove the tomorrow card. It compares the
 * current time with two stored bounds, each clamped against the start of tomorrow.
 */
package calendar.departure;

import android.content.Context;

import app.log.LogBuilder;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.desktopcard.task.DisplayTomorrowCardTask;

final class TomorrowCardUpdateTask implements Runnable {
    final TomorrowCardHelper helper;
    final Context context;
    final boolean needCompareSp;
    final int displayMode;


    TomorrowCardUpdateTask(TomorrowCardHelper helper, Context context, boolean needCompareSp, int displayMode) {
        this.helper = helper;
        this.context = context;
        this.needCompareSp = needCompareSp;
        this.displayMode = displayMode;
    }

    @Override
    public final void run() {
        long startTime = 0l;
        // Despite its name, this holds the start of tomorrow as given by DisplayTomorrowCardTask;
        // both stored bounds are checked against it.
        long now = DisplayTomorrowCardTask.getTomorrowStartMillis();
        long notifyTime;
        if (this.context == null) {
            notifyTime = 0L;
        } else {
            notifyTime = this.context.getSharedPreferences("current_show_work", 0).getLong("notify_milltime", 0L);
        }
        // A missing (0) or too-late notify time falls back to three hours, 10,800,000 ms, before
        // tomorrow starts.
        if (notifyTime == 0L || notifyTime > now) {
            notifyTime = now - 3 * 3600 * 1000l;
        }
        if (this.context == null) {
            startTime = 0L;
        } else {
            startTime = this.context.getSharedPreferences("current_show_work", 0)
                    .getLong("tomorrow_start_milltime", 0L);
        }
        // A missing or too-late start time falls back to one millisecond before tomorrow starts.
        if (startTime == 0l || startTime > now) {
            startTime = now - 1;
        }
        long currentTime;
        currentTime = System.currentTimeMillis();
        StringBuilder temp = new StringBuilder("startTime = ");
        temp.append(startTime).append(", currentTimeMillis = ").
                append(currentTime).
                append(", notifyTime = ").append(notifyTime).
                append(", isNeedCompareSp = ").append(this.needCompareSp).
                append(" displayMode:");
        LogBuilder.logInt(temp, displayMode, "TomorrowCardHelper");
        // filter time here to display tomorrow card
        if (currentTime < startTime && currentTime > notifyTime) {
            // Reached only strictly between notifyTime and startTime. With neither preference set
            // and tomorrow starting at T, that window runs from T minus 10,800,000 to T minus 1.
            // The else-if is the exact complement, so each run either shows or dismisses the card.
            CalendarLog.logInfo("TomorrowCardHelper", "update tomorrow card");
            new DisplayTomorrowCardTask(this.context, this.displayMode != 0, this.needCompareSp).execute();
        } else if (currentTime >= startTime || currentTime <= notifyTime) {
            CalendarLog.logInfo("TomorrowCardHelper", "dismiss tomorrow card");
            helper.dismissCard(this.context);
        }
    }
}
