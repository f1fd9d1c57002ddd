/*
 * Extracts payment dates, policy identifiers and product names from insurance SMS fields into an
 * NluResult, then passes it to the inherited processData. Date and time keys, and any key outside
 * the table, go to ProcessorUtils.fillStartTimeFromCard. The first non-empty policy identifier
 * becomes the pickup code, and the first non-empty product name becomes the business name. The
 * cancel flag passed on is always false. getMessagePrimaryKey prefers the policy identifier, then
 * the name, and falls back to an empty string.
 */
package com.hihonor.calendar.message.teddy;

import android.text.TextUtils;

import analytics.sms.SmsEntity;

import app.sms.ProcessorUtils;


import com.android.calendar.CalendarUtils;
import com.hihonor.calendar.editevent.HtmlEditorUtils;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.message.base.BaseProcessor;
import com.hihonor.calendar.task.common.db.entity.EntityTask;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 保险短信解析类
 *
 */
public final class InsuranceProcessor extends BaseProcessor {
    /**
     * Seven of these labels are date or time fields, three are policy identifiers and two name the
     * insurance product; all twelve have a switch case.
     */
    private static final Map<String, String> insuranceKeys = new LinkedHashMap<String, String>() {
        {
            put("扣费日期", "charging_date");
            put("缴费日期", "payment_date");
            put("交费时间", "payment_date1");
            put("应缴日", "payment_date2");
            put("到期时间", "payment_date3");
            put("扣款日期", "deduction_date");
            put("扣款时间", "deduction_time");
            put("保单号", "warranty_num");
            put("保单尾号", "end_of_warranty_num");
            put("保险合同编号", "insurance_contract_num");
            put("保险名称", "insurance_name");
            put("投保内容", "insurance_content");
        }
    };
    private static volatile InsuranceProcessor instance = null;

    /**
     * 构造方法
     */
    private InsuranceProcessor() {
        this.fenceNo = "3AFFFFFF";
        this.logTag = "InsuranceProcessor";
        this.msgTag = "insurance";
        this.mTedBusinessKeysMap = insuranceKeys;
    }

    /**
     * 获取当前类实例
     *
     * @return {@link InsuranceProcessor}
     */
    public static InsuranceProcessor getInstance() {
        if (instance == null) {
            synchronized (InsuranceProcessor.class) {
                if (instance == null) {
                    instance = new InsuranceProcessor();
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
            if (insuranceKeys.containsKey(key)) {
                switch (key) {
                    case "扣款日期":
                    case "缴费日期":
                    case "扣费日期":
                    case "交费时间":
                    case "应缴日":
                    case "扣款时间":
                    case "到期时间":
                        ProcessorUtils.fillStartTimeFromCard(result, smsData, key, value);
                        break;
                    case "保单号":
                    case "保单尾号":
                    case "保险合同编号":
                        // Only the first identifier to arrive is kept, e.g. "保单号" followed by
                        // "保单尾号" keeps the full policy number; an empty value leaves the slot open
                        // for a later field.
                        if (TextUtils.isEmpty(result.getPickupCode())) {
                            result.setPickupCode(value);
                        }
                        break;
                    case "保险名称":
                    case "投保内容":
                        // The same first-wins rule applies to the product name and the coverage
                        // text.
                        if (TextUtils.isEmpty(result.getBusinessName())) {
                            result.setBusinessName(value);
                        }
                        break;
                    default:
                        break;
                }
            } else {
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
        // The event title carries only the notice name and category; the business name and policy
        // identifier appear only in the task title.
        String title = result.getNoticeName() + " " + result.getNoticeCategory();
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
        // Example: "A B" with business "C" and policy "123" gives "A B C 123"; the business part
        // is skipped when it is already contained, and the policy part is skipped when empty.
        if (!title.contains(result.getBusinessName())) {
            title = title + " " + result.getBusinessName();
        }
        if (!TextUtils.isEmpty(result.getPickupCode())) {
            title = title + " " + result.getPickupCode();
        }
        task.title = title;
        task.dueDate = result.getDtStart();
        task.isAllDay = result.getAllDay();
        task.message = message;
        task.reminderType = 1;
        // HTML content is built from the same body, using the app context from CalendarUtils, and
        // only when that body is non-empty.
        if (result.getSmsData() != null && !TextUtils.isEmpty(result.getSmsData().body)) {
            task.body = result.getSmsData().body;
            task.htmlContent =
                    HtmlEditorUtils.getHtmlData(CalendarUtils.getAppContext(), 1, result.getSmsData().body);
        }
        return task;
    }

    @Override
    protected String getMessagePrimaryKey(NluResult result) {
        if (!TextUtils.isEmpty(result.getPickupCode())) {
            return result.getPickupCode();
        } else if (!TextUtils.isEmpty(result.getBusinessName())) {
            return result.getBusinessName();
        }
        return "";
    }
}
