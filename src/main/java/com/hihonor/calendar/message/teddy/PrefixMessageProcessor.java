/*
 * Turns course and exam-payment notices into a calendar event. analyzeMessageText sets the
 * business name from the course name or exam content label. It sends payment and class times, plus
 * every unlisted label, to ProcessorUtils.fillStartTimeFromCard, then calls processData without
 * cancellation. getEvent titles the event from notice name, category and business name, getTask
 * yields no task, and the business name serves as the primary key.
 */
package com.hihonor.calendar.message.teddy;

import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.message.base.BaseProcessor;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import app.sms.ProcessorUtils;
import analytics.sms.SmsEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class PrefixMessageProcessor extends BaseProcessor {
    private static volatile PrefixMessageProcessor instance = null;

    /**
     * Recognised course and exam labels; both name labels feed the business name.
     */
    private static final Map<String, String> keyMap = new LinkedHashMap<String, String>() {
        {
            put("缴费日期", "payment_date");
            put("缴费时间", "payment_time");
            put("上课时间", "course_time");
            put("课程名称", "course_name");
            put("考试内容", "prefix_name");
        }
    };

    private PrefixMessageProcessor() {
        fenceNo = "43FFFFFF";
        logTag = "PrefixProcessor";
        msgTag = "prefix";
        mTedBusinessKeysMap = keyMap;
    }

    public static PrefixMessageProcessor getInstance() {
        if (instance == null) {
            synchronized (PrefixMessageProcessor.class) {
                if (instance == null) {
                    instance = new PrefixMessageProcessor();
                }
            }
        }
        return instance;
    }

    @Override
    public final void analyzeMessageText(SmsEntity sms, Map<String, String> basicData,
            NluResult result) {
        for (Map.Entry<String, String> entry : basicData.entrySet()) {
            String teddyKey = entry.getKey();
            String teddyValue = basicData.get(teddyKey);
            if (keyMap.containsKey(teddyKey)) {
                switch (teddyKey) {
                    case "课程名称": // 课程名称
                    case "考试内容":
                        // Both labels overwrite, so whichever comes later in basicData's iteration
                        // order wins: course "A" then exam "B" gives "B".
                        result.setBusinessName(teddyValue);
                        break;
                    case "上课时间": // 上课时间
                    case "缴费日期":
                    case "缴费时间":
                        // Each time label present calls the helper in turn, with its label.
                        ProcessorUtils.fillStartTimeFromCard(result, sms, teddyKey, teddyValue);
                        break;
                    default:
                        break;
                }
            } else {
                // Unlisted labels still go to the time helper with their label.
                ProcessorUtils.fillStartTimeFromCard(result, sms, teddyKey, teddyValue);
            }
        }
        processData(result, false, sms);
    }

    @Override
    protected final ArrayList<Integer> getReminders(boolean isReadMessage) {
        return null;
    }

    @Override
    protected final Event getEvent(NluResult nluResult, String strMessage) {
        Event event = new Event();
        event.title = nluResult.getNoticeName() + " " + nluResult.getNoticeCategory();
        // Appends the business name only if the title does not already contain it.
        if (!event.title.contains(nluResult.getBusinessName())) {
            event.title = event.title + " " + nluResult.getBusinessName();
        }
        event.startMillis = nluResult.getDtStart();
        event.endMillis = nluResult.getDtEnd();
        event.allDay = nluResult.getAllDay();
        event.description = nluResult.getSmsData() != null ? nluResult.getSmsData().body : null;
        event.setMessage(strMessage);
        return event;
    }

    @Override
    protected final EntityTask getTask(NluResult nluResult, String strMessage) {
        return null;
    }

    @Override
    protected final String getMessagePrimaryKey(NluResult result) {
        // Returns the business name as it stands, which may be empty when neither name label was
        // present.
        return result.getBusinessName();
    }
}
