/*
 * Static helpers and constants for screen reminders. isKeyguardLocked reports whether the keyguard
 * is locked, and returns false for a null context or when the keyguard service is not a
 * KeyguardManager. NotiIntent groups string keys.
 */
package com.hihonor.calendar.task.alert.screenreminder;

import android.app.KeyguardManager;
import android.content.Context;
import android.util.Log;

public class LockUtils {
    private static final String TAG = LockUtils.class.getSimpleName();

    /**
     * One hour in milliseconds: 60 * 60 * 1000 = 3,600,000.
     */
    public static final long AN_HOUR = 60 * 60 * 1000;
    public static final int MSG_LOCK_SUCESS = 2;

    public static class NotiIntent {
        public static final String CONTENT = "content";
        public static final String BODY = "body";
        public static final String TYPE = "type";
        public static final String NOTIFY_ID = "notificationId";
        public static final String TASK_UUID = "task_uuid";
        public static final String ALERT_UUID = "alertUUID";
    }

    private LockUtils(){
        //Forbid instantiation
    }

    public static boolean isKeyguardLocked(Context context){
        if(context == null){
            Log.e(TAG, "isKeyguardLocked: context is null");
            return false;
        }

        Object object = context.getSystemService(Context.KEYGUARD_SERVICE);
        // The instanceof test is also false when getSystemService returns null, so that case falls
        // through to false.
        if(object instanceof KeyguardManager){
            KeyguardManager km = ((KeyguardManager) object);
            return km.isKeyguardLocked();
        }
        return false;
    }

}
