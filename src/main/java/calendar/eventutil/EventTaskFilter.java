/*
 * Predicate whose behaviour is fixed by the mode given at construction. Mode 0 treats each item as
 * an Event and keeps it only when isImportantDay and isMBirthDay are both false. Any other mode
 * treats each item as an EntityTask and keeps it only when complete is 0.
 */
package calendar.eventutil;

import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.task.common.db.entity.EntityTask;

import java.util.function.Predicate;

public final class EventTaskFilter implements Predicate {
    public final int type;

    public EventTaskFilter(int i) {
        this.type = i;
    }

    @Override
    public final boolean test(Object obj) {
        switch (this.type) {
            case 0:
                Event event = (Event) obj;
                return (event.isImportantDay() || event.isMBirthDay()) ? false : true;
            default:
                return ((EntityTask) obj).complete == 0;
        }
    }
}
