/*
 * Tests an element against a captured context. Kind 0 asks the offline recognizer wrapper whether
 * the given recognizer is running, and any other kind compares the element with the context
 * Calendar's day of week.
 */
package com.hihonor.intelligent.voicekit;

import com.hihonor.intelligent.asr.interfaces.SpeechOfflineRecognizer;

import java.util.Calendar;
import java.util.function.Predicate;


public final class FilterPredicate implements Predicate {
    public FilterPredicate(final Object context, final int kind) {
        this.kind = kind;
        this.context = context;
    }
    @Override
    public final boolean test(final Object o) {
        switch (this.kind) {
            case 0: {
                return SpeechOfflineRecognizerWrapper.isRecognizerRunning((SpeechOfflineRecognizerWrapper) this.context, (SpeechOfflineRecognizer) o);
            }
            default: {
                Integer integer = (Integer) o;
                // 7 is Calendar.DAY_OF_WEEK, which runs from 1 (Sunday) to 7 (Saturday), so for a
                // Wednesday calendar only Integer 4 passes; a null element throws on intValue.
                return ((Calendar) this.context).get(7) == integer.intValue();
            }
        }
    }
    public final int kind;
    public final Object context;
}
