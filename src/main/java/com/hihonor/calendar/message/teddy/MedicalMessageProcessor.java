/*
 * Turns a medical notice (visit, appointment, check-up) into a calendar event and decides whether
 * it reports a cancellation. analyzeMessageText sends the time labels to
 * ProcessorUtils.fillStartTimeFromCard and sets the business name from the hospital, or else from
 * a location label. It raises a cancel flag from the status label, from unlisted values containing
 * a closure word, or from the SMS body. processData receives the result with that flag. getEvent
 * builds the event, and getTask returns no task.
 */
package com.hihonor.calendar.message.teddy;

import android.text.TextUtils;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.message.base.BaseProcessor;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import app.sms.ProcessorUtils;
import analytics.sms.SmsEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class MedicalMessageProcessor extends BaseProcessor {
    private static volatile MedicalMessageProcessor instance = null;

    /**
     * Labels recognised for medical cards; any other label goes to the else branch of
     * analyzeMessageText.
     */
    private static final Map<String, String> keyMap = new LinkedHashMap<String, String>() {
        {
            put("就诊日期", "visit_date");
            put("就诊时间", "visit_time");
            put("预约时间", "appointment_time");
            put("候诊时间", "waiting_time");
            put("体检时间", "medical_examination_time");
            put("报到时间", "registration_time");
            put("医院名", "hospital_name");
            put("预约门诊", "appointment_location");
            put("体检地点", "medical_examination_location");
            put("就诊地址", "medical_examination_location2");
            put("状态", "state");
        }
    };

    private MedicalMessageProcessor() {
        fenceNo = "38FFFFFF";
        logTag = "MedicalProcessor";
        msgTag = "medical";
        mTedBusinessKeysMap = keyMap;
    }

    public static MedicalMessageProcessor getInstance() {
        if (instance == null) {
            synchronized (MedicalMessageProcessor.class) {
                if (instance == null) {
                    instance = new MedicalMessageProcessor();
                }
            }
        }
        return instance;
    }

    @Override
    public final void analyzeMessageText(SmsEntity sms, Map<String, String> basicData,
            NluResult result) {
        // Set by any of three checks and passed once to processData at the end.
        boolean msgHasCancel = false;
        for (Map.Entry<String, String> entry : basicData.entrySet()) {
            String teddyKey = entry.getKey();
            String teddyValue = basicData.get(teddyKey);
            if (keyMap.containsKey(teddyKey)) {
                switch (teddyKey) {
                    case "就诊日期": // 就诊日期
                    case "预约时间": // 预约时间
                    case "候诊时间": // 候诊时间
                    case "体检时间": // 体检时间
                    case "报到时间": // 报到时间
                    case "就诊时间": // 就诊时间
                        ProcessorUtils.fillStartTimeFromCard(result, sms, teddyKey, teddyValue);
                        break;
                    case "医院名":
                        // The hospital name always overwrites, so it wins over a location set
                        // earlier in the loop.
                        result.setBusinessName(teddyValue);
                        break;
                    case "预约门诊":
                    case "体检地点":
                    case "就诊地址":
                        // Locations only fill an empty business name: hospital "H" with clinic "C"
                        // gives "H" in either order.
                        if (TextUtils.isEmpty(result.getBusinessName())) {
                            result.setBusinessName(teddyValue);
                        }
                        break;
                    case "状态":
                        // The status label marks a cancellation if its value contains any of the
                        // four listed phrases.
                        if (!TextUtils.isEmpty(teddyValue) && (teddyValue.contains("已取消")
                                || teddyValue.contains("已经取消") || teddyValue.contains("退号")
                                || teddyValue.contains("被取消"))) {
                            msgHasCancel = true;
                        }
                        break;
                    default:
                        break;
                }
            } else {
                // An unlisted value containing this closure word sets the flag and is not passed
                // to the time helper.
                if (!TextUtils.isEmpty(teddyValue) && teddyValue.contains("停诊")) {
                    CalendarLog.logWarn(logTag, "state is cancel.");
                    msgHasCancel = true;
                } else {
                    ProcessorUtils.fillStartTimeFromCard(result, sms, teddyKey, teddyValue);
                }
            }
        }

        // The body is scanned only if no label flagged a cancellation; only three phrases are
        // checked here, and the refund phrase used for status is not among them.
        if (!msgHasCancel) {
            String smsBody = sms.body;
            if (!TextUtils.isEmpty(smsBody) && (smsBody.contains("已取消") || smsBody.contains("已经取消")
                    || smsBody.contains("被取消"))) {
                CalendarLog.logWarn(logTag, "msg contains cancel.");
                msgHasCancel = true;
            }
        }

        processData(result, msgHasCancel, sms);
    }

    @Override
    protected final ArrayList<Integer> getReminders(boolean isReadMessage) {
        return null;
    }

    @Override
    protected final Event getEvent(NluResult nluResult, String strMessage) {
        Event event = new Event();
        event.title = nluResult.getNoticeName() + " " + nluResult.getNoticeCategory();
        // The business name is appended only if the title does not already contain it.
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
        // Returns the business name as it stands, which may be empty when no hospital or location
        // label was present.
        return result.getBusinessName();
    }
}
