/*
 * Turns bus-ticket results into timed calendar events. Only notices 22001, 22002 and 22003 pass
 * parseResult's filter. fillMessage maps the seat or ticket number, the gate and the cities into
 * the result. Notice 22001 then takes the update path with the title 已退票, and the others are
 * inserted as new events.
 */
package com.hihonor.calendar.message.nlp;

import android.text.TextUtils;

import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.message.teddy.NluResult;
import com.hihonor.calendar.task.common.db.entity.EntityTask;

/**
 * 汽车票处理
 */
public final class BusHelper extends BaseNlpHelper {

    private static volatile BusHelper instance;

    /**
     * Filter entries fixed at construction; their values are only labels, since lookups use the
     * keys alone.
     */
    private BusHelper() {
        logTag = "BusHelper";
        category = "bus";

        noticeFilter.put("22002", "BUS_BUY_TICKET_SUCCESS");
        noticeFilter.put("22001", "BUS_REFUND_SUCCESS");
        noticeFilter.put("22003", "OTHER_BUS_INFO");
    }

    public static BusHelper getInstance() {
        if (instance == null) {
            synchronized (BusHelper.class) {
                if (instance == null) {
                    instance = new BusHelper();
                }
            }
        }
        return instance;
    }

    @Override
    public final Class<?> getBeanClass() {
        return BusBean.class;
    }

    @Override
    public final void fillMessage(BaseNlpModelBean baseNlpModelBean, NluResult nluResult) {
        BusBean busBean = (BusBean) baseNlpModelBean;

        nluResult.setBusinessName(!TextUtils.isEmpty(busBean.getTitle()) ? busBean.getTitle() : "");
        // The seat number wins over the ticket number; only one of them becomes the reference
        // code.
        if (!TextUtils.isEmpty(busBean.getSeatNumber())) {
            // 汽车票座位号
            nluResult.setReferenceCode("座位号:" + busBean.getSeatNumber());
        } else if (!TextUtils.isEmpty(busBean.getTicketNumber())) {
            nluResult.setReferenceCode("票号:" + busBean.getTicketNumber());
        }
        if (!TextUtils.isEmpty(busBean.getTicketGate())) {
            nluResult.setPickupCode("检票口:" + busBean.getTicketGate());
        }
        // The cities build the title: both present gives "出发地:A 到达地:B", and only one gives just
        // that part.
        if(!TextUtils.isEmpty(busBean.getDepartCity())) {
            nluResult.setTitle("出发地:" + busBean.getDepartCity());
        }
        if(!TextUtils.isEmpty(busBean.getArriveCity())) {
            String bus = "到达地:" + busBean.getArriveCity();
            if (TextUtils.isEmpty(nluResult.getTitle())) {
                nluResult.setTitle(bus);
            } else {
                nluResult.setTitle(nluResult.getTitle() + " " + bus);
            }
        }
        nluResult.setAllDay(false);
        // Start comes from the departure date and time, end from the arrival date and time;
        // all-day is off.
        nluResult.setStartDateTime(busBean.getDepartDate(), busBean.getDepartTime());
        nluResult.setDateTime(busBean.getArriveDate(), busBean.getArriveTime());

        // Refund notices (22001) update the entry found by sync key instead of inserting;
        // processMessage prefixes 已退票 with a space.
        if (TextUtils.equals("22001", nluResult.getNoticeNo())) {
            processMessage(nluResult, "已退票");
        } else {
            processData(nluResult);
        }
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
    protected final EntityTask buildTask(NluResult nlpResult, String message) {
        return null;
    }

    @Override
    protected final String getTitlePrefix(NluResult nlpResult) {
        return "";
    }

}
