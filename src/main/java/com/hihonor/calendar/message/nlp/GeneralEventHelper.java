/*
 * Creates calendar events for the general category, where start and end arrive as millisecond
 * values held in strings rather than as separate date and time parts. fillMessage parses them with
 * CalendarHelper2.parseLongOrDefault, repairs a missing or early end, and always passes the result
 * to processData. buildEvent then builds the title from the fields set. No notice numbers are
 * registered, and both getTitlePrefix and buildTask return null.
 */
package com.hihonor.calendar.message.nlp;

import android.text.TextUtils;

import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.message.teddy.NluResult;
import com.hihonor.calendar.task.common.db.entity.EntityTask;

public final class GeneralEventHelper extends BaseNlpHelper {

    private static volatile GeneralEventHelper instance;

    private GeneralEventHelper() {
        logTag = "GeneralEventHelper";
        category = "general";
    }

    /**
     * Double-checked lazy creation of the shared helper, guarded by the class lock and a volatile
     * field.
     */
    public static GeneralEventHelper getInstance() {
        if (instance == null) {
            synchronized (GeneralEventHelper.class) {
                if (instance == null) {
                    instance = new GeneralEventHelper();
                }
            }
        }
        return instance;
    }

    @Override
    public Class<?> getBeanClass() {
        return GeneralEventBean.class;
    }

    @Override
    protected Event buildEvent(NluResult result, String dataString) {
        Event event = new Event();
        event.title = result.getRemark();
        if (!TextUtils.isEmpty(result.getBusinessName())) {
            event.title += " " + result.getBusinessName();
        }
        // Pickup code is never set by this helper's fillMessage, so it appears in the title only
        // if the NluResult already carried one.
        if (!TextUtils.isEmpty(result.getPickupCode())) {
            event.title += " " + result.getPickupCode();
        }
        if (!TextUtils.isEmpty(result.getTips())) {
            event.title += " " + result.getTips();
        }
        event.startMillis = result.getDtStart();
        event.endMillis = result.getDtEnd();
        event.allDay = result.getAllDay();
        event.description = result.getSmsData() != null ? result.getSmsData().body : null;
        event.setMessage(dataString);
        return event;
    }

    @Override
    protected String getTitlePrefix(NluResult result) {
        return null;
    }

    @Override
    protected EntityTask buildTask(NluResult result, String dataString) {
        return null;
    }

    @Override
    public void fillMessage(BaseNlpModelBean bean, NluResult result) {
        GeneralEventBean generalEventBean = (GeneralEventBean) bean;
        result.setBusinessName(!TextUtils.isEmpty(generalEventBean.getTitle()) ? generalEventBean.getTitle() : "");

        if (!TextUtils.isEmpty(generalEventBean.getDetailedAddress())) {
            result.setTips(generalEventBean.getDetailedAddress());
        }

        result.setAllDay(false);
        // The parsed start is stored both as the parse-time start and as the event start.
        result.setDtParseStart(CalendarHelper2.parseLongOrDefault(generalEventBean.getStartTime(),
                "GeneralEventHelper"));
        result.setDtStart(result.getDtParseStart());

        // The end is kept only when it parses to a non-zero value that is not before the start,
        // and the string is parsed again for each check and for the assignment. Start 1,000,000
        // with end 0 or 900,000 gives an end of 4,600,000; an end equal to the start is kept,
        // giving a zero-length event.
        if ((CalendarHelper2.parseLongOrDefault(generalEventBean.getEndTime(), "GeneralEventHelper")
                != 0L) && (CalendarHelper2.parseLongOrDefault(generalEventBean.getEndTime(), "GeneralEventHelper")
                >= result.getDtStart())) {
            result.setDtEnd(CalendarHelper2.parseLongOrDefault(generalEventBean.getEndTime(), "GeneralEventHelper"));
        } else {
            // default duration of one hour
            result.setDtEnd(result.getDtStart() + 3600000L);
        }

        processData(result);
    }
}
