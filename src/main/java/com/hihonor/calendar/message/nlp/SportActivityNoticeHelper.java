/*
 * Turns sport-activity booking notices into calendar events or tasks. fillMessage copies the
 * title, programme, address and start and end from a SportActivityBean into the NluResult, then
 * passes it to processData. buildEvent and buildTask read those NluResult fields to build a title
 * and times. The helper handles the single notice number registered in its constructor and is
 * shared through a lazily created instance.
 */
package com.hihonor.calendar.message.nlp;

import android.text.TextUtils;

import com.android.calendar.CalendarUtils;
import com.hihonor.calendar.editevent.HtmlEditorUtils;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.message.teddy.NluResult;
import com.hihonor.calendar.task.common.db.entity.EntityTask;

public final class SportActivityNoticeHelper extends BaseNlpHelper {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * helper.
     */
    private static volatile SportActivityNoticeHelper instance;

    private SportActivityNoticeHelper() {
        logTag = "SportActivityHelper";
        category = "sportActivity";
        noticeFilter.put("35001", "SPORT_ACTIVITY_BOOKING_SUCCESSFUL");
    }

    public static SportActivityNoticeHelper getInstance() {
        if (instance == null) {
            synchronized (SportActivityNoticeHelper.class) {
                if (instance == null) {
                    instance = new SportActivityNoticeHelper();
                }
            }
        }
        return instance;
    }

    @Override
    protected final Event buildEvent(NluResult nluResult, String message) {
        Event event = new Event();
        event.title = nluResult.getRemark();
        if (!TextUtils.isEmpty(nluResult.getBusinessName())) {
            event.title = event.title + " " + nluResult.getBusinessName();
        }
        if (!TextUtils.isEmpty(nluResult.getPickupCode())) {
            event.title = event.title + " " + nluResult.getPickupCode();
        }
        if (!TextUtils.isEmpty(nluResult.getTips())) {
            event.title = event.title + " " + nluResult.getTips();
        }

        event.startMillis = nluResult.getDtStart();
        event.endMillis = nluResult.getDtEnd();
        event.allDay = nluResult.getAllDay();
        event.description = nluResult.getSmsData() != null ? nluResult.getSmsData().body : null;
        event.setMessage(message);

        return event;
    }

    @Override
    protected final String getTitlePrefix(NluResult nluResult) {
        // Returns null rather than an empty string, unlike the show helper.
        return null;
    }

    @Override
    public final Class<?> getBeanClass() {
        return SportActivityBean.class;
    }

    @Override
    protected final EntityTask buildTask(NluResult nluResult, String message) {
        EntityTask task = new EntityTask();
        task.title = nluResult.getRemark();
        // The business name is appended only if the remark does not already contain it.
        if (!task.title.contains(nluResult.getBusinessName())) {
            task.title = task.title + " " + nluResult.getBusinessName();
        }
        if (!TextUtils.isEmpty(nluResult.getPickupCode())) {
            task.title = task.title + " " + nluResult.getPickupCode();
        }
        if (!TextUtils.isEmpty(nluResult.getTips())) {
            task.title = task.title + " " + nluResult.getTips();
        }

        // If the start is still ahead, the task is due at the start; otherwise it is due at the
        // end. A booking whose start has already passed is therefore due when the activity ends.
        if (nluResult.getDtStart() > System.currentTimeMillis()) {
            task.dueDate = nluResult.getDtStart();
        } else {
            task.dueDate = nluResult.getDtEnd();
        }
        task.isAllDay = nluResult.getAllDay();
        task.reminderType = 1;
        task.message = message;
        // The body and HTML content are filled only when the SMS has a non-empty body.
        if (nluResult.getSmsData() != null && !TextUtils.isEmpty(nluResult.getSmsData().body)) {
            task.body = nluResult.getSmsData().body;
            task.htmlContent = HtmlEditorUtils.getHtmlData(CalendarUtils.getAppContext(),
                1, nluResult.getSmsData().body);
        }

        return task;
    }

    @Override
    public final void fillMessage(BaseNlpModelBean baseBean, NluResult result) {
        SportActivityBean bean = (SportActivityBean) baseBean;
        // fillMessage never sets the pickup code, so buildEvent and buildTask use whatever value
        // the result already held.
        result.setBusinessName(!TextUtils.isEmpty(bean.getTitle()) ? bean.getTitle() : "");
        if (!TextUtils.isEmpty(bean.getSportProgram())) {
            result.setTips(bean.getSportProgram());
        }
        // The address is appended to the programme text when both exist, giving "P A"; either one
        // alone becomes the whole tips value.
        if (!TextUtils.isEmpty(bean.getDetailedAddress())) {
            result.setTips(!TextUtils.isEmpty(result.getTips()) ? result.getTips() + " " + bean.getDetailedAddress() : bean.getDetailedAddress());
        }

        result.setAllDay(false);
        result.setStartDateTime(bean.getStartDate(), bean.getStartTime());
        result.setDateTime(bean.getEndDate(), bean.getEndTime());

        // Every notice goes to processData, because no notice-number branch is made here.
        processData(result);
    }
}
