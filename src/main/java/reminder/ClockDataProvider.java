package reminder;

import android.net.Uri;

import com.hihonor.calendar.myday.ClockAlarmHelper;
import com.hihonor.calendar.myday.model.ClockAlarmBean;
import com.hihonor.calendar.myday.model.DayViewSpec;

import java.util.ArrayList;

/**
 * My Day's alarms: the clock app's enabled alarms that ring on a given day, each as a timeline
 * item titled with the alarm's label and placed at its ring time.
 */
public final class ClockDataProvider {
    /** The clock app's alarm table, observed so My Day reloads when an alarm changes. */
    public static final Uri CONTENT_URI = ClockAlarmHelper.CLOCK_URI;

    private static ClockDataProvider sInstance;

    private ClockDataProvider() {
    }

    public static synchronized ClockDataProvider getInstance() {
        if (sInstance == null) {
            sInstance = new ClockDataProvider();
        }
        return sInstance;
    }

    /**
     * The alarms ringing on the day of millis. An item's start and end are both the ring time,
     * which is what the timeline sorts and shows it by.
     */
    public ArrayList<DayViewSpec> queryClockList(long millis) {
        ArrayList<DayViewSpec> items = new ArrayList<>();
        for (ClockAlarmBean alarm : ClockAlarmHelper.getInstance().getClockAlarmData(millis)) {
            DayViewSpec item = new DayViewSpec();
            item.title = alarm.message;
            item.startMillis = alarm.startTime;
            item.endMillis = alarm.startTime;
            items.add(item);
        }
        return items;
    }
}
