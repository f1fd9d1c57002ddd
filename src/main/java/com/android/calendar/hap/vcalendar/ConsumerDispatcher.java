/*
 * Routes one accepted value to one of two actions, chosen by kind at construction, with target as
 * the bound receiver. Kind 0 hands a String to the CalendarTime target's applyValue. Every other
 * kind passes the target and a TranslationService to MultilingualTranslationOfflineImpl.runClose.
 */
package com.android.calendar.hap.vcalendar;

import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.intelligent.multilingualtranslation.impl.MultilingualTranslationOfflineImpl;
import com.hihonor.voicekit.multilingualtranslation.service.TranslationService;

import java.util.function.Consumer;

import net.fortuna.ical4j.model.component.VAlarm;
import net.fortuna.ical4j.model.component.VAvailability;

public final class ConsumerDispatcher implements Consumer {
    public final int kind;
    public final Object target;

    public ConsumerDispatcher(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void accept(Object obj) {
        int kind = this.kind;
        Object target = this.target;
        // Both casts are unchecked, so a target or argument of the wrong type for the kind throws
        // ClassCastException here.
        switch (kind) {
            case 0:
                ((CalendarTime) target).applyValue((String) obj);
                break;
            default:
                MultilingualTranslationOfflineImpl.runClose((MultilingualTranslationOfflineImpl) target,
                        (TranslationService) obj);
                break;
        }
    }
}
