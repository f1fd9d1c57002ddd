/*
 * Shows toasts through one shared Toast and suppresses a repeat of the same message within a
 * second. Both showToast overloads reuse the Toast and timestamp fields, while the int and String
 * variants each remember their own last message. getMagicContext wraps a context in the Magic
 * theme when the resources define it.
 */
package com.hihonor.calendar.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import com.hihonor.calendar.common.Utils;

/**
 * ToastUtils
 *
 */
public class ToastUtils {
    /**
     * Time of the previous call, updated even when the toast is suppressed.
     */
    private static long oneTime;

    private static long twoTime;

    /**
     * MAX_TOAST_TIME，两度MAX_TOAST_TIME内的相同消息不再弹，unit is ms
     */
    private static final int MAX_TOAST_TIME = 1_000;

    private static int oldMsg;

    private static String oldMsgString;

    /**
     * Created on the first call with the application context and afterwards only given new text,
     * so a newer message replaces the text of the one on screen.
     */
    private static Toast toast;

    /**
     * showToast
     *
     * @param msg 需要显示的toast内容
     */
    public static void showToast(int msg) {
        Context context = Utils.getAppContext();
        if (context == null) {
            return;
        }
        if (toast == null) {
            toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            toast.show();
            oneTime = System.currentTimeMillis();
            oldMsg = msg;
        } else {
            twoTime = System.currentTimeMillis();
            toast.setText(msg);
            if (msg == oldMsg) {
                // The gap is measured from the previous call, not the previous display. The same
                // message at 0, 600 and 1200 ms shows only at 0, since each gap is 600 ms; a
                // further call at 2300 ms would show.
                if (twoTime - oneTime > MAX_TOAST_TIME) {
                    toast.show();
                }
            } else {
                oldMsg = msg;
                toast.show();
            }
            oneTime = twoTime;
        }
    }

    /**
     * show Toast
     *
     * @param msg msg which need to show
     */
    public static void showToast(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        Context context = Utils.getAppContext();
        if (context == null) {
            return;
        }

        if (toast == null) {
            toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            toast.show();
            oneTime = System.currentTimeMillis();
            oldMsgString = msg;
        } else {
            twoTime = System.currentTimeMillis();
            // The text is replaced before the repeat check, so even a suppressed call updates the
            // toast's text.
            toast.setText(msg);
            if (TextUtils.equals(msg, oldMsgString)) {
                if (twoTime - oneTime > MAX_TOAST_TIME) {
                    toast.show();
                }
            } else {
                oldMsgString = msg;
                toast.show();
            }
            oneTime = twoTime;
        }
    }

    /**
     * Toast获取Context
     *
     * @param original 源Context
     * @return Context对象
     */
    public static Context getMagicContext(Context original) {
        if (original == null) {
            return null;
        }
        Context magic = null;
        Resources res = original.getResources();
        // 资源为空时直接返回源Context
        if (res != null) {
            // The style is looked up by its full resource name; 0 means it is not defined, and the
            // original context is returned.
            int theme = res.getIdentifier("androidhnext:style/Theme.Magic", null, null);

            if (theme > 0) {
                magic = new ContextThemeWrapper(original, theme);
            }
        } else {
            return original;
        }
        return (magic != null) ? magic : original;
    }
}
