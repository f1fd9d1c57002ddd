/*
 * Turns show-ticket notices into calendar events or tasks. fillMessage copies fields from a
 * ShowBean into the shared NluResult and then passes it to one of three base-class paths, chosen
 * by notice number. buildEvent and buildTask later read those same NluResult fields to build the
 * title and times. The constructor registers the three notice numbers this helper handles, and
 * getInstance returns one shared instance.
 */
package com.hihonor.calendar.message.nlp;

import android.text.TextUtils;

import com.android.calendar.CalendarUtils;
import com.hihonor.calendar.editevent.HtmlEditorUtils;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.message.teddy.NluResult;
import com.hihonor.calendar.task.common.db.entity.EntityTask;

public final class ShowNoticeHelper extends BaseNlpHelper {

    /**
     * Volatile so that a thread which sees a non-null reference also sees the fields the
     * constructor set.
     */
    private static volatile ShowNoticeHelper instance;

    private ShowNoticeHelper() {
        logTag = "ShowHelper";
        category = "showTickets";
        noticeFilter.put("28001", "WATCH_SHOW_NOTIFICATION");
        noticeFilter.put("28002", "WATCH_SHOW_INFORMATION_CHANGE");
        noticeFilter.put("28003", "WATCH_SHOW_CANCELLATION");
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two racing threads from both constructing it.
     */
    public static ShowNoticeHelper getInstance() {
        if (instance == null) {
            synchronized (ShowNoticeHelper.class) {
                if (instance == null) {
                    instance = new ShowNoticeHelper();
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
        // Uses the show name if present, otherwise the seat number, and returns an empty string
        // rather than null when both are empty.
        return !TextUtils.isEmpty(nluResult.getBusinessName()) ? nluResult.getBusinessName()
                : !TextUtils.isEmpty(nluResult.getPickupCode()) ? nluResult.getPickupCode()
                : "";
    }

    @Override
    public final Class<?> getBeanClass() {
        return ShowBean.class;
    }

    @Override
    protected final EntityTask buildTask(NluResult nluResult, String message) {
        EntityTask task = new EntityTask();
        task.title = nluResult.getRemark();
        // The business name is added only if the remark does not already contain it, so a name
        // that appears in the remark is not repeated.
        if (!task.title.contains(nluResult.getBusinessName())) {
            task.title = task.title + " " + nluResult.getBusinessName();
        }
        if (!TextUtils.isEmpty(nluResult.getPickupCode())) {
            task.title = task.title + " " + nluResult.getPickupCode();
        }
        if (!TextUtils.isEmpty(nluResult.getTips())) {
            task.title = task.title + " " + nluResult.getTips();
        }
        // A start time still in the future becomes the due date. Once the start has passed, the
        // end time is used instead.
        if (nluResult.getDtStart() > System.currentTimeMillis()) {
            task.dueDate = nluResult.getDtStart();
        } else {
            task.dueDate = nluResult.getDtEnd();
        }
        task.isAllDay = nluResult.getAllDay();
        task.reminderType = 1;
        task.message = message;
        if (nluResult.getSmsData() != null && !TextUtils.isEmpty(nluResult.getSmsData().body)) {
            task.body = nluResult.getSmsData().body;
            task.htmlContent = HtmlEditorUtils.getHtmlData(CalendarUtils.getAppContext(),
                1, nluResult.getSmsData().body);
        }
        return task;
    }

    @Override
    public final void fillMessage(BaseNlpModelBean baseBean, NluResult result) {
        ShowBean bean = (ShowBean) baseBean;
        // The business name starts as the bean title, or empty, and a non-empty show name then
        // replaces it.
        result.setBusinessName(!TextUtils.isEmpty(bean.getTitle()) ? bean.getTitle() : "");
        if (!TextUtils.isEmpty(bean.getShowName())) {
            result.setBusinessName(bean.getShowName());
        }
        // The address is appended after any existing tips with a space, rather than replacing
        // them.
        if (!TextUtils.isEmpty(bean.getShowAddress())) {
            result.setTips(!TextUtils.isEmpty(result.getTips()) ? result.getTips() + " "
                + bean.getShowAddress() : bean.getShowAddress());
        }
        if (!TextUtils.isEmpty(bean.getSeatNumber())) {
            result.setPickupCode(bean.getSeatNumber());
        }
        result.setAllDay(false);
        result.setStartDateTime(bean.getStartDate(), bean.getStartTime());
        result.setDateTime(bean.getEndDate(), bean.getEndTime());
        // Notice 28003 goes to processMessage with a fixed cancellation text, 28002 goes to
        // processUpdateData, and every other number goes to processData. The fields above are
        // already on the result whichever path runs.
        if (TextUtils.equals("28003", result.getNoticeNo())) {
            processMessage(result, "已取消");
        } else if (TextUtils.equals("28002", result.getNoticeNo())) {
            processUpdateData(result);
        } else {
            processData(result);
        }
    }
}
