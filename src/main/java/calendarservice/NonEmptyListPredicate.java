/*
 * Tests whether its argument, cast to List, has at least one element; a non-List argument throws
 * ClassCastException.
 */
package calendarservice;

import com.hihonor.calendar.db.ServiceIdProvider;

import java.util.List;
import java.util.function.Predicate;

public final class NonEmptyListPredicate implements Predicate {
    @Override
    public final boolean test(Object object) {
        List list = (List) object;
        int serviceId = ServiceIdProvider.serviceId;
        return !list.isEmpty();
    }
}
