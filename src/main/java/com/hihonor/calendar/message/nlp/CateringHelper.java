/*
 * Turns catering NLU output into calendar events. fillMessage copies fields from a CateringBean
 * into the NluResult, sets its timing and hands it to an inherited processing step. buildEvent
 * later reads those same NluResult fields back to compose the event title. One shared instance
 * carries the log tag, category and notice-number map set in the constructor, and no task is
 * produced because buildTask returns null.
 */
package com.hihonor.calendar.message.nlp;

import android.text.TextUtils;

import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.message.teddy.NluResult;
import com.hihonor.calendar.task.common.db.entity.EntityTask;

public final class CateringHelper extends BaseNlpHelper {

    /**
     * Volatile, so a thread that reads a non-null reference outside the lock also sees the fully
     * constructed helper.
     */
    private static volatile CateringHelper instance;


    private CateringHelper() {
        logTag = "CateringHelper";
        category = "catering";
        // The keys are notice numbers, compared against NluResult.getNoticeNo(); fillMessage
        // treats 27003 as the cancellation case.
        noticeFilter.put("27002", "CATERING_HAVE_MEAL");
        noticeFilter.put("27003", "CATERING_MEAL_CANCELLATION");
        noticeFilter.put("27005", "CATERING_USE_GROUP_COUPONS");
    }

    public static CateringHelper getInstance() {
        // Double-checked: the inner test stops two threads that both passed the outer check from
        // each building an instance.
        if (instance == null) {
            synchronized (CateringHelper.class) {
                if (instance == null) {
                    instance = new CateringHelper();
                }
            }
        }
        return instance;
    }

    @Override
    public Class<?> getBeanClass() {
        return CateringBean.class;
    }

    @Override
    protected Event buildEvent(NluResult result, String dataString) {
        Event event = new Event();
        // The title is the remark followed by each non-empty business name, pickup code and tips,
        // separated by spaces; remark "R", business "B", empty code and tips "T" give "R B T".
        event.title = result.getRemark();
        if (!TextUtils.isEmpty(result.getBusinessName())) {
            event.title += " " + result.getBusinessName();
        }
        if (!TextUtils.isEmpty(result.getPickupCode())) {
            event.title += " " + result.getPickupCode();
        }
        if (!TextUtils.isEmpty(result.getTips())) {
            event.title += " " + result.getTips();
        }
        event.startMillis = result.getDtStart();
        event.endMillis = result.getDtEnd();
        event.allDay = result.getAllDay();
        // The description is null when no SMS data is attached.
        event.description = result.getSmsData() != null ? result.getSmsData().body : null;
        event.setMessage(dataString);
        return event;
    }

    @Override
    protected String getTitlePrefix(NluResult result) {
        return result.getTips();
    }

    @Override
    protected EntityTask buildTask(NluResult result, String dataString) {
        return null;
    }

    @Override
    public void fillMessage(BaseNlpModelBean bean, NluResult result) {
        CateringBean cateringBean = (CateringBean) bean;
        result.setBusinessName(!TextUtils.isEmpty(cateringBean.getTitle()) ? cateringBean.getTitle() : "");

        // Tips takes the first non-empty value of detailed address, merchant and dining location;
        // if all are empty, tips is left unchanged.
        if (!TextUtils.isEmpty(cateringBean.getDetailedAddress())) {
            result.setTips(cateringBean.getDetailedAddress());
        } else if (!TextUtils.isEmpty(cateringBean.getMerchant())) {
            result.setTips(cateringBean.getMerchant());
        } else if (!TextUtils.isEmpty(cateringBean.getDiningLocation())) {
            result.setTips(cateringBean.getDiningLocation());
        }

        result.setAllDay(false);
        result.setStartDateTime(cateringBean.getStartDate(), cateringBean.getStartTime());
        result.setDateTime(cateringBean.getEndDate(), cateringBean.getEndTime());

        // Notice 27003 goes to processMessage with the "已取消" status text; every other notice is
        // processed as a normal event.
        if (TextUtils.equals("27003", result.getNoticeNo())) {
            processMessage(result, "已取消");
        } else {
            processData(result);
        }
    }
}
