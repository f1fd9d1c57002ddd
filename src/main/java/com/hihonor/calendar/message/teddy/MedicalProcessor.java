/*
 * Turns the fields recognised in an SMS into a calendar event, and tracks whether the message
 * reports a cancellation. analyzeMessageText stores a name taken from hospital or location fields
 * and sends the time fields and unknown keys to ProcessorUtils.doFormatDate. It then looks for
 * cancellation in a STATE value, in unmapped values containing REASON and, as a last resort, in
 * the whole body. The bean and the cancel flag go to processData. getEvent builds the item from
 * that bean, and getTask yields no to-do.
 */
package com.hihonor.calendar.message.teddy;

import android.text.TextUtils;

import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.message.base.BaseProcessor;
import com.hihonor.calendar.message.utils.ProcessorUtils;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import analytics.sms.SmsEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 就医业务处理器类型：就医
 */
public class MedicalProcessor extends BaseProcessor {
    /**
     * tag
     */
    public static final String MESSAGE_TAG = "medical";

    private static final String TAG = "MedicalProcessor";

    private static final String VISIT_DATE = "就诊日期";

    private static final String VISIT_TIME = "就诊时间";

    private static final String APPOINTMENT_TIME = "预约时间";

    private static final String WAITING_TIME = "候诊时间";

    private static final String MEDICAL_EXAMINATION_TIME = "体检时间";

    private static final String REGISTRATION_TIME = "报到时间";

    private static final String HOSPITAL_NAME = "医院名";

    private static final String APPOINTMENT_LOCATION = "预约门诊";

    private static final String MEDICAL_EXAMINATION_LOCATION = "体检地点";

    private static final String MEDICAL_EXAMINATION_LOCATION2 = "就诊地址";

    private static final String REASON = "停诊";

    private static final String STATE = "状态";

    /**
     * STATE is in this map but REASON is not, so REASON is matched only as a substring of the
     * values of unmapped keys.
     */
    private static final Map<String, String> TOKEN_MAP_TD
        = new LinkedHashMap<String, String>(
        ) {
            {
                put(VISIT_DATE, "visit_date");
                put(VISIT_TIME, "visit_time");
                put(APPOINTMENT_TIME, "appointment_time");
                put(WAITING_TIME, "waiting_time");
                put(MEDICAL_EXAMINATION_TIME, "medical_examination_time");
                put(REGISTRATION_TIME, "registration_time");
                put(HOSPITAL_NAME, "hospital_name");
                put(APPOINTMENT_LOCATION, "appointment_location");
                put(MEDICAL_EXAMINATION_LOCATION, "medical_examination_location");
                put(MEDICAL_EXAMINATION_LOCATION2, "medical_examination_location2");
                put(STATE, "state");
            }
        };

    /**
     * Volatile singleton field for the double-checked locking in getInstance.
     */
    private static volatile MedicalProcessor sInstance = null;

    private MedicalProcessor() {
        fenceNo = "38FFFFFF";
        logTag = TAG;
        msgTag = MESSAGE_TAG;
        mTedBusinessKeysMap = TOKEN_MAP_TD;
    }

    public static MedicalProcessor getInstance() {
        if (sInstance == null) {
            synchronized (MedicalProcessor.class) {
                if (sInstance == null) {
                    sInstance = new MedicalProcessor();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns true when the text contains any of three cancellation phrases; null or empty text
     * returns false. It is used only as a final check on the whole SMS body.
     */
    private boolean isCancelMsg(String message) {
        if (TextUtils.isEmpty(message)) {
            return false;
        }
        return message.contains("已取消") || message.contains("已经取消") || message.contains("被取消");
    }

    @Override
    public void analyzeMessageText(SmsEntity message, Map<String, String> allData,
        NluResult commonEngineBean) {
        // Set from three sources: a STATE value, an unmapped value containing REASON, or the body.
        // Once true it stays true for the rest of the call.
        boolean hasCancel = false;
        Iterator<Map.Entry<String, String>> iterator = allData.entrySet().iterator();
        String key;
        String value;
        while (iterator.hasNext()) {
            key = iterator.next().getKey();
            value = allData.get(key);
            if (TOKEN_MAP_TD.containsKey(key)) {
                switch (key) {
                    // HOSPITAL_NAME always overwrites the name, while the three location keys fill
                    // it only when it is still empty. So a hospital name wins whatever order
                    // allData iterates in.
                    case HOSPITAL_NAME:
                        commonEngineBean.setName(value);
                        break;
                    case APPOINTMENT_LOCATION:
                    case MEDICAL_EXAMINATION_LOCATION:
                    case MEDICAL_EXAMINATION_LOCATION2:
                        if (TextUtils.isEmpty(commonEngineBean.getName())) {
                            commonEngineBean.setName(value);
                        }
                        break;
                    case VISIT_DATE:
                    case VISIT_TIME:
                    case APPOINTMENT_TIME:
                    case WAITING_TIME:
                    case MEDICAL_EXAMINATION_TIME:
                    case REGISTRATION_TIME:
                        // Six time keys share the single doFormatDate path.
                        ProcessorUtils.doFormatDate(commonEngineBean, message, key, value);
                        break;
                    case STATE:
                        // STATE also accepts 退号, a phrase that isCancelMsg does not look for in
                        // the body.
                        if (!TextUtils.isEmpty(value) && (value.contains("已取消")
                            || value.contains("已经取消") || value.contains("退号")
                            || value.contains("被取消"))) {
                            hasCancel = true;
                        }
                        break;
                    default:
                        break;
                }
            } else {
                // An unmapped value containing REASON marks the message cancelled and is not
                // date-parsed. Every other unmapped field goes to doFormatDate.
                if (!TextUtils.isEmpty(value) && value.contains(REASON)) {
                    Log.w(TAG, "state is cancel.");
                    hasCancel = true;
                } else {
                    ProcessorUtils.doFormatDate(commonEngineBean, message, key, value);
                }
            }
        }
        // The body scan runs only when no field has already set hasCancel, so it logs at most
        // once.
        if (!hasCancel && isCancelMsg(message.body)) {
            Log.w(TAG, "msg contains cancel.");
            hasCancel = true;
        }
        // The cancel flag gathered from the fields and the body is handed to processData together
        // with the bean.
        processData(commonEngineBean, hasCancel, message);
    }

    @Override
    protected ArrayList<Integer> getReminders(boolean isAllDay) {
        return null;
    }

    @Override
    protected EntityTask getTask(NluResult commonEngineBean, String msgPrimaryKey) {
        return null;
    }

    @Override
    protected Event getEvent(NluResult commonEngineBean, String msgPrimaryKey) {
        Event event = new Event();
        // The title is sign, a space and the notice category, plus the name (hospital or location)
        // when the title does not already contain it. For example, sign A, category B and name C
        // give "A B C".
        event.title = commonEngineBean.getSign() + " " + commonEngineBean.getNoticeCategory();
        if (!event.title.contains(commonEngineBean.getName())) {
            event.title += " " + commonEngineBean.getName();
        }
        event.startMillis = commonEngineBean.getDtStart();
        event.endMillis = commonEngineBean.getDtEnd();
        event.allDay = commonEngineBean.isAllDay();
        event.description = commonEngineBean.getSmsData() != null
            ? commonEngineBean.getSmsData().body : null;
        event.setMessage(msgPrimaryKey);
        return event;
    }

    @Override
    protected String getMessagePrimaryKey(NluResult commonEngineBean) {
        // The name is returned as is. Unlike the other processors, there is no fallback to num or
        // to the empty string.
        return commonEngineBean.getName();
    }
}
