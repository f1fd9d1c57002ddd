/*
 * Converts interview notices into calendar events. fillMessage puts the company and address into
 * the NluResult's tips, a short form used as the title prefix, and its title, a longer labelled
 * form. It sets start and end from the bean's date and time parts, then dispatches by notice
 * number: cancellations to processMessage, changes to processUpdateData and everything else to
 * processData. buildEvent reads the same fields back into the event title, and no task is built.
 */
package com.hihonor.calendar.message.nlp;

import android.text.TextUtils;

import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.message.teddy.NluResult;
import com.hihonor.calendar.task.common.db.entity.EntityTask;

public final class InterviewHelper extends BaseNlpHelper {

    private static volatile InterviewHelper instance;

    private InterviewHelper() {
        logTag = "InterviewHelper";
        category = "talentService";
        noticeFilter.put("21001", "INTERVIEW_INVITATION");
        noticeFilter.put("21003", "INTERVIEW_CHANGES");
        noticeFilter.put("21004", "INTERVIEW_CANCELLED");
        noticeFilter.put("21005", "OTHER_INTERVIEW_NOTICE");
        noticeFilter.put("21002", "INTERVIEW_RESULT");
    }

    /**
     * Double-checked lazy creation of the shared helper under the class lock, with a volatile
     * field for lock-free reads.
     */
    public static InterviewHelper getInstance() {
        if (instance == null) {
            synchronized (InterviewHelper.class) {
                if (instance == null) {
                    instance = new InterviewHelper();
                }
            }
        }
        return instance;
    }

    @Override
    public Class<?> getBeanClass() {
        return InterviewBean.class;
    }

    @Override
    protected Event buildEvent(NluResult result, String dataString) {
        Event event = new Event();
        event.title = result.getRemark();
        if (!TextUtils.isEmpty(result.getBusinessName())) {
            event.title += " " + result.getBusinessName();
        }
        // Pickup code is not set by this helper's fillMessage, so it shows in the title only if
        // the NluResult already held one.
        if (!TextUtils.isEmpty(result.getPickupCode())) {
            event.title += " " + result.getPickupCode();
        }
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
        return result.getTips();
    }

    @Override
    protected EntityTask buildTask(NluResult result, String dataString) {
        return null;
    }

    @Override
    public void fillMessage(BaseNlpModelBean bean, NluResult result) {
        InterviewBean interviewBean = (InterviewBean) bean;
        result.setBusinessName(!TextUtils.isEmpty(interviewBean.getTitle()) ? interviewBean.getTitle() : "");

        // The company takes precedence for tips; the address fills tips only when no company was
        // found.
        if (!TextUtils.isEmpty(interviewBean.getInterviewCompany())) {
            result.setTips(interviewBean.getInterviewCompany());
            result.setTitle("面试公司:" + interviewBean.getInterviewCompany());
        }

        if (!TextUtils.isEmpty(interviewBean.getInterviewAddress())) {
            if (TextUtils.isEmpty(result.getTips())) {
                result.setTips(interviewBean.getInterviewAddress());
            }

            // Without a company, the title is the bare, unlabelled address; with one, the address
            // is appended with its label, giving "面试公司:C 面试地址:A".
            if (TextUtils.isEmpty(result.getTitle())) {
                result.setTitle(interviewBean.getInterviewAddress());
            } else {
                result.setTitle(result.getTitle() + " 面试地址:" + interviewBean.getInterviewAddress());
            }
        }

        result.setAllDay(false);
        result.setStartDateTime(interviewBean.getStartDate(), interviewBean.getStartTime());
        result.setDateTime(interviewBean.getEndDate(), interviewBean.getEndTime());

        // 21004 (cancelled) yields the "已取消" message and 21003 (changes) yields an update. 21001,
        // 21002, 21005 and any other number have no branch of their own and create an event.
        if (TextUtils.equals("21004", result.getNoticeNo())) {
            processMessage(result, "已取消");
        } else if (TextUtils.equals("21003", result.getNoticeNo())) {
            processUpdateData(result);
        } else {
            processData(result);
        }
    }
}
