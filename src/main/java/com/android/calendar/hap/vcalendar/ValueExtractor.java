/*
 * Maps one value to another according to kind. Kind 0 checks a String with
 * CalendarParserWps.isDateTimeValue. Kinds 1 to 3 read a sleep habit, a fence key or a JSON
 * string, and kind 6 returns the client's hashCode. Kinds 4 and 5 yield null.
 */
package com.android.calendar.hap.vcalendar;

import android.os.Bundle;

import com.google.gson.JsonElement;
import com.hihonor.awareness.client.serviceInterface.AwarenessFence;
import com.hihonor.calendar.desktopcard.model.ServiceResponse;
import com.hihonor.voicekit.nlg.service.NlgClient;

import java.util.function.Function;


public final class ValueExtractor implements Function {
    public final int kind;

    public ValueExtractor(int i) {
        this.kind = i;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                return CalendarParserWps.isDateTimeValue((String) obj);
            case 1:
                return ((ServiceResponse.ServiceResult.UserHabit) obj).getSleep();
            case 2:
                return ((AwarenessFence) obj).getKey();
            case 3:
                return ((JsonElement) obj).getAsString();
            case 4:
                // No caller posts this kind; it maps to null.
                return null;
            case 5:
                // No caller posts this kind; it maps to null.
                return null;
            case 6:
                return ((NlgClient) obj).hashCode();
            // Every kind above 6 reads the "businessId" string from a Bundle, cast unchecked.
            default:
                return ((Bundle) obj).getString("businessId");
        }
    }
}
