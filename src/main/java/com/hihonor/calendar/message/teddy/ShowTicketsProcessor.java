/*
 * Converts a show-ticket message's labelled fields into an NluResult, then into both a calendar
 * event and a to-do task. analyzeMessageText sends the show date, show time, use time, entry time
 * and every unlisted field to the start-time parser. It takes the show name as business name and
 * either the exchange code or the order number as pickup code, then calls processData with the
 * cancel flag set to false. getEvent and getTask then build titles from the remark and the show
 * name, and the task title also carries the pickup code.
 */
package com.hihonor.calendar.message.teddy;

import android.text.TextUtils;

import app.sms.ProcessorUtils;
import analytics.sms.SmsEntity;
import com.android.calendar.AppContext;
import com.hihonor.calendar.editevent.HtmlEditorUtils;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.message.base.BaseProcessor;
import com.hihonor.calendar.task.common.db.entity.EntityTask;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Describe:演出类消息处理
 */
public final class ShowTicketsProcessor extends BaseProcessor {
    private static final String TAG = "ShowTicketsProcessor";

    /**
     * Declared volatile for the double-checked locking in getInstance.
     */
    private static volatile ShowTicketsProcessor instance = null;

    /**
     * keyMap is already filled here, because this runs only from getInstance after class
     * initialisation.
     */
    private ShowTicketsProcessor() {
        // 3F演出
        fenceNo = "3FFFFFFF";
        logTag = TAG;
        msgTag = "showTickets";
        // 设置关键字对应的字段
        mTedBusinessKeysMap = keyMap;
    }

    /**
     * 获取单例
     *
     * @return 单例
     */
    public static ShowTicketsProcessor getInstance() {
        if (instance == null) {
            synchronized (ShowTicketsProcessor.class) {
                if (instance == null) {
                    instance = new ShowTicketsProcessor();
                }
            }
        }
        return instance;
    }

    // 演出业务的关键字列表
    private static final Map<String, String> keyMap = new LinkedHashMap<String, String>() {{
        // Labels listed here take the switch in analyzeMessageText, and all others go to the time
        // parser.
        put("演出日期", "show_date");
        put("演出时间", "show_time");
        put("使用时间", "use_time");
        put("入场时间", "check_in_time");
        put("演出名称", "show_name");
        put("订单号", "show_order_no");
        put("换票码", "exchange_code");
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
                    case "演出日期":
                    case "演出时间":
                    case "使用时间":
                    case "入场时间":
                        ProcessorUtils.fillStartTimeFromCard(nluResult, smsEntity, key, value);
                        break;
                    case "演出名称":
                        nluResult.setBusinessName(value);
                        break;
                    // The exchange code and the order number write the same pickup-code slot, so
                    // whichever comes later in the field map's order wins.
                    case "换票码":
                    case "订单号":
                        nluResult.setPickupCode(value);
                        break;
                    default:
                        break;
                }
            } else {
                // Labels outside the key list are still tried as times rather than dropped.
                ProcessorUtils.fillStartTimeFromCard(nluResult, smsEntity, key, value);
            }
        }
        // The cancel flag passed here is the constant false.
        processData(nluResult, false, smsEntity);
    }

    @Override
    protected ArrayList<Integer> getReminders(boolean oldDefault) {
        return null;
    }

    /**
     * Show name first, then pickup code, and an empty string if neither was set.
     */
    @Override
    protected String getMessagePrimaryKey(NluResult nluResult) {
        if (!TextUtils.isEmpty(nluResult.getBusinessName())) {
            return nluResult.getBusinessName();
        } else if (!TextUtils.isEmpty(nluResult.getPickupCode())) {
            return nluResult.getPickupCode();
        }
        return "";
    }

    @Override
    protected Event getEvent(NluResult nluResult, String message) {
        Event newEvent = new Event();
        // The show name is appended only when the remark text does not already contain it. Unlike
        // the scenic processor, no tips are added.
        String title = nluResult.getRemark() + " ";
        if (!title.contains(nluResult.getBusinessName())) {
            title =
                title + " " + nluResult.getBusinessName();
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
        EntityTask newTask = new EntityTask();
        // The task title also ends with the pickup code whenever one was found. For example,
        // remark "演出", name "音乐会" and code "A12" give "演出  音乐会 A12".
        String title = nluResult.getRemark() + " ";
        if (!title.contains(nluResult.getBusinessName())) {
            title =
                title + " " + nluResult.getBusinessName();
        }
        if (!TextUtils.isEmpty(nluResult.getPickupCode())) {
            title = title + " " + nluResult.getPickupCode();
        }
        newTask.title = title;
        // Only the start time becomes the due date; the end time is not carried into the task.
        newTask.dueDate = nluResult.getDtStart();
        newTask.isAllDay = nluResult.getAllDay();
        newTask.message = message;
        // The value 1 and the 1 passed to getHtmlData below are fixed arguments whose meaning lies
        // in EntityTask and HtmlEditorUtils.
        newTask.reminderType = 1;
        String body = nluResult.getSmsData() != null ? nluResult.getSmsData().body : null;
        // The body and its HTML form are set only when the SMS has a non-empty body; otherwise
        // both keep EntityTask's defaults.
        if (body != null && !TextUtils.isEmpty(body)) {
            newTask.body = body;
            String html = HtmlEditorUtils.getHtmlData(AppContext.getAppContext(), 1,
                nluResult.getSmsData().body);
            newTask.htmlContent = html;
        }
        return newTask;
    }
}
