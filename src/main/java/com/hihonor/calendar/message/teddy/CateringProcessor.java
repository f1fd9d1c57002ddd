/*
 * Turns key/value pairs taken from a restaurant booking SMS into an NluResult, then into a
 * calendar event. analyzeMessageText sends date and time keys, and any key outside the known
 * table, to ProcessorUtils.fillStartTimeFromCard. It stores the merchant name and tip on the
 * result, then passes the result to the inherited processData with the cancel flag always false.
 * getEvent builds the event from that result, and the merchant name is the message's primary key.
 * getReminders and getTask both return null.
 */
package com.hihonor.calendar.message.teddy;

import android.text.TextUtils;

import analytics.sms.SmsEntity;

import app.sms.ProcessorUtils;


import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.message.base.BaseProcessor;
import com.hihonor.calendar.task.common.db.entity.EntityTask;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 餐饮预订短信解析类
 *
 */
public final class CateringProcessor extends BaseProcessor {
    /**
     * Maps the field labels the parser recognises to English field identifiers; LinkedHashMap
     * keeps insertion order, and the constructor also installs this map as mTedBusinessKeysMap.
     */
    private static final Map<String, String> cateringKeys = new LinkedHashMap<String, String>() {
        {
            put("预定日期", "training_date");
            put("预定时间", "training_time");
            put("商家名称", "business_name");
            put("提示", "tips");
        }
    };
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile CateringProcessor instance = null;

    /**
     * 构造方法
     */
    private CateringProcessor() {
        this.fenceNo = "41FFFFFF";
        this.logTag = "CateringProcessor";
        this.msgTag = "catering";
        this.mTedBusinessKeysMap = cateringKeys;
    }

    /**
     * 获取当前类实例
     *
     * @return {@link CateringProcessor}
     */
    public static CateringProcessor getInstance() {
        if (instance == null) {
            synchronized (CateringProcessor.class) {
                if (instance == null) {
                    instance = new CateringProcessor();
                }
            }
        }
        return instance;
    }

    @Override
    public void analyzeMessageText(SmsEntity smsData, Map<String, String> params, NluResult result) {
        for (Map.Entry<String, String> pair : params.entrySet()) {
            String key = pair.getKey();
            String value = params.get(key);
            if (cateringKeys.containsKey(key)) {
                switch (key) {
                    case "预定日期":
                    case "预定时间":
                        ProcessorUtils.fillStartTimeFromCard(result, smsData, key, value);
                        break;
                    case "商家名称":
                        result.setBusinessName(value);
                        break;
                    case "提示":
                        result.setTips(value);
                        break;
                    default:
                        break;
                }
            } else {
                // Keys outside the table are still offered to fillStartTimeFromCard, so an
                // unlabelled date or time can still set the start.
                ProcessorUtils.fillStartTimeFromCard(result, smsData, key, value);
            }
        }
        processData(result, false, smsData);
    }

    @Override
    protected ArrayList<Integer> getReminders(boolean isAllDay) {
        return null;
    }

    @Override
    protected Event getEvent(NluResult result, String message) {
        Event event = new Event();
        // Title example: notice name "A", category "B", merchant "C" and tip "D" give "A B C D";
        // an empty merchant or tip is skipped, so no stray spaces are added.
        event.title = result.getNoticeName() + " " + result.getNoticeCategory();
        if (!TextUtils.isEmpty(result.getBusinessName())) {
            event.title = event.title + " " + result.getBusinessName();
        }
        if (!TextUtils.isEmpty(result.getTips())) {
            event.title = event.title + " " + result.getTips();
        }
        event.startMillis = result.getDtStart();
        event.endMillis = result.getDtEnd();
        event.allDay = result.getAllDay();
        event.description = result.getSmsData() != null ? result.getSmsData().body : null;
        event.setMessage(message);
        return event;
    }

    @Override
    protected EntityTask getTask(NluResult result, String message) {
        return null;
    }

    @Override
    protected String getMessagePrimaryKey(NluResult result) {
        return result.getBusinessName();
    }
}
