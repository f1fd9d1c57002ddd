/*
 * Maps EducationBean NLU output onto an NluResult, then routes it by a creation flag and the
 * notice number to the inherited create, update or status-message step. buildEvent and
 * getTitlePrefix read back the fields that fillMessage set. The singleton carries the log tag,
 * category and notice-number map from its constructor, and no tasks are built for this category.
 */
package com.hihonor.calendar.message.nlp;

import android.text.TextUtils;

import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.message.teddy.NluResult;
import com.hihonor.calendar.task.common.db.entity.EntityTask;

public final class EducationHelper extends BaseNlpHelper {

    /**
     * Volatile, so the double-checked getInstance never hands out a partly constructed helper to a
     * thread that skips the lock.
     */
    private static volatile EducationHelper instance;

    private EducationHelper() {
        logTag = "EducationHelper";
        category = "prefix";
        noticeFilter.put("2A001", "COURSE_REGISTRATION_SUCCESSFUL");
        noticeFilter.put("2A002", "COURSE_UPDATE_NOTIFICATION");
        noticeFilter.put("2A003", "COURSE_UN_SUBSCRIPTION_SUCCESSFUL");
        noticeFilter.put("2A004", "CLASS_REMINDER");
        noticeFilter.put("2A005", "COURSE_CHECK_IN_REMINDER");
        noticeFilter.put("2A006", "COURSE_EXPIRATION_REMINDER");
        noticeFilter.put("2A007", "EDUCATION_PAYMENT_REMINDER");
        noticeFilter.put("2A008", "COURSE_CANCELLATION");
    }

    public static EducationHelper getInstance() {
        if (instance == null) {
            synchronized (EducationHelper.class) {
                if (instance == null) {
                    instance = new EducationHelper();
                }
            }
        }
        return instance;
    }

    @Override
    public Class<?> getBeanClass() {
        return EducationBean.class;
    }

    @Override
    protected Event buildEvent(NluResult result, String dataString) {
        Event event = new Event();
        event.title = result.getRemark();
        if (!TextUtils.isEmpty(result.getBusinessName())) {
            event.title += " " + result.getBusinessName();
        }
        if (!TextUtils.isEmpty(result.getPickupCode())) {
            event.title += " " + result.getPickupCode();
        }
        // The title ends with the labelled course or address line stored by fillMessage, so it
        // reads, for example, "R B 课程名:X".
        if (!TextUtils.isEmpty(result.getTitle())) {
            event.title += " " + result.getTitle();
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
        // The prefix is the unlabelled course name or address, whichever fillMessage stored in
        // tips.
        return result.getTips();
    }

    @Override
    protected EntityTask buildTask(NluResult result, String dataString) {
        return null;
    }

    @Override
    public void fillMessage(BaseNlpModelBean bean, NluResult result) {
        EducationBean educationBean = (EducationBean) bean;
        result.setBusinessName(!TextUtils.isEmpty(educationBean.getTitle()) ? educationBean.getTitle() : "");

        // Course name wins over address. Tips (raw value) and title (labelled) always come from
        // the same chosen source, and when both sources are empty neither field is touched.
        if (!TextUtils.isEmpty(educationBean.getCourseName())) {
            result.setTips(educationBean.getCourseName());
            result.setTitle("课程名:" + educationBean.getCourseName());
        } else if (!TextUtils.isEmpty(educationBean.getDetailedAddress())) {
            result.setTips(educationBean.getDetailedAddress());
            result.setTitle("地址:" + educationBean.getDetailedAddress());
        }

        result.setAllDay(false);
        result.setStartDateTime(educationBean.getStartDate(), educationBean.getStartTime());
        result.setDateTime(educationBean.getEndDate(), educationBean.getEndTime());

        // isCreateNo() takes priority over the notice number, so a true flag creates an event even
        // for 2A002. Otherwise 2A002 (course update) goes to processUpdateData, and every other
        // number, such as 2A003 or 2A008, goes to processMessage with "已取消".
        if (educationBean.isCreateNo()) {
            processData(result);
        } else if (TextUtils.equals("2A002", result.getNoticeNo())) {
            processUpdateData(result);
        } else {
            processMessage(result, "已取消");
        }
    }
}
