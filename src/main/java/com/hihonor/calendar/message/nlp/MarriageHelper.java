/*
 * Converts marriage and divorce registration notices into NluResult fields and calendar Events,
 * through a lazily created BaseNlpHelper singleton. The constructor registers four notice numbers
 * in the inherited noticeFilter map. fillMessage maps the bean's authority, address and
 * appointment number onto tips, reference code and pickup code, and sets the start and end times.
 * It then picks a path by notice number: the two cancellation codes go to processMessage and all
 * others go to processData. buildEvent and getTitlePrefix later read those NluResult fields back.
 */
package com.hihonor.calendar.message.nlp;

import android.text.TextUtils;

import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.message.teddy.NluResult;
import com.hihonor.calendar.task.common.db.entity.EntityTask;

public final class MarriageHelper extends BaseNlpHelper 
{

    private static volatile MarriageHelper instance;

    private MarriageHelper() {
        logTag = "MarriageHelper";
        category = "marriage";
        // Of these four codes, 37003 and 37006 are the two that fillMessage treats as
        // cancellations. The other two go down the normal processData path.
        noticeFilter.put("37001", "MARRIAGE_REGISTRATION_APPOINTMENT_SUCCESSFUL");
        noticeFilter.put("37004", "DIVORCE_REGISTRATION_APPOINTMENT_SUCCESSFUL");
        noticeFilter.put("37003", "MARRIAGE_REGISTRATION_APPOINTMENT_CANCELLED");
        noticeFilter.put("37006", "DIVORCE_REGISTRATION_APPOINTMENT_CANCELLED");
    }

    public static MarriageHelper getInstance() {
        // Double-checked locking on a volatile field, so the constructor and its noticeFilter
        // entries run only once, even when callers race.
        if (instance == null) {
            synchronized (MarriageHelper.class) {
                if (instance == null) {
                    instance = new MarriageHelper();
                }
            }
        }
        return instance;
    }

    @Override
    public Class<?> getBeanClass() {
        return MarriageBean.class;
    }

    @Override
    protected String getTitlePrefix(final NluResult data) {
        // The prefix is the pickup code, which fillMessage fills from the appointment number when
        // that number is present.
        return data.getPickupCode();
    }

    @Override
    protected Event buildEvent(final NluResult data, final String message) {
        Event event = new Event();
        // Title order is remark, business name, tips (the registration authority), bean title,
        // then pickup code. Each part is added after a space only when it is non-empty.
        event.title = data.getRemark();
        if (!TextUtils.isEmpty(data.getBusinessName())) {
            event.title = event.title + " " + data.getBusinessName();
        }
        if (!TextUtils.isEmpty(data.getTips())) {
            event.title = event.title + " " + data.getTips();
        }
        if (!TextUtils.isEmpty(data.getTitle())) {
            event.title = event.title + " " + data.getTitle();
        }
        if (!TextUtils.isEmpty(data.getPickupCode())) {
            event.title = event.title + " " + data.getPickupCode();
        }
        event.startMillis = data.getDtStart();
        event.endMillis = data.getDtEnd();
        event.allDay = data.getAllDay();
        event.description = data.getSmsData() != null ? data.getSmsData().body : null;
        event.setMessage(message);
        return event;
    }

    @Override
    protected EntityTask buildTask(NluResult data, String message) {
        return null;
    }

    @Override
    public void fillMessage(BaseNlpModelBean bean, NluResult nluResult) {
        MarriageBean data = (MarriageBean) bean;
        // Each optional field is copied only when it is non-empty, so an earlier value on the
        // NluResult is kept when the bean lacks that field.
        nluResult.setTitle(TextUtils.isEmpty(data.getTitle())?"":data.getTitle());
        if(!TextUtils.isEmpty(data.getRegistrationAuthority())) {
            nluResult.setTips(data.getRegistrationAuthority());
        }
        if(!TextUtils.isEmpty(data.getDetailedAddress())) {
            nluResult.setReferenceCode(data.getDetailedAddress());
        }
        if(!TextUtils.isEmpty(data.getAppointmentNumber())) {
            nluResult.setPickupCode(data.getAppointmentNumber());
        }
        nluResult.setAllDay(false);
        // The start comes from the start date and time pair; the end date and time pair goes
        // through setDateTime.
        nluResult.setStartDateTime(data.getStartDate(),data.getStartTime());
        nluResult.setDateTime(data.getEndDate(),data.getEndTime());
        // Notice 37003 or 37006 calls processMessage with a fixed status string. Any other notice
        // number, including 37001, 37004 or an unregistered one, goes to processData.
        if(TextUtils.equals("37003",nluResult.getNoticeNo())||TextUtils.equals("37006",nluResult.getNoticeNo())) {
            processMessage(nluResult, "已取消");
        }else {
            processData(nluResult);
        }
    }
}
