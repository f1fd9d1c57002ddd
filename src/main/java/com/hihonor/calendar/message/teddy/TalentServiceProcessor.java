/*
 * Builds an interview event from the labelled fields of a recruitment message. analyzeMessageText
 * sends the interview time and every unlisted field to the start-time parser, stores the company
 * as business name and the address as tips, then calls processData with the cancel flag set to
 * false. getEvent titles the event with the remark and the address, while the company alone serves
 * as the message key.
 */
package com.hihonor.calendar.message.teddy;

import android.text.TextUtils;

import app.sms.ProcessorUtils;
import analytics.sms.SmsEntity;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.message.base.BaseProcessor;
import com.hihonor.calendar.task.common.db.entity.EntityTask;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Describe:招聘类消息处理
 */
public final class TalentServiceProcessor extends BaseProcessor {
    private static final String TAG = "TalentServiceProcessor";

    /**
     * Declared volatile for the double-checked locking in getInstance.
     */
    private static volatile TalentServiceProcessor instance = null;

    /**
     * keyMap is filled before this runs, because only getInstance calls it, after class
     * initialisation.
     */
    private TalentServiceProcessor() {
        // 45招聘
        fenceNo = "45FFFFFF";
        logTag = TAG;
        msgTag = "talentService";
        // 设置关键字对应的字段
        mTedBusinessKeysMap = keyMap;
    }

    /**
     * 获取单例
     *
     * @return 单例
     */
    public static TalentServiceProcessor getInstance() {
        if (instance == null) {
            synchronized (TalentServiceProcessor.class) {
                if (instance == null) {
                    instance = new TalentServiceProcessor();
                }
            }
        }
        return instance;
    }

    // 招聘业务的关键字列表
    private static final Map<String, String> keyMap = new LinkedHashMap<String, String>() {{
        // Only these three labels reach the switch, and any other label is treated as a possible
        // time.
        put("面试时间", "interview_time");
        put("面试公司", "interview_company");
        put("面试地址", "interview_address");
    }};

    @Override
    public void analyzeMessageText(SmsEntity smsEntity, Map<String, String> tedFieldData,
            NluResult nluResult) {
        for (Map.Entry<String, String> entry : tedFieldData.entrySet()) {
            String key = entry.getKey();
            String value = tedFieldData.get(key);
            // 关键字库中存在的关键字
            if (keyMap.containsKey(key)) {
                switch (key) {
                    case "面试时间":
                        ProcessorUtils.fillStartTimeFromCard(nluResult, smsEntity, key, value);
                        break;
                    case "面试公司":
                        nluResult.setBusinessName(value);
                        break;
                    case "面试地址":
                        // The address is stored whole as tips, with no label prefix, unlike the
                        // "key:value" tips of the scenic processor.
                        nluResult.setTips(value);
                        break;
                    default:
                        break;
                }
            } else {
                // Unknown labels are not ignored and are handed to the start-time parser.
                ProcessorUtils.fillStartTimeFromCard(nluResult, smsEntity, key, value);
            }
        }
        // The cancel flag is the constant false here.
        processData(nluResult, false, smsEntity);
    }

    @Override
    protected ArrayList<Integer> getReminders(boolean oldDefault) {
        return null;
    }

    @Override
    protected String getMessagePrimaryKey(NluResult nluResult) {
        // The key is the company name alone, with no fallback to another field.
        return nluResult.getBusinessName();
    }

    @Override
    protected Event getEvent(NluResult nluResult, String message) {
        Event newEvent = new Event();
        // The title is the remark plus the address tip when present; the company name is not part
        // of it.
        String title = nluResult.getRemark() + " ";
        if (!TextUtils.isEmpty(nluResult.getTips())) {
            title =
                title + " " + nluResult.getTips();
        }
        newEvent.title = title;
        newEvent.startMillis = nluResult.getDtStart();
        newEvent.endMillis = nluResult.getDtEnd();
        newEvent.allDay = nluResult.getAllDay();
        newEvent.description = nluResult.getSmsData() != null ? nluResult.getSmsData().body : null;
        newEvent.setMessage(message);
        return newEvent;
    }

    @Override
    protected EntityTask getTask(NluResult nluResult, String message) {
        return null;
    }
}
