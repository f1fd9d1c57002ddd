/*
 * Turns the labelled fields of a travel or vehicle message into an NluResult, then into an event
 * and a task. analyzeMessageText sends the departure, parking, appointment and pickup times, plus
 * any unlisted field, to the start-time fill. It sends the return time to a separate fill with a
 * fixed argument of 2. It puts the departure place into business name, several hint labels into
 * tips and the ticket number into pickup code, then calls processData with the cancel flag set to
 * false. getEvent and getTask share one title rule: remark, then place, then tips.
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
 * Describe:交通类消息处理
 */
public final class TrafficProcessor extends BaseProcessor {
    private static final String TAG = "TrafficProcessor";

    /**
     * Declared volatile for the double-checked locking in getInstance.
     */
    private static volatile TrafficProcessor instance = null;

    /**
     * keyMap is already set by the time this runs, since only getInstance constructs the object.
     */
    private TrafficProcessor() {
        // 37交通
        fenceNo = "37FFFFFF";
        logTag = TAG;
        msgTag = "traffic";
        // 设置关键字对应的字段
        mTedBusinessKeysMap = keyMap;
    }

    /**
     * 获取单例
     *
     * @return 单例
     */
    public static TrafficProcessor getInstance() {
        if (instance == null) {
            synchronized (TrafficProcessor.class) {
                if (instance == null) {
                    instance = new TrafficProcessor();
                }
            }
        }
        return instance;
    }

    // 交通业务的关键字列表
    private static final Map<String, String> keyMap = new LinkedHashMap<String, String>() {{
        // Two labels map to the departure place and three to tips, and each group writes a single
        // NluResult slot.
        put("出发时间", "departure_time");
        put("预约时间", "appointment_time");
        put("取车时间", "pickup_time");
        put("还车时间", "return_time");
        put("停车时间", "p_time");
        put("出发地", "departure_location");
        put("出发地点", "departure_location2");
        put("取票号", "ticket_no");
        put("提示", "tips");
        put("乘坐公交", "tips2");
        put("账户", "tips3");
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
                    case "出发时间":
                    case "停车时间":
                    case "预约时间":
                        ProcessorUtils.fillStartTimeFromCard(nluResult, smsEntity, key, value);
                        break;
                    case "还车时间":
                        // The return time goes through fillTimeFromSms rather than the start-time
                        // fill, with the fixed argument 2 handled inside ProcessorUtils.
                        ProcessorUtils.fillTimeFromSms(nluResult, smsEntity, key, value,
                            2);
                        break;
                    case "取车时间":
                        ProcessorUtils.fillStartTimeFromCard(nluResult, smsEntity, key, value);
                        // After the pickup time is filled, the all-day flag is forced off,
                        // overriding whatever the fill set.
                        nluResult.setAllDay(false);
                        break;
                    case "出发地点":
                    case "出发地":
                        // Both departure-place labels share the business-name slot, and the later
                        // one in iteration order overwrites.
                        nluResult.setBusinessName(value);
                        break;
                    case "提示":
                    case "账户":
                    case "乘坐公交":
                        // Tips are replaced, not joined: with 提示 followed by 账户, only the account
                        // text remains.
                        nluResult.setTips(value);
                        break;
                    case "取票号":
                        nluResult.setPickupCode(value);
                        break;
                    default:
                        break;
                }
            } else {
                // Unlisted labels are still tried as start times.
                ProcessorUtils.fillStartTimeFromCard(nluResult, smsEntity, key, value);
            }
        }
        processData(nluResult, false, smsEntity);
    }

    @Override
    protected ArrayList<Integer> getReminders(boolean oldDefault) {
        return null;
    }

    @Override
    protected String getMessagePrimaryKey(NluResult nluResult) {
        // Prefers the departure place, then the ticket number, and returns an empty string when
        // neither is present.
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
        String title = nluResult.getRemark() + " ";
        // The place is appended only if the title does not yet contain it, but tips are appended
        // whenever non-empty, even if already present.
        if (!title.contains(nluResult.getBusinessName())) {
            title =
                title + " " + nluResult.getBusinessName();
        }
        if (!TextUtils.isEmpty(nluResult.getTips())) {
            title = title + " " + nluResult.getTips();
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
        String title = nluResult.getRemark() + " ";
        if (!title.contains(nluResult.getBusinessName())) {
            title =
                title + " " + nluResult.getBusinessName();
        }
        if (!TextUtils.isEmpty(nluResult.getTips())) {
            title = title + " " + nluResult.getTips();
        }
        newTask.title = title;
        // The due date takes the start time only; the end time set by the return-time fill is not
        // used here.
        newTask.dueDate = nluResult.getDtStart();
        newTask.isAllDay = nluResult.getAllDay();
        newTask.reminderType = 1;
        newTask.message = message;
        String body = nluResult.getSmsData() != null ? nluResult.getSmsData().body : null;
        // The body and its HTML copy are filled only for a non-empty SMS body.
        if (body != null && !TextUtils.isEmpty(body)) {
            newTask.body = body;
            String html = HtmlEditorUtils.getHtmlData(AppContext.getAppContext(), 1,
                nluResult.getSmsData().body);
            newTask.htmlContent = html;
        }
        return newTask;
    }
}
