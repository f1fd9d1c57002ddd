/*
 * Turns a living-expense notice (keys such as payment_date, rent_payment_time, contract_number)
 * into calendar data. analyzeMessageText copies merchant, payment content and contract number from
 * the extracted label/value pairs into the NluResult. It passes every date label, and every label
 * it does not list, to ProcessorUtils.fillStartTimeFromCard, then calls processData with no
 * cancellation. getEvent, getTask and getMessagePrimaryKey later read that same NluResult, and one
 * shared instance from getInstance carries the base fields set in the constructor.
 */
package com.hihonor.calendar.message.teddy;

import android.text.TextUtils;

import com.android.calendar.CalendarUtils;
import com.hihonor.calendar.editevent.HtmlEditorUtils;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.message.base.BaseProcessor;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import app.sms.ProcessorUtils;
import analytics.sms.SmsEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class LivingMessageProcessor extends BaseProcessor {
    private static volatile LivingMessageProcessor instance = null;

    /**
     * Recognised labels mapped to internal key names, in insertion order. The two amount labels
     * share payment_money, so both are recognised but neither sets anything on the result.
     */
    private static final Map<String, String> keyMap = new LinkedHashMap<String, String>() {
        {
            put("应缴日期", "payment_date");
            put("房租有效期", "validity_date");
            put("交租日期", "rent_payment_time");
            put("截止时间", "dead_line_time");
            put("截止日期", "dead_line_date");
            put("合同号", "contract_number");
            put("商家名称", "company_name");
            put("应缴金额", "payment_money");
            put("违约金", "payment_money");
            put("缴费内容", "payment_content");
        }
    };

    private LivingMessageProcessor() {
        fenceNo = "44FFFFFF";
        logTag = "LivingProcessor";
        msgTag = "living";
        mTedBusinessKeysMap = keyMap;
    }

    /**
     * Double-checked lazy creation: the volatile field lets threads that skip the lock see a fully
     * built instance.
     */
    public static LivingMessageProcessor getInstance() {
        if (instance == null) {
            synchronized (LivingMessageProcessor.class) {
                if (instance == null) {
                    instance = new LivingMessageProcessor();
                }
            }
        }
        return instance;
    }

    @Override
    public final void analyzeMessageText(SmsEntity sms, Map<String, String> basicData,
            NluResult result) {
        for (Map.Entry<String, String> entry : basicData.entrySet()) {
            String teddyKey = entry.getKey();
            String teddyValue = basicData.get(teddyKey);
            if (keyMap.containsKey(teddyKey)) {
                switch (teddyKey) {
                    case "商家名称": // 商家
                        result.setBusinessName(teddyValue);
                        break;
                    case "缴费内容": // 缴费内容
                        result.setTips(teddyValue);
                        break;
                    case "合同号":
                        // The contract number goes into the pickup-code slot, which
                        // getMessagePrimaryKey checks first.
                        result.setPickupCode(teddyValue);
                        break;
                    case "应缴日期": // 应缴日期
                    case "交租日期":
                    case "房租有效期":
                    case "截止时间":
                    case "截止日期":
                        // Each date label present triggers this call in turn, in basicData's
                        // iteration order, with the label passed along.
                        ProcessorUtils.fillStartTimeFromCard(result, sms, teddyKey, teddyValue);
                        break;
                    case "应缴金额": // 应缴金额
                    case "违约金":
                        break;
                    default:
                        break;
                }
            } else {
                // A label outside keyMap is still passed to the time helper along with its label.
                ProcessorUtils.fillStartTimeFromCard(result, sms, teddyKey, teddyValue);
            }
        }
        // Living notices never report a cancellation here, so false is passed.
        processData(result, false, sms);
    }

    @Override
    protected final ArrayList<Integer> getReminders(boolean isReadMessage) {
        return null;
    }

    @Override
    protected final Event getEvent(NluResult nluResult, String strMessage) {
        Event event = new Event();
        // Unlike getTask, this title holds only notice name and category; business name and tips
        // are not added.
        event.title = nluResult.getNoticeName() + " " + nluResult.getNoticeCategory();
        event.startMillis = nluResult.getDtStart();
        event.endMillis = nluResult.getDtEnd();
        event.allDay = nluResult.getAllDay();
        event.description = nluResult.getSmsData() != null ? nluResult.getSmsData().body : null;
        event.setMessage(strMessage);
        return event;
    }

    @Override
    protected final EntityTask getTask(NluResult nluResult, String strMessage) {
        EntityTask task = new EntityTask();
        task.title = nluResult.getNoticeName() + " " + nluResult.getNoticeCategory();
        // Adds the business name only when absent, so name "Rent", category "Due" and business
        // "Due" stay "Rent Due".
        if (!task.title.contains(nluResult.getBusinessName())) {
            task.title = task.title + " " + nluResult.getBusinessName();
        }
        if (!TextUtils.isEmpty(nluResult.getTips())) {
            task.title = task.title + " " + nluResult.getTips();
        }
        // The start time becomes the due date; the end time is not used.
        task.dueDate = nluResult.getDtStart();
        task.isAllDay = nluResult.getAllDay();
        task.message = strMessage;
        task.reminderType = 1;
        if (nluResult.getSmsData() != null && !TextUtils.isEmpty(nluResult.getSmsData().body)) {
            task.body = nluResult.getSmsData().body;
            task.htmlContent = HtmlEditorUtils.getHtmlData(CalendarUtils.getAppContext(),
                    1, nluResult.getSmsData().body);
        }
        return task;
    }

    @Override
    protected final String getMessagePrimaryKey(NluResult result) {
        // Contract number first, then business name, else "": contract "A1" with merchant "X"
        // gives "A1", merchant "X" alone gives "X".
        if (!TextUtils.isEmpty(result.getPickupCode())) {
            return result.getPickupCode();
        } else if (!TextUtils.isEmpty(result.getBusinessName())) {
            return result.getBusinessName();
        } else {
            return "";
        }
    }
}
