/*
 * Converts scenic-spot ticket notices into NluResult fields, and then into either a calendar Event
 * or an EntityTask, through a lazily created BaseNlpHelper singleton. fillMessage uses the spot
 * name, or failing that the address, as tips and as a labelled reference code, and sets the start
 * and end. Code 20002, a refund, goes to processMessage with a fixed status string; everything
 * else goes to processData. buildEvent and buildTask both build titles from the remark, business
 * name, pickup code and title. buildTask also picks a due date and turns the SMS body into HTML
 * content.
 */
package com.hihonor.calendar.message.nlp;

import android.text.TextUtils;

import com.android.calendar.CalendarUtils;
import com.hihonor.calendar.editevent.HtmlEditorUtils;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.message.teddy.NluResult;
import com.hihonor.calendar.task.common.db.entity.EntityTask;

public final class ScenicBookingHelper extends BaseNlpHelper
{

    private static volatile ScenicBookingHelper instance;


    private ScenicBookingHelper() {
        logTag = "ScenicBookingHelper";
        category = "scenicSpot";
        // Only the refund code 20002 has its own branch in fillMessage. The booking code 20001
        // follows the default processData path.
        noticeFilter.put("20001", "TICKET_BOOKING_SUCCESS");
        noticeFilter.put("20002", "TICKET_REFUND_SUCCESS");
    }

    public static ScenicBookingHelper getInstance() {
        // Double-checked locking on a volatile field ensures the constructor and its filter
        // entries run once.
        if (instance == null) {
            synchronized (ScenicBookingHelper.class) {
                if (instance == null) {
                    instance = new ScenicBookingHelper();
                }
            }
        }
        return instance;
    }

    @Override
    public Class<?> getBeanClass() {
        return ScenicBookingBean.class;
    }

    @Override
    protected String getTitlePrefix(final NluResult data) {
        // The prefix is tips, which holds the scenic spot name or the address.
        return data.getTips();
    }

    @Override
    protected Event buildEvent(final NluResult data, final String message) {
        Event event = new Event();
        // Unlike buildTask's tips-free order in other helpers, both title builders here add the
        // bean title rather than tips after the pickup code, with a space before each non-empty
        // part.
        event.title = data.getRemark();
        if (!TextUtils.isEmpty(data.getBusinessName())) {
            event.title = event.title + " " + data.getBusinessName();
        }
        if (!TextUtils.isEmpty(data.getPickupCode())) {
            event.title = event.title + " " + data.getPickupCode();
        }
        if (!TextUtils.isEmpty(data.getTitle())) {
            event.title = event.title + " " + data.getTitle();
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
        EntityTask task = new EntityTask();
        task.title = data.getRemark();
        // The business name is skipped when the remark already contains it, so it is not repeated.
        if (!task.title.contains(data.getBusinessName())) {
            task.title = task.title + " " + data.getBusinessName();
        }
        if (!TextUtils.isEmpty(data.getPickupCode())) {
            task.title = task.title + " " + data.getPickupCode();
        }
        if (!TextUtils.isEmpty(data.getTitle())) {
            task.title = task.title + " " + data.getTitle();
        }
        // A future start becomes the due date, and a start at or before now falls back to the end.
        // For example, with a start one day ago and an end tomorrow, the due date is tomorrow's
        // end.
        if(data.getDtStart()>System.currentTimeMillis()) {
            task.dueDate = data.getDtStart();
        }else {
            task.dueDate = data.getDtEnd();
        }
        task.isAllDay = data.getAllDay();
        // Tasks here always get reminder type 1.
        task.reminderType = 1;
        task.message = message;
        // HTML content is generated from the SMS body only when that body is present and
        // non-empty; otherwise body and htmlContent keep their defaults.
        if(data.getSmsData()!=null && !TextUtils.isEmpty(data.getSmsData().body)) {
            task.body = data.getSmsData().body;
            task.htmlContent = HtmlEditorUtils.getHtmlData(CalendarUtils.getAppContext(), 1, data.getSmsData().body);
        }
        return task;
    }

    @Override
    public void fillMessage(BaseNlpModelBean bean, NluResult nluResult) {
        ScenicBookingBean data = (ScenicBookingBean) bean;
        nluResult.setTitle(TextUtils.isEmpty(data.getTitle())?"":data.getTitle());
        // The spot name wins over the address. Each is stored raw as tips and with its own label
        // prefix as the reference code.
        if(!TextUtils.isEmpty(data.getScenicSpotName())) {
            nluResult.setTips(data.getScenicSpotName());
            nluResult.setReferenceCode("景点:"+data.getScenicSpotName());
        }else if(!TextUtils.isEmpty(data.getDetailedAddress())) {
            nluResult.setTips(data.getDetailedAddress());
            nluResult.setReferenceCode("地址:"+data.getDetailedAddress());
        }
        nluResult.setAllDay(false);
        nluResult.setStartDateTime(data.getStartDate(),data.getStartTime());
        nluResult.setDateTime(data.getEndDate(),data.getEndTime());
        // The string passed to processMessage differs from the one the other helpers use for
        // cancellations, because this notice is a refund.
        if(TextUtils.equals("20002",nluResult.getNoticeNo())) {
            processMessage(nluResult, "已退票");
        }else {
            processData(nluResult);
        }
    }
}
