/*
 * Turns business-trip notices into timed calendar events. Only notice 26001 passes the filter.
 * fillMessage copies the title, the purpose and the cities into the result and always inserts
 * through processData, never updating.
 */
package com.hihonor.calendar.message.nlp;

import android.text.TextUtils;

import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.message.teddy.NluResult;
import com.hihonor.calendar.task.common.db.entity.EntityTask;

public final class BusinessTripHelper extends BaseNlpHelper {

    /**
     * Single instance, built lazily with double-checked locking on the class.
     */
    private static volatile BusinessTripHelper instance;

    private BusinessTripHelper() {
        logTag = "BusinessTripHelper";
        category = "businessTrip";

        // The only filter key; parseResult drops every other notice number.
        noticeFilter.put("26001", "BUSINESS_TRIP_NOTIFICATION");
    }

    public static BusinessTripHelper getInstance() {
        if (instance == null) {
            synchronized (BusinessTripHelper.class) {
                if (instance == null) {
                    instance = new BusinessTripHelper();
                }
            }
        }
        return instance;
    }

    @Override
    public final Class<?> getBeanClass() {
        return BusinessTripBean.class;
    }

    @Override
    public final void fillMessage(BaseNlpModelBean baseNlpModelBean, NluResult nluResult) {
        BusinessTripBean businessTripBean = (BusinessTripBean) baseNlpModelBean;

        nluResult.setBusinessName(!TextUtils.isEmpty(businessTripBean.getTitle()) ? businessTripBean.getTitle() : "");
        // The purpose goes into tips, which buildEvent appends after the cities.
        if (!TextUtils.isEmpty(businessTripBean.getBusinessTripPurpose())) {
            nluResult.setTips(businessTripBean.getBusinessTripPurpose());
        }

        // Same city layout as the bus helper: "出发地:A 到达地:B", or one part on its own.
        if(!TextUtils.isEmpty(businessTripBean.getDepartCity())) {
            nluResult.setTitle("出发地:" + businessTripBean.getDepartCity());
        }
        if(!TextUtils.isEmpty(businessTripBean.getArriveCity())) {
            String bus = "到达地:" + businessTripBean.getArriveCity();
            if (TextUtils.isEmpty(nluResult.getTitle())) {
                nluResult.setTitle(bus);
            } else {
                nluResult.setTitle(nluResult.getTitle() + " " + bus);
            }
        }
        nluResult.setAllDay(false);

        // Start and end come from the trip's date and time pairs, with all-day switched off.
        nluResult.setStartDateTime(businessTripBean.getStartDate(), businessTripBean.getStartTime());
        nluResult.setDateTime(businessTripBean.getEndDate(), businessTripBean.getEndTime());
        processData(nluResult);
    }

    @Override
    protected final Event buildEvent(NluResult nluResult, String eventId) {
        Event calendarEvent = new Event();
        calendarEvent.title = nluResult.getRemark();
        if(!TextUtils.isEmpty(nluResult.getBusinessName())) {
            calendarEvent.title += " " + nluResult.getBusinessName();
        }
        if(!TextUtils.isEmpty(nluResult.getTitle())) {
            calendarEvent.title += " " + nluResult.getTitle();
        }
        if(!TextUtils.isEmpty(nluResult.getTips())) {
            calendarEvent.title += " " + nluResult.getTips();
        }
        if(!TextUtils.isEmpty(nluResult.getPickupCode())) { // 取票码
            calendarEvent.title += " " + nluResult.getPickupCode();
        }
        if(!TextUtils.isEmpty(nluResult.getReferenceCode())) {
            calendarEvent.title += " " + nluResult.getReferenceCode();
        }
        calendarEvent.startMillis = nluResult.getDtStart();
        calendarEvent.endMillis = nluResult.getDtEnd();
        calendarEvent.allDay = nluResult.getAllDay();
        String body = null;
        if (nluResult.getSmsData() != null) {
            body = nluResult.getSmsData().body;
        }
        calendarEvent.description = body;
        calendarEvent.setMessage(eventId);

        return calendarEvent;
    }

    @Override
    protected final EntityTask buildTask(NluResult nluResult, String message) {
        return null;
    }

    @Override
    protected final String getTitlePrefix(NluResult nlpResult) {
        return "";
    }
}
