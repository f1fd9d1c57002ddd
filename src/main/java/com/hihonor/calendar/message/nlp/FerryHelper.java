/*
 * Builds ferry-trip calendar events from FerryBean NLU output. fillMessage writes labelled seat or
 * ferry number, boarding gate and route text into the NluResult and uses departure and arrival as
 * the event's start and end. It then routes by notice number to the inherited message, update or
 * create step. buildEvent concatenates those fields into the title, getTitlePrefix returns an
 * empty prefix, and no task is built.
 */
package com.hihonor.calendar.message.nlp;

import android.text.TextUtils;

import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.message.teddy.NluResult;
import com.hihonor.calendar.task.common.db.entity.EntityTask;

public final class FerryHelper extends BaseNlpHelper {

    private static volatile FerryHelper instance;

    private FerryHelper() {
        logTag = "FerryHelper";
        category = "ferry";
        noticeFilter.put("2B001", "BOAT_TICKET_SUCCESSFUL");
        noticeFilter.put("2B002", "TICKET_REFUND_SUCCESSFUL");
        noticeFilter.put("2B003", "FERRY_CANCELLATION");
        noticeFilter.put("2B004", "FERRY_INFORMATION_CHANGE");
    }

    /**
     * Double-checked lazy creation of the shared helper; the volatile field makes the constructed
     * object visible to lock-free readers.
     */
    public static FerryHelper getInstance() {
        if (instance == null) {
            synchronized (FerryHelper.class) {
                if (instance == null) {
                    instance = new FerryHelper();
                }
            }
        }
        return instance;
    }

    @Override
    public Class<?> getBeanClass() {
        return FerryBean.class;
    }

    @Override
    protected Event buildEvent(NluResult result, String dataString) {
        Event event = new Event();
        event.title = result.getRemark();
        if (!TextUtils.isEmpty(result.getBusinessName())) {
            event.title += " " + result.getBusinessName();
        }
        // The title order is remark, business name, route, boarding gate, then seat or ferry
        // number, each added only when non-empty.
        if (!TextUtils.isEmpty(result.getTitle())) {
            event.title += " " + result.getTitle();
        }
        if (!TextUtils.isEmpty(result.getPickupCode())) {
            event.title += " " + result.getPickupCode();
        }
        if (!TextUtils.isEmpty(result.getReferenceCode())) {
            event.title = event.title + " " +result.getReferenceCode();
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
        return "";
    }

    @Override
    protected EntityTask buildTask(NluResult result, String dataString) {
        return null;
    }

    @Override
    public void fillMessage(BaseNlpModelBean bean, NluResult result) {
        FerryBean ferryBean = (FerryBean) bean;
        result.setBusinessName(!TextUtils.isEmpty(ferryBean.getTitle()) ? ferryBean.getTitle() : "");

        // Seat number takes priority over ferry number, so only one of the two ends up in
        // referenceCode.
        if (!TextUtils.isEmpty(ferryBean.getSeatNumber())) {
            result.setReferenceCode("座位号:" + ferryBean.getSeatNumber());
        } else if (!TextUtils.isEmpty(ferryBean.getFerryNumber())) {
            result.setReferenceCode("船号:" + ferryBean.getFerryNumber());
        }

        if (!TextUtils.isEmpty(ferryBean.getBoardingGate())) {
            // The gate is stored with its label in pickupCode, so here pickupCode holds display
            // text rather than a bare code.
            result.setPickupCode("登船口:" + ferryBean.getBoardingGate());
        }

        if (!TextUtils.isEmpty(ferryBean.getPlaceDepart())) {
            result.setTitle("出发地:" + ferryBean.getPlaceDepart());
        }
        // Route text joins departure and arrival with a space: depart "A" and arrive "B" give
        // "出发地:A 到达地:B", and arrival alone gives "到达地:B".
        if (!TextUtils.isEmpty(ferryBean.getPlaceArrive())) {
            String placeArriveLine = "到达地:" + ferryBean.getPlaceArrive();
            if (TextUtils.isEmpty(result.getTitle())) {
                result.setTitle(placeArriveLine);
            } else {
                result.setTitle(result.getTitle() + " " + placeArriveLine);
            }
        }

        result.setAllDay(false);
        // The departure date and time feed the start, and the arrival date and time feed the end.
        result.setStartDateTime(ferryBean.getDepartDate(), ferryBean.getDepartTime());
        result.setDateTime(ferryBean.getArriveDate(), ferryBean.getArriveTime());

        // 2B002 (refund) and 2B003 (cancellation) both go to processMessage with "已取消". 2B004
        // (information change) goes to processUpdateData, and 2B001 and any other number go to
        // processData.
        if (TextUtils.equals("2B002", result.getNoticeNo()) || TextUtils.equals("2B003", result.getNoticeNo())) {
            processMessage(result, "已取消");
        } else if (TextUtils.equals("2B004", result.getNoticeNo())) {
            processUpdateData(result);
        } else {
            processData(result);
        }
    }
}
