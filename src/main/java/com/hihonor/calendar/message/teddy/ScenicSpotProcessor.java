/*
 * Turns the labelled fields of a scenic-spot booking message into an NluResult, then into a
 * calendar event. analyzeMessageText walks the field map. It sends the time labels and any
 * unlisted label to ProcessorUtils, copies the order number, ticket count or pickup area and
 * booking content into the result, and watches for a cancelled state. It then hands everything to
 * processData from BaseProcessor. getMessagePrimaryKey and getEvent read back the same NluResult
 * fields that the walk filled in, while getTask and getReminders return null.
 */
package com.hihonor.calendar.message.teddy;

import android.text.TextUtils;

import analytics.sms.SmsEntity;
import app.sms.ProcessorUtils;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.message.base.BaseProcessor;
import com.hihonor.calendar.task.common.db.entity.EntityTask;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Describe:景点类消息处理
 */
public final class ScenicSpotProcessor extends BaseProcessor {
    private static final String TAG = "ScenicSpotProcessor";

    /**
     * Declared volatile so that a thread passing the unlocked check in getInstance sees a fully
     * constructed object.
     */
    private static volatile ScenicSpotProcessor instance = null;

    /**
     * Runs only from getInstance, after static initialisation has finished, so keyMap is already
     * filled when it is assigned below, even though it is declared further down.
     */
    private ScenicSpotProcessor() {
        // 08景点
        fenceNo = "08FFFFFF";
        logTag = TAG;
        msgTag = "scenicSpot";
        // 设置关键字对应的字段
        mTedBusinessKeysMap = keyMap;
    }

    /**
     * 获取单例
     *
     * @return 单例
     */
    public static ScenicSpotProcessor getInstance() {
        if (instance == null) {
            synchronized (ScenicSpotProcessor.class) {
                if (instance == null) {
                    instance = new ScenicSpotProcessor();
                }
            }
        }
        return instance;
    }

    // 景点业务的关键字列表
    private static final Map<String, String> keyMap = new LinkedHashMap<String, String>() {{
        // The map keeps insertion order and maps message labels to field ids. Its key set also
        // decides which labels go through the switch in analyzeMessageText and which fall to the
        // unknown-field branch.
        put("使用时间", "use_time");
        put("游玩日期", "play_date");
        put("出发时间", "depart_date");
        put("预约时间", "appointment_time");
        put("订票数量", "ticket_num");
        put("订单号", "order_no");
        put("订票内容", "booking_content");
        put("取票处", "ticket_pickup_area");
        put("状态", "state");
    }};

    /**
     * Cancel hints from any field are gathered into one flag, which is handed to processData only
     * after every field has been seen.
     */
    @Override
    public void analyzeMessageText(SmsEntity smsEntity, Map<String, String> tedFieldData,
            NluResult nluResult) {
        boolean isCancel = false;
        for (Map.Entry<String, String> entry : tedFieldData.entrySet()) {
            String key = entry.getKey();
            String value = tedFieldData.get(key);
            // 关键字库中存在的关键字
            if (keyMap.containsKey(key)) {
                switch (key) {
                    case "使用时间":
                    case "游玩日期":
                    case "出发时间":
                    case "预约时间":
                        // All four date labels feed the same start-time fill, so when several are
                        // present each one gets its turn in the map's iteration order.
                        ProcessorUtils.fillStartTimeFromCard(nluResult, smsEntity, key, value);
                        break;
                    case "订单号":
                        nluResult.setPickupCode(value);
                        break;
                    case "订票数量":
                        nluResult.setTips(key + ":" + value);
                        break;
                    case "取票处":
                        // The pickup area is only a fallback tip. A ticket count seen later still
                        // overwrites it, so {取票处:东门, 订票数量:2} ends with tips "订票数量:2", while the
                        // reverse order drops the pickup area entirely.
                        if (TextUtils.isEmpty(nluResult.getTips())) {
                            nluResult.setTips(key + ":" + value);
                        }
                        break;
                    case "订票内容":
                        nluResult.setBusinessName(value);
                        break;
                    case "状态":
                        // A known state field counts as cancelled when it contains any of the
                        // three cancel phrases, and the isEmpty check keeps contains off a null
                        // value.
                        if (!TextUtils.isEmpty(value)
                                && (value.contains("已取消")
                                || value.contains("已经取消")
                                || value.contains("退号"))) {
                            isCancel = true;
                        }
                        break;
                    default:
                        break;
                }
            } else {
                // 未知字段中带有取消状态时标记为取消，否则尝试解析时间
                if (!TextUtils.isEmpty(value)
                        && value.contains("已取消")) {
                    // Outside the key list only the "已取消" phrase marks a cancel, and every other
                    // unknown field is offered to the time parser instead.
                    CalendarLog.logWarn(TAG, "state is cancel.");
                    isCancel = true;
                } else {
                    ProcessorUtils.fillStartTimeFromCard(nluResult, smsEntity, key, value);
                }
            }
        }
        processData(nluResult, isCancel, smsEntity);
    }

    @Override
    protected ArrayList<Integer> getReminders(boolean oldDefault) {
        return null;
    }

    /**
     * Prefers the booking content, then the order number, and returns an empty string when neither
     * was filled.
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
        // The title starts as the remark plus a space, and booking content and tips are added only
        // if the text does not already contain them. For example, remark "门票" and content "故宫"
        // give "门票  故宫" with two spaces.
        String title = nluResult.getRemark() + " ";
        if (!title.contains(nluResult.getBusinessName())) {
            title = title + " " + nluResult.getBusinessName();
        }
        if (!title.contains(nluResult.getTips())) {
            title = title + " " + nluResult.getTips();
        }
        newEvent.title = title;
        newEvent.startMillis = nluResult.getDtStart();
        newEvent.endMillis = nluResult.getDtEnd();
        newEvent.allDay = nluResult.getAllDay();
        // The description is the raw SMS body, or null when the result carries no SMS data.
        newEvent.description = nluResult.getSmsData() != null ? nluResult.getSmsData().body : null;
        newEvent.setMessage(message);
        return newEvent;
    }

    @Override
    protected EntityTask getTask(NluResult nluResult, String message) {
        return null;
    }
}
