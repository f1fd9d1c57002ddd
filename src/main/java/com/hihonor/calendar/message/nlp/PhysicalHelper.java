/*
 * Converts physical examination notices into NluResult fields, and then into either a calendar
 * Event or an EntityTask, through a lazily created BaseNlpHelper singleton. fillMessage stores the
 * hospital name or address as tips, sets the start and end, and routes by notice number: 1E004 to
 * processMessage, 1E002 to processUpdateData, and the rest to processData. buildEvent and
 * buildTask both build their titles from the remark, business name, pickup code and tips.
 * buildTask also picks a due date from the start or end and turns the SMS body into HTML content.
 */
package com.hihonor.calendar.message.nlp;

import android.text.TextUtils;

import com.android.calendar.CalendarUtils;
import com.hihonor.calendar.editevent.HtmlEditorUtils;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.message.teddy.NluResult;
import com.hihonor.calendar.task.common.db.entity.EntityTask;

public final class PhysicalHelper extends BaseNlpHelper 
{

    private static volatile PhysicalHelper instance;

    private PhysicalHelper() {
        logTag = "PhysicalHelper";
        category = "physical";
        // Three codes are registered. fillMessage branches on 1E004 (cancellation) and 1E002
        // (change), and 1E001 falls to processData.
        noticeFilter.put("1E001", "PHYSICAL_EXAMIN_BOOK_SUCCESS");
        noticeFilter.put("1E002", "PHYSICAL_EXAMIN_CHANGE_NOTICE");
        noticeFilter.put("1E004", "PHYSICAL_EXAMINE_CANCEL_SUCCESS");
    }

    public static PhysicalHelper getInstance() {
        // Double-checked locking on a volatile field gives one shared helper even under concurrent
        // first calls.
        if (instance == null) {
            synchronized (PhysicalHelper.class) {
                if (instance == null) {
                    instance = new PhysicalHelper();
                }
            }
        }
        return instance;
    }

    @Override
    public Class<?> getBeanClass() {
        return PhysicalBean.class;
    }

    @Override
    protected String getTitlePrefix(final NluResult data) {
        // The prefix is tips, meaning the hospital name or the detailed address.
        return data.getTips();
    }

    @Override
    protected Event buildEvent(final NluResult data, final String message) {
        Event event = new Event();
        // The title is the remark followed by the business name, pickup code and tips, each added
        // after a space when non-empty.
        event.title = data.getRemark();
        if (!TextUtils.isEmpty(data.getBusinessName())) {
            event.title = event.title + " " + data.getBusinessName();
        }
        if (!TextUtils.isEmpty(data.getPickupCode())) {
            event.title = event.title + " " + data.getPickupCode();
        }
        if (!TextUtils.isEmpty(data.getTips())) {
            event.title = event.title + " " + data.getTips();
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
        // The business name is added only when the remark does not already contain it, so the name
        // is not repeated in the task title.
        if (!task.title.contains(data.getBusinessName())) {
            task.title = task.title + " " + data.getBusinessName();
        }
        if (!TextUtils.isEmpty(data.getPickupCode())) {
            task.title = task.title + " " + data.getPickupCode();
        }
        if (!TextUtils.isEmpty(data.getTips())) {
            task.title = task.title + " " + data.getTips();
        }
        // The due date is the start if it is still in the future, otherwise the end. For example,
        // with a start 5 minutes ago and an end 1 hour ahead, the due date becomes the end.
        if(data.getDtStart()>System.currentTimeMillis()) {
            task.dueDate = data.getDtStart();
        }else {
            task.dueDate = data.getDtEnd();
        }
        task.isAllDay = data.getAllDay();
        // Every task from this helper gets reminder type 1.
        task.reminderType = 1;
        task.message = message;
        // The body and HTML content are set only when an SMS body exists and is non-empty. The
        // HTML comes from HtmlEditorUtils using the app context.
        if(data.getSmsData()!=null && !TextUtils.isEmpty(data.getSmsData().body)) {
            task.body = data.getSmsData().body;
            task.htmlContent = HtmlEditorUtils.getHtmlData(CalendarUtils.getAppContext(), 1, data.getSmsData().body);
        }
        return task;
    }

    @Override
    public void fillMessage(BaseNlpModelBean bean, NluResult nluResult) {
        PhysicalBean data = (PhysicalBean) bean;
        nluResult.setTitle(TextUtils.isEmpty(data.getTitle())?"":data.getTitle());
        // The hospital name takes priority over the address. Only tips is set here; the reference
        // code and pickup code are left as they were.
        if(!TextUtils.isEmpty(data.getHospitalName())) {
            nluResult.setTips(data.getHospitalName());
        }else if(!TextUtils.isEmpty(data.getDetailedAddress())) {
            nluResult.setTips(data.getDetailedAddress());
        }
        nluResult.setAllDay(false);
        nluResult.setStartDateTime(data.getStartDate(),data.getStartTime());
        nluResult.setDateTime(data.getEndDate(),data.getEndTime());
        // Any code other than 1E004 and 1E002, registered or not, goes to processData.
        if(TextUtils.equals("1E004",nluResult.getNoticeNo())) {
            processMessage(nluResult, "已取消");
        } else if(TextUtils.equals("1E002",nluResult.getNoticeNo())) {
            processUpdateData(nluResult);
        }else {
            processData(nluResult);
        }
    }
}
