/*
 * Converts the labelled fields of a training, exam or visit booking into an NluResult and a
 * calendar event with a state. analyzeMessageText skips empty values and sends start-time labels
 * and unlisted fields to the start-time parser. It picks a business name by priority, keeps the
 * end time in a local until the loop ends, and records a cancelled or completed state from either
 * the state label or an unlisted field. After the loop, the end time is filled and the state text
 * goes to processData. getEvent titles the event with the remark, business name and tips.
 */
package com.hihonor.calendar.message.teddy;

import android.text.TextUtils;

import app.sms.ProcessorUtils;
import analytics.sms.SmsEntity;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.message.base.BaseProcessor;
import com.hihonor.calendar.task.common.db.entity.EntityTask;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Describe:培训类消息处理
 */
public final class TrainingProcessor extends BaseProcessor {
    private static final String TAG = "TrainingProcessor";

    /**
     * Declared volatile for the double-checked locking in getInstance.
     */
    private static volatile TrainingProcessor instance = null;

    /**
     * keyMap is filled before this runs, because only getInstance calls it.
     */
    private TrainingProcessor() {
        // 3E培训
        fenceNo = "3EFFFFFF";
        logTag = TAG;
        msgTag = "training";
        // 设置关键字对应的字段
        mTedBusinessKeysMap = keyMap;
    }

    /**
     * 获取单例
     *
     * @return 单例
     */
    public static TrainingProcessor getInstance() {
        if (instance == null) {
            synchronized (TrainingProcessor.class) {
                if (instance == null) {
                    instance = new TrainingProcessor();
                }
            }
        }
        return instance;
    }

    // 培训业务的关键字列表
    private static final Map<String, String> keyMap = new LinkedHashMap<String, String>() {{
        // The two end-time labels are collected in the loop and parsed only after it, and the
        // three content labels act as name fallbacks.
        put("上门时间", "home_visit_time");
        put("来访时间", "visit_time");
        put("来访日期", "visit_date");
        put("截止时间", "deadline_time");
        put("来访结束时间", "home_visit_end_time");
        put("考试时间", "exam_time");
        put("测评日期", "exam_time1");
        put("测评时间", "exam_time2");
        put("服务名称", "service_name");
        put("订单内容", "order_content");
        put("预约时间", "appointment_time");
        put("考试科目", "examination_subject");
        put("考试内容", "examination_content");
        put("预约内容", "training_content");
        put("提示", "tips");
        put("状态", "state");
    }};

    @Override
    public void analyzeMessageText(SmsEntity smsEntity, Map<String, String> tedFieldData,
            NluResult nluResult) {
        // Empty strings mark "not seen", and state keeps whichever matching state value was seen
        // last.
        String deadLine = "";
        String state = "";
        for (Map.Entry<String, String> entry : tedFieldData.entrySet()) {
            String key = entry.getKey();
            String value = tedFieldData.get(key);
            // Null or empty values are dropped before any branch, so the contains and equals calls
            // below never see null.
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            // 关键字库中存在的关键字
            if (keyMap.containsKey(key)) {
                switch (key) {
                    case "上门时间":
                    case "来访时间":
                    case "考试时间":
                    case "预约时间":
                    case "来访日期":
                    case "测评日期":
                    case "测评时间":
                        ProcessorUtils.fillStartTimeFromCard(nluResult, smsEntity, key, value);
                        break;
                    case "提示":
                        nluResult.setTips(value);
                        break;
                    // 服务名称和考试科目目前是业务字段
                    case "服务名称":
                    case "考试科目":
                        nluResult.setBusinessName(value);
                        break;
                    // 业务字段为空时才使用考试内容、订单内容或预约内容
                    case "考试内容":
                    case "订单内容":
                    case "预约内容":
                        // 服务名称 and 考试科目 always overwrite, while the content labels fill only an
                        // empty slot. So 订单内容 "钢琴课" followed by 服务名称 "陪练" ends as "陪练", and the
                        // reverse order ends as "陪练" as well.
                        if (TextUtils.isEmpty(nluResult.getBusinessName())) {
                            nluResult.setBusinessName(value);
                        }
                        break;
                    case "截止时间":
                    case "来访结束时间":
                        // Either end label only stores its text here, and the later of the two in
                        // iteration order wins.
                        deadLine = value;
                        break;
                    case "状态":
                        // Cancel needs only a contained "已取消", but completion needs an exact
                        // match, so "课程已完成" under this label leaves state unchanged. A matching
                        // value is kept raw, such as "订单已取消".
                        if (value.contains("已取消")
                                || value.equals("已完成")
                                || value.equals("已经完成")
                                || value.equals("完成")) {
                            state = value;
                        }
                        break;
                    default:
                        break;
                }
            } else {
                // 未知字段中的取消或完成状态
                if (value.contains("已取消")) {
                    CalendarLog.logWarn(TAG, "state is cancel.");
                    state = "已取消";
                } else if (value.contains("已完成")
                        || value.equals("已经完成")) {
                    CalendarLog.logWarn(TAG, "state is complete.");
                    state = "已完成";
                } else {
                    ProcessorUtils.fillStartTimeFromCard(nluResult, smsEntity, key, value);
                }
            }
        }
        // The end time is filled only after every start candidate has been seen. It is always
        // filled under the 截止时间 label, even when it came from 来访结束时间, with the fixed argument 2.
        if (!TextUtils.isEmpty(deadLine)) {
            ProcessorUtils.fillTimeFromSms(nluResult, smsEntity, "截止时间",
                deadLine, 2);
        }
        // The state text is passed instead of a boolean, so the String overload of processData
        // receives "" when no state was found.
        processData(nluResult, state, smsEntity);
    }

    @Override
    protected ArrayList<Integer> getReminders(boolean oldDefault) {
        return null;
    }

    @Override
    protected String getMessagePrimaryKey(NluResult nluResult) {
        // The key is the business name alone, with no fallback.
        return nluResult.getBusinessName();
    }

    @Override
    protected Event getEvent(NluResult nluResult, String message) {
        Event newEvent = new Event();
        // The business name and tips are each added after a space when non-empty, even if the
        // remark already contains them.
        String title = nluResult.getRemark() + " ";
        if (!TextUtils.isEmpty(nluResult.getBusinessName())) {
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
        return null;
    }
}
