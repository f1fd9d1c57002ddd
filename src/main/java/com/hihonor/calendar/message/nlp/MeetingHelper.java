/*
 * Converts meeting notices into NluResult fields and calendar Events, through a lazily created
 * BaseNlpHelper singleton. fillMessage picks a location (an address, or a meeting ID when there is
 * no address) and a password from the bean, stores them as tips, reference code, pickup code and
 * remark, and sets the start and end. The notice number then chooses the path: 25003 is a
 * cancellation via processMessage, 25002 an update via processUpdateData, and anything else goes
 * to processData. buildEvent reads those fields back to compose the title.
 */
package com.hihonor.calendar.message.nlp;

import android.text.TextUtils;

import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.message.teddy.NluResult;
import com.hihonor.calendar.task.common.db.entity.EntityTask;

public final class MeetingHelper extends BaseNlpHelper 
{

    private static volatile MeetingHelper instance;

    private MeetingHelper() {
        logTag = "MeetingHelper";
        category = "meeting";
        // These codes line up with the three branches at the end of fillMessage.
        noticeFilter.put("25001", "MEETING_NOTICE");
        noticeFilter.put("25002", "MEETING_CHANGES");
        noticeFilter.put("25003", "MEETING_CANCELLED");
    }

    public static MeetingHelper getInstance() {
        // Double-checked locking on a volatile field, so only one helper and one set of filter
        // entries is ever built.
        if (instance == null) {
            synchronized (MeetingHelper.class) {
                if (instance == null) {
                    instance = new MeetingHelper();
                }
            }
        }
        return instance;
    }

    @Override
    public Class<?> getBeanClass() {
        return MeetingBean.class;
    }

    @Override
    protected String getTitlePrefix(final NluResult data) {
        // The prefix is tips, which holds either the meeting address or the meeting ID.
        return data.getTips();
    }

    @Override
    protected Event buildEvent(final NluResult data, final String message) {
        Event event = new Event();
        // The remark holds the labelled password when one was given. After it come the business
        // name, the labelled reference code and the title, each added after a space when
        // non-empty.
        event.title = data.getRemark();
        if (!TextUtils.isEmpty(data.getBusinessName())) {
            event.title = event.title + " " + data.getBusinessName();
        }
        if (!TextUtils.isEmpty(data.getReferenceCode())) {
            event.title = event.title + " " + data.getReferenceCode();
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
        return null;
    }

    @Override
    public void fillMessage(BaseNlpModelBean bean, NluResult nluResult) {
        MeetingBean data = (MeetingBean) bean;
        nluResult.setTitle(TextUtils.isEmpty(data.getTitle())?"":data.getTitle());
        // The address wins over the meeting ID. The raw value goes to tips, and the reference code
        // gets a label prefix.
        if(!TextUtils.isEmpty(data.getDetailedAddress())) {
            nluResult.setTips(data.getDetailedAddress());
            nluResult.setReferenceCode("会议地址:"+data.getDetailedAddress());
        }else if(!TextUtils.isEmpty(data.getMeetingId())) {
            nluResult.setTips(data.getMeetingId());
            nluResult.setReferenceCode("会议ID:"+data.getMeetingId());
        }
        if(!TextUtils.isEmpty(data.getMeetingPassword())) {
            // The password is kept raw as the pickup code and labelled as the remark, so it leads
            // the event title.
            nluResult.setPickupCode(data.getMeetingPassword());
            nluResult.setRemark("会议密码:"+data.getMeetingPassword());
        }
        nluResult.setAllDay(false);
        // The start comes from the start date and time; the end pair is passed to setDateTime.
        nluResult.setStartDateTime(data.getStartDate(),data.getStartTime());
        nluResult.setDateTime(data.getEndDate(),data.getEndTime());
        // An unregistered code still takes the processData branch, the same as 25001.
        if(TextUtils.equals("25003",nluResult.getNoticeNo())) {
            processMessage(nluResult, "已取消");
        } else if(TextUtils.equals("25002",nluResult.getNoticeNo())){
            processUpdateData(nluResult);
        }else {
            processData(nluResult);
        }
    }
}
