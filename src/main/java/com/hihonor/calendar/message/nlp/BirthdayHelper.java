/*
 * Turns a birthday result into an all-day calendar event titled 【生日提醒】 plus the name, using the
 * insert path of BaseNlpHelper.
 */
package com.hihonor.calendar.message.nlp;

import android.text.TextUtils;

import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.message.teddy.NluResult;
import com.hihonor.calendar.task.common.db.entity.EntityTask;

/**
 * 生日处理
 */
public final class BirthdayHelper extends BaseNlpHelper {

    /**
     * Created lazily; the volatile field and the double check in getInstance let only one instance
     * be built across threads.
     */
    private static volatile BirthdayHelper instance;

    /**
     * No noticeFilter entries are added, so parseResult accepts every notice number for this
     * helper.
     */
    private BirthdayHelper() {
        logTag = "BirthdayHelper";
        category = "birthday";
    }

    public static BirthdayHelper getInstance() {
        if (instance == null) {
            synchronized (BirthdayHelper.class) {
                if (instance == null) {
                    instance = new BirthdayHelper();
                }
            }
        }
        return instance;
    }

    @Override
    public final Class<?> getBeanClass() {
        return BirthdayBean.class;
    }

    @Override
    public final void fillMessage(BaseNlpModelBean baseNlpModelBean, NluResult nluResult) {
        BirthdayBean birthdayBean = (BirthdayBean) baseNlpModelBean;

        if (!TextUtils.isEmpty(birthdayBean.getName())) {
            nluResult.setBusinessName(birthdayBean.getName());
        }

        nluResult.setAllDay(true);
        nluResult.setStartDateTime(birthdayBean.getBirthdayTime(), null);
        nluResult.setDateTime(null, null);
        nluResult.setRemark("生日提醒");
        processData(nluResult);
    }

    @Override
    public final Event buildEvent(NluResult nluResult, String eventId) {
        Event calendarEvent = new Event();
        calendarEvent.title = "【生日提醒】";

        if(!TextUtils.isEmpty(nluResult.getBusinessName())) {
            calendarEvent.title += " " + nluResult.getBusinessName();
        }
        if (!TextUtils.isEmpty(nluResult.getPickupCode())) { // 取票码
            calendarEvent.title += " " + nluResult.getPickupCode();
        }
        if(!TextUtils.isEmpty(nluResult.getTips())) {
            calendarEvent.title += " " + nluResult.getTips();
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
    public final EntityTask buildTask(NluResult nluResult, String message) {
        return null;
    }

    @Override
    public final String getTitlePrefix(NluResult nluResult) {
        return null;
    }
}
