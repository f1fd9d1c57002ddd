/*
 * Fetches a push token synchronously by calling a fixed content provider URI, where the string
 * "pushtoken" is both the call method name and the key of the result. The token and the caller's
 * event id are then passed to the listener.
 */
package com.hihonor.calendar.push;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.hihonor.calendar.common.utils.Log;

/**
 * token client
 *
 */
public class PushTokenGetter {
    private static final String METHOD_CALENDAR_PUSH_TOKEN = "pushtoken";
    private static final String URI_SYSTEMMANAGER_EXTRA_PROVIDER = "content://com.hihonor.calendar.push";
    private static final String TAG = "PushTokenGetter";

    /**
     * The constructor is private, so the class is used only through its static method.
     */
    private PushTokenGetter() {}

    /**
     * get push token
     *
     * @param context context
     * @param listener listener
     * @param eventId event id
     */
    public static void requestPushToken(Context context, OnPushTokenListener listener, String eventId) {
        if (context == null) {
            return;
        }
        try {
            Bundle res =
                    context.getContentResolver().call(Uri.parse(URI_SYSTEMMANAGER_EXTRA_PROVIDER),
                            METHOD_CALENDAR_PUSH_TOKEN, null, null);
            // When the provider returns no bundle, the listener is not called.
            if (res != null) {
                String token = res.getString(METHOD_CALENDAR_PUSH_TOKEN);
                // Logs only whether the token is null, never the token itself.
                Log.i(TAG, "pushToken is " + (token == null));
                listener.getPushTokenSuccess(token, eventId);
            }
        } catch (Exception e) {
            // Any exception is logged and swallowed, and the listener is not called.
            Log.e(TAG, "getRecessFromCalendar occured Exception");
        } finally {
            Log.e(TAG, "finally");
        }
    }
}
