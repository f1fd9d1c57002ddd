/*
 * Exposes a content provider whose only working entry point is call. The query, insert, update,
 * delete and getType overrides return fixed empty results. A "receive_notify_calendar" call whose
 * bundle carries a "message_uri" string hands that URI to the shared MessageParserEngine for
 * parsing. Each path returns a new empty Bundle, so the caller never gets a parse result back.
 */
package com.hihonor.calendar.message.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.util.CommonUtils;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.message.MessageParserEngine;

/**
 * 解析短信信息提供器
 *
 */
public class ProviderForMms extends ContentProvider {

    private static final String TAG = "ProviderForMms";

    @Override
    public final boolean onCreate() {
        return false;
    }

    @Override
    public final int delete(Uri uri, String selection, String[] strings) {
        return 0;
    }

    @Override
    public final String getType(Uri uri) {
        return null;
    }

    @Override
    public final Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public final Cursor query(Uri uri, String[] strings, String s,
                              String[] strings2, String s2) {
        return null;
    }

    @Override
    public final int update(Uri uri, ContentValues contentValues, String s,
                            String[] strings) {
        return 0;
    }

    @Override
    public final Bundle call(String method, String arg, Bundle bundle) {
        // The superclass call runs first and its return value is discarded; every branch below
        // answers with its own new Bundle.
        super.call(method, arg, bundle);
        // Any other method name skips straight to the empty-Bundle return at the end.
        if ("receive_notify_calendar".equals(method)) {
            // Without a context there is no engine to reach, and without a bundle there is no
            // message URI, so the call stops before any parsing.
            if (getContext() == null || bundle == null) {
                CalendarLog.logErrorDetail(TAG, "notify context is null");
                return new Bundle();
            }
            // 获取消息使用的uri
            String messageUri = CommonUtils.getString(bundle, "message_uri");
            CalendarLog.logInfoDetail(TAG, "receive sms notify");
            if (TextUtils.isEmpty(messageUri)) {
                CalendarLog.logInfoDetail(TAG, "receive msgUri is null");
                return new Bundle();
            }
            // The engine is initialised before parseSmsFromUri on every notification, and the two
            // steps run in that order within this call.
            MessageParserEngine.getInstance(getContext()).initEngine();
            MessageParserEngine.getInstance(getContext())
                    .parseSmsFromUri(Uri.parse(messageUri));
        }
        return new Bundle();
    }
}
