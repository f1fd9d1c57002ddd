/*
 * Loads the events of the given time's Julian day into a new list with EventDataHelper.loadEvents.
 * It then keeps only the events that an EventFilter accepts, built from the same time with
 * argument 1, and returns them as a new list. As a Callable, call() can be submitted to an
 * executor.
 */
package app.lockscreen;

import android.content.Context;

import app.calendar.eventdata.EventDataHelper;
import app.calendar.layout.EventFilter;

import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.widget.lock.SmallLockScreenWidgetProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

public final class EventListLoader implements Callable<List<Event>> {
    public final Context context;
    public final CalendarTime source;

    public EventListLoader(Context context, CalendarTime source) {
        this.context = context;
        this.source = source;
    }

    @Override
    public final List<Event> call() {
        int defaultValue = SmallLockScreenWidgetProvider.DEFAULT_VALUE;
        ArrayList<Event> list = new ArrayList<>();
        CalendarTime s = this.source;
        EventDataHelper.loadEvents(this.context, list, s.getJulianDay());
        return (List<Event>) list.stream().filter(new EventFilter(s, 1)).collect(Collectors.toList());
    }
}
