/*
 * Handles smart-card SMS that no dedicated processor covers. The fence number is derived from the
 * card type on each call, and a meeting card signed with the platform's own brand is reported and
 * dropped. When the card has no data entries, a result is built from the card base by
 * parseByTedSmartCard. Otherwise ProcessorUtils.parseByTd builds it, and every card entry is
 * scanned for cancellation, tips or times. processData gets that result, getEvent and getTask
 * title it with business name and tips, and the primary key is always empty.
 */
package com.hihonor.calendar.message.teddy;

import android.text.TextUtils;

import com.android.calendar.CalendarUtils;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.editevent.HtmlEditorUtils;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.message.base.BaseProcessor;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import app.bill.TicketData;
import app.sms.ProcessorUtils;
import analytics.sms.SmsEntity;

import java.util.ArrayList;
import java.util.Map;

public final class OthersMessageProcessor extends BaseProcessor {
    private static final String TAG = "OthersProcessor";

    private static volatile OthersMessageProcessor instance = null;

    /**
     * fenceNo is not set here; analyzeMessageText overwrites it for each message.
     */
    private OthersMessageProcessor() {
        logTag = TAG;
        msgTag = "others";
    }

    public static OthersMessageProcessor getInstance() {
        if (instance == null) {
            synchronized (OthersMessageProcessor.class) {
                if (instance == null) {
                    instance = new OthersMessageProcessor();
                }
            }
        }
        return instance;
    }

    @Override
    public final void analyzeMessageText(SmsEntity sms, Map<String, String> basicData, NluResult result) {
        CalendarReporter.reportMessageFenceResult("10");
        TicketData cardbase = sms.cardBase;
        // sms.cardBase must be non-null and its formatted type at least two characters long, or
        // this line throws. Example: type "0C1234" gives "0CFFFFFF". The value lives in the shared
        // instance's field, so parseByTedSmartCard's failure report reads the value from this
        // call.
        fenceNo = cardbase.getFormattedType().substring(0, 2) + "FFFFFF";
        // Meeting-type cards whose sign contains either brand word are reported with code 16 and
        // skipped; processData is not called.
        if (fenceNo.startsWith("0C") && !TextUtils.isEmpty(cardbase.getSign())
                && (cardbase.getSign().contains("荣耀") || cardbase.getSign().contains("honor"))) {
            CalendarLog.logWarn(TAG, "hit honor's meeting");
            CalendarReporter.reportMessageParseFail(16, fenceNo, cardbase.getSign());
            return;
        }
        boolean msgHasCancel = false;

        if (cardbase.getData() == null || cardbase.getData().isEmpty()) {
            CalendarLog.logInfo(TAG, "enter parse by TD");
            // The result passed in is discarded and replaced, which may be null if the card base
            // cannot be parsed.
            result = parseByTedSmartCard(sms);
        } else {
            result = ProcessorUtils.parseByTd(TAG, sms, cardbase.getFormattedType());
            Map<String, String> ticketData = sms.cardBase.getAllData();
            for (Map.Entry<String, String> entry : ticketData.entrySet()) {
                String teddyKey = entry.getKey();
                String teddyValue = ticketData.get(teddyKey);
                // The cancel check comes first, so a tips value containing a cancel phrase sets
                // the flag and is not stored as tips.
                if (!TextUtils.isEmpty(teddyValue) && (teddyValue.contains("已取消")
                        || teddyValue.contains("已经取消"))) {
                    CalendarLog.logWarn(TAG, "state is cancel.");
                    msgHasCancel = true;
                } else if (TextUtils.equals("提示", teddyKey) && result != null) {
                    result.setTips(teddyValue);
                } else {
                    ProcessorUtils.fillStartTimeFromCard(result, sms, teddyKey, teddyValue);
                }
            }
        }
        // Runs for both branches, even when the result is null.
        processData(result, msgHasCancel, sms);
    }

    // Builds a result from the card base alone when the card carries no data entries.
    private NluResult parseByTedSmartCard(SmsEntity sms) {
        // Created before the null check, so on the failure paths below it is simply dropped.
        NluResult result = new NluResult();
        TicketData cardBase = sms.cardBase;
        if (cardBase == null) {
            CalendarLog.logError(TAG, "card base is null");
            CalendarReporter.reportMessageParseFail(1, "ted", "");
            return null;
        }
        result.setSmsData(sms);
        // The notice number and notice name are both the formatted type.
        String noticeNo = cardBase.getFormattedType();
        CalendarLog.logInfoDetail(TAG, "type: " + cardBase.getFormattedType() + ", noticeNo:"
                + noticeNo);
        // An empty type fails with code 10 and null, using the fenceNo from the current
        // analyzeMessageText call.
        if (!TextUtils.isEmpty(noticeNo)) {
            TicketData tdCardBase = sms.cardBase;
            // tdCardBase is the same non-null cardBase, so the null branch is never taken here.
            result.setNoticeCategory(tdCardBase != null ? tdCardBase.getTitleString() : null);
            ProcessorUtils.fillTitleFromSign(result, cardBase.getSign());
            result.setNoticeNo(noticeNo);
            result.setNoticeName(cardBase.getFormattedType());
            // The whole SMS body is offered to the time helper under the label "message".
            ProcessorUtils.fillStartTimeFromCard(result, sms, "message", sms.body);
        } else {
            CalendarReporter.reportMessageParseFail(10, fenceNo, "");
            CalendarLog.logError(TAG, "noticeNo is null");
            return null;
        }
        // Falls back to a default remark if nothing set one.
        if (TextUtils.isEmpty(result.getRemark())) {
            result.setRemark("【预约】");
        }
        return result;
    }

    @Override
    protected final ArrayList<Integer> getReminders(boolean isReadMessage) {
        return null;
    }

    @Override
    protected final Event getEvent(NluResult nluResult, String strMessage) {
        Event event = new Event();
        String title = nluResult.getNoticeName() + " " + nluResult.getNoticeCategory();
        // Business name, then tips, are appended like in getTask, each only when the check passes.
        if (!title.contains(nluResult.getBusinessName())) {
            title = androidx.constraintlayout.motion.widget.h_2.e(title, " ")
                    .append(nluResult.getBusinessName()).toString();
        }
        if (!TextUtils.isEmpty(nluResult.getTips())) {
            title = androidx.constraintlayout.motion.widget.h_2.e(title, " ")
                    .append(nluResult.getTips()).toString();
        }
        event.title = title;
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
        // Same title rule as getEvent; the start time becomes the due date.
        task.title = nluResult.getNoticeName() + " " + nluResult.getNoticeCategory();
        if (!task.title.contains(nluResult.getBusinessName())) {
            task.title = task.title + " " + nluResult.getBusinessName();
        }
        if (!TextUtils.isEmpty(nluResult.getTips())) {
            task.title = task.title + " " + nluResult.getTips();
        }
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
    protected final String getMessagePrimaryKey(NluResult nluResult) {
        // Always empty, whatever the result holds.
        return "";
    }
}
