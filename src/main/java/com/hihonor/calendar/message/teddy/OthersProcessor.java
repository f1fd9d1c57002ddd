/*
 * Handles messages that no dedicated processor covers. The fence number is derived from each
 * card's type, and no fixed key map is used. analyzeMessageText drops a group of 0C-prefixed cards
 * by sign. It then either builds a bean from the card header and the whole body, when the card has
 * no data entries, or takes one from ProcessorUtils and walks the card's own fields. Along the way
 * it collects cancellation and tips. getTask and getEvent both build titles that include the name
 * and tips, while getMessagePrimaryKey returns the empty string.
 */
package com.hihonor.calendar.message.teddy;

import android.text.TextUtils;

import com.android.calendar.Utils;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.editevent.EditableWebViewUtils;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.message.base.BaseProcessor;
import com.hihonor.calendar.message.utils.ProcessorUtils;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import analytics.sms.SmsEntity;
import app.bill.TicketData;

import java.util.ArrayList;
import java.util.Map;

/**
 * 其他业务处理器类型：其他
 */
public class OthersProcessor extends BaseProcessor {
    /**
     * tag
     */
    public static final String MESSAGE_TAG = "others";

    private static final String TAG = "OthersProcessor";

    private static final String TIPS = "提示";

    /**
     * Volatile singleton field for the double-checked locking in getInstance.
     */
    private static volatile OthersProcessor sInstance;

    /**
     * Unlike the other processors, neither fenceNo nor a key map is set here; fenceNo is assigned
     * per message in analyzeMessageText.
     */
    private OthersProcessor() {
        logTag = TAG;
        msgTag = MESSAGE_TAG;
    }

    public static OthersProcessor getInstance() {
        if (sInstance == null) {
            synchronized (OthersProcessor.class) {
                if (sInstance == null) {
                    sInstance = new OthersProcessor();
                }
            }
        }
        return sInstance;
    }

    /**
     * Fallback for cards without data entries: builds a bean from the card header and the whole
     * body. It returns null after reporting a parse failure when the card is null or its formatted
     * type is empty.
     */
    private NluResult getBaseCommonEngineBean(SmsEntity message) {
        Log.i(TAG, "enter parse by TD");
        NluResult commonEngineBean = new NluResult();
        TicketData cardBase = message.cardBase;
        if (cardBase == null) {
            Log.e(TAG, "card base is null");
            CalendarReporter.reportMessageParseFail(1, "ted", "");
            return null;
        }
        commonEngineBean.setSmsData(message);
        String noticeNo = cardBase.getFormattedType();
        Log.info(TAG, "type: " + cardBase.getFormattedType() + ", noticeNo:" + noticeNo);
        if (TextUtils.isEmpty(noticeNo)) {
            // This failure report uses fenceNo, which analyzeMessageText assigns before calling
            // here.
            CalendarReporter.reportMessageParseFail(10, fenceNo, "");
            Log.e(TAG, "noticeNo is null");
            return null;
        }
        commonEngineBean.setNoticeCategory(message.cardBase != null ? message.cardBase.getTitleString() : null);
        ProcessorUtils.formatHotelFromSign(commonEngineBean, cardBase.getSign());
        commonEngineBean.setNoticeNo(noticeNo);
        commonEngineBean.setNoticeName(cardBase.getFormattedType());
        // With no field entries, the entire body is passed to doFormatDate under the key message.
        ProcessorUtils.doFormatDate(commonEngineBean, message, "message", message.body);
        return commonEngineBean;
    }

    @Override
    public void analyzeMessageText(SmsEntity message, Map<String,
        String> allData, NluResult commonEngineBean) {
        CalendarReporter.reportMessageFenceResult(String.valueOf(10));
        TicketData card = message.cardBase;
        // fenceNo is rebuilt from the first two characters of the formatted type on each call; a
        // type starting with 0C gives 0CFFFFFF. This needs a non-null cardBase and a type of at
        // least two characters. The field belongs to the shared singleton and holds the value from
        // the latest call.
        fenceNo = card.getFormattedType().substring(0, 2) + "FFFFFF";
        // 0C cards whose sign contains either brand string are reported as a parse failure with
        // code 16. They are dropped before any bean is built or processData runs.
        if (fenceNo.startsWith("0C") && !TextUtils.isEmpty(card.getSign())
            && (card.getSign().contains("荣耀") || card.getSign().contains("honor"))) {
            Log.w(TAG, "hit honor's meeting");
            CalendarReporter.reportMessageParseFail(16, fenceNo, card.getSign());
            return;
        }
        boolean hasCancel = false;
        NluResult commonEngineBean1;
        // Missing or empty card data selects the local fallback. A bean that comes back without a
        // sign gets the default 【预约】 sign.
        if (card.getData() == null || card.getData().isEmpty()) {
            commonEngineBean1 = getBaseCommonEngineBean(message);
            if (commonEngineBean1 != null && TextUtils.isEmpty(commonEngineBean1.getSign())) {
                commonEngineBean1.setSign("【预约】");
            }
        } else {
            // Otherwise the bean comes from ProcessorUtils, and the fields are read from
            // cardBase.getAllData().
            commonEngineBean1 = ProcessorUtils.getBaseCommonEngineBean(TAG, message,
                message.cardBase.getFormattedType());
            Map<String, String> allData1 = message.cardBase.getAllData();
            for (Map.Entry<String, String> entry : allData1.entrySet()) {
                String key = entry.getKey();
                String value = allData1.get(key);
                // A value containing either cancellation phrase sets hasCancel and is skipped, so
                // it is neither stored as tips nor date-parsed; this check runs before the TIPS
                // test.
                if (!TextUtils.isEmpty(value)
                    && (value.contains("已取消") || value.contains("已经取消"))) {
                    Log.w(TAG, "state is cancel.");
                    hasCancel = true;
                    continue;
                }
                // The TIPS field becomes tips, guarded against a null bean; every other field goes
                // to doFormatDate.
                if (TextUtils.equals(TIPS, key) && commonEngineBean1 != null) {
                    commonEngineBean1.setTips(value);
                    continue;
                }
                ProcessorUtils.doFormatDate(commonEngineBean1, message, key, value);
            }
        }
        // commonEngineBean1 is null when either way of building the bean failed; it is passed on
        // with the cancel flag regardless.
        processData(commonEngineBean1, hasCancel, message);
    }

    @Override
    protected ArrayList<Integer> getReminders(boolean isAllDay) {
        return null;
    }

    @Override
    protected EntityTask getTask(NluResult commonEngineBean, String msgPrimaryKey) {
        EntityTask todo = new EntityTask();
        // Title rule: sign, space and category, then the name if not already contained, then
        // non-empty tips.
        todo.title = commonEngineBean.getSign() + " " + commonEngineBean.getNoticeCategory();
        if (!todo.title.contains(commonEngineBean.getName())) {
            todo.title += " " + commonEngineBean.getName();
        }
        if (!TextUtils.isEmpty(commonEngineBean.getTips())) {
            todo.title += " " + commonEngineBean.getTips();
        }
        // The due date is the parsed start time, and the body and HTML content are copied only
        // when an SMS body exists.
        todo.dueDate = commonEngineBean.getDtStart();
        todo.isAllDay = commonEngineBean.isAllDay();
        todo.message = msgPrimaryKey;
        todo.reminderType = 1;
        if (commonEngineBean.getSmsData() != null
            && !TextUtils.isEmpty(commonEngineBean.getSmsData().body)) {
            todo.body = commonEngineBean.getSmsData().body;
            todo.htmlContent = EditableWebViewUtils.getHtmlData(
                Utils.getAppContext(), commonEngineBean.getSmsData().body, 1);
        }
        return todo;
    }

    @Override
    protected Event getEvent(NluResult commonEngineBean, String msgPrimaryKey) {
        Event event = new Event();
        // Unlike the events built by the other processors here, this title also appends non-empty
        // tips, which matches getTask's title.
        String title = commonEngineBean.getSign()
            + " " + commonEngineBean.getNoticeCategory();
        if (!title.contains(commonEngineBean.getName())) {
            title += " " + commonEngineBean.getName();
        }
        if (!TextUtils.isEmpty(commonEngineBean.getTips())) {
            title += " " + commonEngineBean.getTips();
        }
        event.title = title;
        event.startMillis = commonEngineBean.getDtStart();
        event.endMillis = commonEngineBean.getDtEnd();
        event.allDay = commonEngineBean.isAllDay();
        event.description = commonEngineBean.getSmsData() != null
            ? commonEngineBean.getSmsData().body : null;
        event.setMessage(msgPrimaryKey);
        return event;
    }

    @Override
    protected String getMessagePrimaryKey(NluResult commonEngineBean) {
        // Always returns the empty string, so no bean field is used as the message key.
        return "";
    }
}
