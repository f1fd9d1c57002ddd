package reminder;

import com.hihonor.calendar.myday.view.MyDayReminderCardView;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the My Day reminder card a copy of a day's reminder items off the loading code; kind 2,
 * the one the My Day screen posts, is that update.
 */
public final class ReminderCardUpdater implements Runnable {
    private final MyDayReminderCardView cardView;
    private final int julianDay;
    private final List reminders;

    public ReminderCardUpdater(MyDayReminderCardView cardView, int julianDay, List reminders, int kind) {
        this.cardView = cardView;
        this.julianDay = julianDay;
        this.reminders = reminders;
    }

    @Override
    public void run() {
        MyDayReminderCardView.setEvents(cardView, new ArrayList<>(reminders), julianDay);
    }
}
