/*
 * Maps fields taken from a group-buying or booking SMS onto an NluResult, then onto a calendar
 * event or a task. analyzeMessageText sets the start from time keys and unknown keys. It prefers
 * the deal name over the merchant name for the business name. It sets a cancel flag when the state
 * reports cancellation or a returned number, and that flag goes to the inherited processData.
 * getTask builds a task whose body and HTML content come from the SMS text, and the business name
 * is the message's primary key.
 */
package com.hihonor.calendar.message.teddy;

import android.text.TextUtils;

import analytics.sms.SmsEntity;

import app.sms.ProcessorUtils;


import com.android.calendar.CalendarUtils;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.editevent.HtmlEditorUtils;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.message.base.BaseProcessor;
import com.hihonor.calendar.task.common.db.entity.EntityTask;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 团购短信解析类
 *
 */
public final class GroupBuyingProcessor extends BaseProcessor {
    /**
     * "截至时间" is recognised but has no case, so it falls to the default branch; unlike an unknown
     * key, it never reaches fillStartTimeFromCard.
     */
    private static final Map<String, String> groupBuyingKeys = new LinkedHashMap<String, String>() {
        {
            put("预订时间", "booking_time");
            put("预约时间", "training_time");
            put("截至时间", "training_time");
            put("消费起止时间", "consumption_time");
            put("团购名称", "group_name");
            put("商家名称", "business_name");
            put("状态", "state");
        }
    };
    private static volatile GroupBuyingProcessor instance = null;

    /**
     * 构造方法
     */
    private GroupBuyingProcessor() {
        this.fenceNo = "0BFFFFFF";
        this.logTag = "GroupBuyingProcessor";
        this.msgTag = "groupBuy";
        this.mTedBusinessKeysMap = groupBuyingKeys;
    }

    /**
     * 获取当前类实例
     *
     * @return {@link GroupBuyingProcessor}
     */
    public static GroupBuyingProcessor getInstance() {
        if (instance == null) {
            synchronized (GroupBuyingProcessor.class) {
                if (instance == null) {
                    instance = new GroupBuyingProcessor();
                }
            }
        }
        return instance;
    }

    @Override
    public void analyzeMessageText(SmsEntity smsData, Map<String, String> params, NluResult result) {
        boolean directUploadResearch = false;
        for (Map.Entry<String, String> pair : params.entrySet()) {
            String key = pair.getKey();
            String value = params.get(key);
            if (groupBuyingKeys.containsKey(key)) {
                switch (key) {
                    case "预订时间":
                    case "预约时间":
                    case "消费起止时间":
                        ProcessorUtils.fillStartTimeFromCard(result, smsData, key, value);
                        break;
                    case "商家名称":
                        // The merchant name is only a fallback, kept when no business name is set
                        // yet, while "团购名称" always overwrites it; so a non-empty deal name wins
                        // whichever order the two arrive in.
                        if (TextUtils.isEmpty(result.getBusinessName())) {
                            result.setBusinessName(value);
                        }
                        break;
                    case "团购名称":
                        result.setBusinessName(value);
                        break;
                    case "状态":
                        // 状态为已取消或退号时，标记为取消状态
                        if (!TextUtils.isEmpty(value) && (value.contains("已取消") || value.contains("已经取消")
                                || value.contains("退号"))) {
                            directUploadResearch = true;
                        }
                        break;
                    default:
                        break;
                }
            } else if (!TextUtils.isEmpty(value) && value.contains("已取消")) {
                CalendarLog.logWarn("GroupBuyingProcessor", "state is cancel.");
                directUploadResearch = true;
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
        if (!title.contains(result.getBusinessName())) {
            title = title + " " + result.getBusinessName();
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
        EntityTask task = new EntityTask();
        String title = result.getNoticeName() + " " + result.getNoticeCategory();
        // Task title example: notice "A", category "B", business "C" and tips "D" give "A B C D";
        // a business name already inside "A B" is not repeated, and empty tips are skipped.
        if (!title.contains(result.getBusinessName())) {
            title = title + " " + result.getBusinessName();
        }
        if (!TextUtils.isEmpty(result.getTips())) {
            title = title + " " + result.getTips();
        }
        task.title = title;
        // The start time becomes the task's due date; the end time is not carried over to the
        // task.
        task.dueDate = result.getDtStart();
        task.isAllDay = result.getAllDay();
        task.message = message;
        task.reminderType = 1;
        // Body and HTML content are filled only when the SMS has a non-empty body; otherwise this
        // method leaves them unset.
        if (result.getSmsData() != null && !TextUtils.isEmpty(result.getSmsData().body)) {
            task.body = result.getSmsData().body;
            task.htmlContent =
                    HtmlEditorUtils.getHtmlData(CalendarUtils.getAppContext(), 1, result.getSmsData().body);
        }
        return task;
    }

    @Override
    protected String getMessagePrimaryKey(NluResult result) {
        return result.getBusinessName();
    }
}
