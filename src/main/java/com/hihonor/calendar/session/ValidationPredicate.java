/*
 * Picks its test by the constructor's type: 0 passes events that are ignored or neither important
 * days nor birthdays, 2 passes date-based TemporalUnit values, and any other type passes non-empty
 * strings.
 */
package com.hihonor.calendar.session;

import android.text.TextUtils;

import com.hihonor.calendar.db.ServiceIdProvider;
import com.hihonor.calendar.event.Event;

import java.time.temporal.TemporalUnit;
import java.util.function.Predicate;


public final class ValidationPredicate implements Predicate<Object> {
    public final int type;

    public ValidationPredicate(int type) {
        this.type = type;
    }

    @Override
    public final boolean test(Object obj) {
        switch (this.type) {
            case 0:
                Event event = (Event) obj;
                // Gives the same result as UnimportantEventPredicate for any event.
                return !((event.isImportantDay() || event.isMBirthDay()) && !event.isIgnored());
            case 2:
                return ((TemporalUnit) obj).isDateBased();
            default:
                String TAG = (String) obj;
                // Reading the field makes sure ServiceIdProvider is initialized.
                int defaultValue = ServiceIdProvider.DEFAULT_VALUE;
                // A null or empty string fails, as TextUtils.isEmpty covers both.
                return !TextUtils.isEmpty(TAG);
        }
    }
}
