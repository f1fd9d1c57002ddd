/*
 * Registers and removes an SMS awareness fence through AwarenessClient; a subclass supplies the
 * fence key, broadcast action and intent list. mContext and spKey must be set before registerFence
 * runs. registerFence is gated by the boolean preference under spKey, which defaults to on. It
 * counts each attempt and attaches addWorkingEventListener. A result code of -1 there triggers a
 * removal, and the removal listener calls registerFence again only for code 10000 while
 * mRegisterCount is below REGISTER_MAX_COUNT. getSmsByStartTime and SmsData are static helpers
 * that read one inbox message by its exact date.
 */
package com.hihonor.calendar.message.base;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;

import com.android.calendar.util.HnUtils;
import com.hihonor.awareness.client.serviceInterface.AwarenessFence;
import com.hihonor.awareness.client.serviceInterface.AwarenessRequest;
import com.hihonor.awareness.client.serviceInterface.WorkingEvent;
import com.hihonor.awareness.client.serviceInterface.WorkingEventListener;
import com.hihonor.awareness.client.AwarenessClient;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarPrefs;
import com.hihonor.calendar.message.MessageReceiver;
import com.hihonor.calendar.PrivacyUtil;

import app.sms.SmsInboxReader;

import java.util.ArrayList;

/**
 * 消息类订阅
 */
public abstract class BaseSubHelper {
    /**
     * 默认短信订阅注册最大次数
     */
    public static final int REGISTER_MAX_COUNT = 3;

    /**
     * 合并短信中的最小条数
     */
    public static final int MESSAGE_SPLICER_MIN_NUM = 2;

    /**
     * 默认Long值
     */
    public static final long DEFAULT_LONG = 0L;

    /**
     * 短信开关。
     */
    public String spKey;

    /***
     * LOG TAG
     */
    public String logTag = "BaseSubHelper";

    /**
     * 上下文
     */
    public Context mContext;

    /**
     * 已重试次数
     */
    public int mRegisterCount = 0;

    /**
     * 获取短信订阅围栏名称
     */
    public abstract String getFenceKey();
    /**
     * 监听的广播
     */
    public abstract String getFenceAction();
    /**
     * 消息订阅的Intent集合
     */
    public abstract ArrayList<String> getIntentList();

    public final WorkingEventListener removeWorkingEventListener = new WorkingEventListener.WorkingEventListenerStub() {
        @Override
        public void onResult(WorkingEvent event) {
            CalendarLog.logInfo(logTag, "rmvWorkingEvent: key = " + event.getKey() + ", result = " + event.getCode());
            // This class only increments mRegisterCount. Once it reaches 3, a failed add is still
            // followed by a removal but no new registration.
            if (event.getCode() == 10000 && mRegisterCount < REGISTER_MAX_COUNT) {
                registerFence();
            }
        }
    };

    /**
     * Removes the fence under getFenceKey first and relies on removeWorkingEventListener to
     * register again, so a retry is always remove, then add.
     */
    private void reTryRegisterFence() {
        CalendarLog.logInfo(logTag, "remove fence.");
        AwarenessRequest removeFenceRequest = AwarenessRequest.b_2.f(getFenceKey()).e(mContext);
        removeFenceRequest.setWorkingEventListener(removeWorkingEventListener);
        AwarenessClient.getInstance(mContext).dispatchRequest(removeFenceRequest);
    }

    /**
     * 监听围栏
     */
    public final WorkingEventListener addWorkingEventListener = new WorkingEventListener.WorkingEventListenerStub() {
        @Override
        public void onResult(WorkingEvent event) {
            CalendarLog.logInfo(logTag, "addWorkingEvent: key = " + event.getKey() + ", result = " + event.getCode());
            if (event.getCode() == -1) {
                reTryRegisterFence();
            }
        }
    };

    /**
     * 注册短信打标
     */
    public void registerFence() {
        // A disabled switch returns before the attempt is counted, so it does not use up retries.
        if (!CalendarPrefs.getBooleanPreference(mContext, spKey, true)) {
            CalendarLog.logWarn(logTag, "fence switch is close.");
            return;
        }
        CalendarLog.logInfo(logTag, "register fence.");
        // Counted before the request is sent, so every dispatched registration, the first
        // included, counts toward REGISTER_MAX_COUNT.
        mRegisterCount++;
        Bundle args = new Bundle();
        args.putStringArrayList("issue", getIntentList());
        args.putString("action",getFenceAction());
        args.putBoolean("history_enable", false);
        args.putInt("sms_analyze_type", 1100);

        AwarenessFence fence = AwarenessFence.build(getFenceKey(), "SmsNotifyCommonFence",
                args, null, null);
        AwarenessRequest dispatchRequest;
        // On V and later, the fence names the receiver class and a fixed action string. Earlier
        // releases get a broadcast PendingIntent to MessageReceiver with request code 1.
        // FLAG_UPDATE_CURRENT reuses a matching existing intent and replaces its extras, and
        // FLAG_MUTABLE lets the sender fill in extras.
        if (HnUtils.isAtLeastV()) {
            dispatchRequest = AwarenessRequest.b_2
                    .c(fence,
                            MessageReceiver.class.getName(),
                            "com.hihonor.calendar.action.MESSAGE_TRIGGERED_AWARENESS").e(mContext);
        } else {
            dispatchRequest = AwarenessRequest.b_2.d(fence,
                    PendingIntent.getBroadcast(mContext, 1, new Intent(mContext,
                                    MessageReceiver.class),
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE)).e(mContext);
        }
        dispatchRequest.setWorkingEventListener(addWorkingEventListener);
        AwarenessClient.getInstance(mContext).dispatchRequest(dispatchRequest);
    }

    /**
     * 注销短信打标
     */
    public void unRegisterFence() {
        // The removal result is only logged, and mRegisterCount is left unchanged.
        CalendarLog.logInfo(logTag, "remove fence when unregister fence.");
        AwarenessRequest removeFenceRequest = AwarenessRequest.b_2
                .f(getFenceKey()).e(mContext);
        removeFenceRequest.setWorkingEventListener(new WorkingEventListener.WorkingEventListenerStub() {
            @Override
            public void onResult(WorkingEvent event) {
                CalendarLog.logInfo(logTag, "unregister result: key = " + event.getKey() + ", result = " + event.getCode());
            }
        });
        AwarenessClient.getInstance(mContext).dispatchRequest(removeFenceRequest);
    }

    public static SmsData getSmsByStartTime(Context context, String logTag, long smsStartTime) {
        CalendarLog.logInfo(logTag, "read sms: startTime = " + smsStartTime);
        // Without privacy consent, an empty SmsData is returned rather than null.
        if (!PrivacyUtil.isUserAgreed()) {
            // 隐私未同意
            return new SmsData();
        }
        String [] selectionArgs = { smsStartTime + "" };
        SmsData sms = null;
        String columnId = "_id";
        String columnDate = "date";

        try (Cursor cur = context.getContentResolver().query(SmsInboxReader.INBOX_URI,
                SmsInboxReader.SMS_COLUMNS, columnDate + " = ?", selectionArgs, columnId + " asc")) {
            // A null cursor or zero rows returns null. The cursor is closed by try-with-resources
            // on every path.
            if (null == cur) {
                // Null Cursor, return null
                CalendarLog.logError(logTag, "read sms: cur is null");
                return null;
            }
            if (cur.getCount() == 0) {
                CalendarLog.logError(logTag, "read sms: have not sms");
                return null;
            }
            // Rows match the date exactly and come in ascending _id order, each overwriting the
            // previous one. With ids 5 and 8 at the same date, the row with id 8 is returned.
            while (cur.moveToNext()) {
                // Here we just get more detail the last piece of sms item.
                sms = new SmsData();
                sms.id = cur.getLong(cur.getColumnIndexOrThrow("_id"));
                sms.address = cur.getString(cur.getColumnIndexOrThrow("address"));
                sms.body = cur.getString(cur.getColumnIndexOrThrow("body"));
                sms.date = cur.getLong(cur.getColumnIndexOrThrow("date"));
                sms.serviceCenter = cur.getString(cur.getColumnIndexOrThrow("service_center"));
                sms.subId = cur.getString(cur.getColumnIndexOrThrow("sub_id"));
            }
        } catch (SQLiteException | IllegalArgumentException | SecurityException e) {
            // The exception is only logged. The method then returns whatever row was read before
            // it, possibly null.
            CalendarLog.logError(logTag, "read sms have a exception.");
        }
        return sms;
    }

    /**
     * Plain holder for one SMS row. Fields start at 0 or empty strings, which is what callers get
     * when privacy consent is missing.
     */
    public static class SmsData {
        public long id = DEFAULT_LONG;
        public String address = "";
        public String body = "";
        public long date = DEFAULT_LONG;
        public String serviceCenter = "";
        public String subId = "";
    }

}
