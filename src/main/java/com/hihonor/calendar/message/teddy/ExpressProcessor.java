/*
 * Converts fields taken from a parcel-delivery SMS into an NluResult and a calendar event, and
 * handles cancellations. analyzeMessageText walks the pairs in order: time keys set the start
 * through ProcessorUtils, code keys become both the business name and the pickup code, and the
 * address becomes the tip. Cancelled-state wording sets the directUploadResearch flag, which is
 * passed to the inherited processData. A terminated or unsuccessful pickup ends the walk before
 * processData runs, so nothing is produced for that message. The pickup code is the message's
 * primary key.
 */
package com.hihonor.calendar.message.teddy;

import android.text.TextUtils;

import analytics.sms.SmsEntity;

import app.sms.ProcessorUtils;

import androidx.constraintlayout.motion.widget.h_2;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.message.base.BaseProcessor;
import com.hihonor.calendar.task.common.db.entity.EntityTask;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 快递短信解析类
 *
 */
public final class ExpressProcessor extends BaseProcessor {
    /**
     * "上门取件日期" and "取件号" are listed here but have no case of their own; they reach the default
     * branch, where only a cancelled value has any effect.
     */
    private static final Map<String, String> expressKeys = new LinkedHashMap<String, String>() {
        {
            put("取件时间", "pickup_time");
            put("寄件时间", "send_time");
            put("上门取件时间", "home_pickup_time");
            put("上门取件日期", "home_pickup_date");
            put("取件码", "pickup_code");
            put("取件凭证", "pickup_code2");
            put("取货码", "pickup_code3");
            put("取件号", "pickup_code4");
            put("寄件码", "send_code");
            put("取件地址", "pickup_address");
        }
    };
    private static volatile ExpressProcessor instance = null;

    /**
     * 构造方法
     */
    private ExpressProcessor() {
        this.fenceNo = "0AFFFFFF";
        this.logTag = "ExpressProcessor";
        this.msgTag = "express";
        this.mTedBusinessKeysMap = expressKeys;
    }

    /**
     * 获取当前类实例
     *
     * @return {@link ExpressProcessor}
     */
    public static ExpressProcessor getInstance() {
        if (instance == null) {
            synchronized (ExpressProcessor.class) {
                if (instance == null) {
                    instance = new ExpressProcessor();
                }
            }
        }
        return instance;
    }

    @Override
    public void analyzeMessageText(SmsEntity smsData, Map<String, String> params, NluResult result) {
        // Stays false unless some field reports cancellation; no later field clears it once it is
        // set.
        boolean directUploadResearch = false;
        for (Map.Entry<String, String> pair : params.entrySet()) {
            String key = pair.getKey();
            String value = params.get(key);
            if (expressKeys.containsKey(key)) {
                switch (key) {
                    case "取件时间":
                    case "寄件时间":
                    case "上门取件时间":
                        ProcessorUtils.fillStartTimeFromCard(result, smsData, key, value);
                        break;
                    case "取件码":
                    case "取货码":
                    case "寄件码":
                    case "取件凭证":
                        // When several code fields appear, the last one seen sets both the
                        // business name and the pickup code, e.g. key "取件码" with value "1234"
                        // gives business name "取件码：1234" and pickup code "1234".
                        result.setBusinessName(key + "：" + value);
                        result.setPickupCode(value);
                        break;
                    case "取件地址":
                        result.setTips(key + "：" + value);
                        break;
                    default:
                        // 其余字段的值为已取消时，标记为取消状态
                        if (TextUtils.equals("已取消", value) || TextUtils.equals("已经取消", value)) {
                            directUploadResearch = true;
                        }
                        break;
                }
            } else if (!TextUtils.isEmpty(value)
                    && (value.contains("已取消") || value.contains("已经取消"))) {
                CalendarLog.logWarn("ExpressProcessor", "state is cancel.");
                directUploadResearch = true;
            } else if (!TextUtils.isEmpty(value)
                    && (value.contains("取件任务已终止")
                    || value.contains("未预约成功"))) {
                CalendarLog.logInfo("ExpressProcessor", "no need handle");
                // Returning here skips processData entirely, even if earlier fields already filled
                // a start time or set the cancel flag.
                return;
            } else {
                ProcessorUtils.fillStartTimeFromCard(result, smsData, key, value);
            }
        }
        processData(result, directUploadResearch, smsData);
    }

    @Override
    protected ArrayList<Integer> getReminders(boolean isAllDay) {
        return null;
    }

    @Override
    protected Event getEvent(NluResult result, String message) {
        Event event = new Event();
        String title = result.getNoticeName() + " " + result.getNoticeCategory();
        // A title that already contains the business name is left as it is; with the default empty
        // business name, contains is always true and nothing is appended.
        if (!title.contains(result.getBusinessName())) {
            title = h_2.e(title, " ").append(result.getBusinessName()).toString();
        }
        event.title = title;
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
        return result.getPickupCode();
    }
}
