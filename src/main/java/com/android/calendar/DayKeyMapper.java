package com.android.calendar;

import android.view.View;

import com.hihonor.awareness.client.serviceInterface.AwarenessFence;
import com.hihonor.calendar.R;
import com.hihonor.calendar.desktopcard.model.ServiceResponse;
import com.hihonor.searchservice.common.transport.SearchResponse;

import java.util.function.Function;

/**
 * Mapping step of several optional chains; kind picks the step: 1 a list row's date header,
 * 4 the user habit of a brain service result, 5 an awareness fence that a fence broadcast
 * carries, 6 a failed search response, any other kind a failed future's empty result.
 */
public final class DayKeyMapper implements Function {
    public final int kind;

    public DayKeyMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object obj) {
        switch (kind) {
            case 1:
                return ((View) obj).findViewById(R.id.date_header);
            case 4:
                return ((ServiceResponse.ServiceResult) obj).getUserHabit();
            case 5:
                return (AwarenessFence) obj;
            case 6:
                return ((SearchResponse.Builder) obj).successful(false);
            default:
                return null;
        }
    }
}
