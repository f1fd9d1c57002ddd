/*
 * Holds a ringtone's title and content URI and turns stored ringtone titles into display text. A
 * title made of several ';'-separated parts is read as localized variants picked by system
 * language, while a single-part title is sent to the theme ringtone provider, when it is
 * installed, for its display title. The cursor constructor builds the URI from the row's id and
 * base URI and runs the title through the same lookup.
 */
package com.hihonor.calendar.clock.ring;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

import app.util.CommonUtils;

/**
 * 铃声信息
 *
 */
public final class RingInfo {

    public String ringId;

    public String title;

    public Uri uri;

    public RingInfo() {
    }

    /**
     * 获取铃声显示标题：多语言标题按系统语言选取，否则通过主题铃声插件查询
     */
    public static String getRingTitle(Context context, String str) {
        // A null context or null title is returned unchanged.
        if (context != null && str != null) {
            String[] split = str.split(";");
            int length = split.length;
            boolean isThemePluginInstalled = false;
            // split drops trailing empty strings, so "X;" also counts as one part and goes to the
            // provider lookup.
            if (length == 1) {
                try {
                    boolean installed;
                    if (context.getPackageManager().resolveContentProvider("com.android.settings.thememanager.ringtone.RingtoneProvider", 0) != null) {
                        installed = true;
                    } else {
                        installed = false;
                    }
                    Log.i("RingInfo", "checkThemePluginInstall = " + installed);
                    isThemePluginInstalled = installed;
                } catch (Exception e) {
                    Log.e("RingInfo", "checkThemePluginInstall causeException");
                }
                if (isThemePluginInstalled) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", str);
                    bundle.putInt("is_alarm", 1);
                    Bundle call;
                    try {
                        // Any exception from the provider call returns the original title; a null
                        // bundle or an empty title inside it keeps the original as well.
                        call = context.getContentResolver().call(Uri.parse("content://com.android.settings.thememanager.ringtone.RingtoneProvider"), "get_ringtone_title", "", bundle);
                    } catch (IllegalArgumentException e2) {
                        Log.w("RingInfo", "getRingtoneIdByTitle: IllegalArgumentException." + e2);
                        return str;
                    } catch (Exception e3) {
                        Log.w("RingInfo", "getRingtoneIdByTitle: Exception.");
                        return str;
                    }
                    if (call == null) {
                        Log.w("RingInfo", "getRingtoneIdByTitle: result is null");
                    } else {
                        String string = CommonUtils.getString(call, "title");
                        Log.i("RingInfo", "getRingtoneIdByTitle, resultTitle = " + string);
                        if (string != null && !TextUtils.isEmpty(string)) {
                            str = string;
                        } else {
                            Log.w("RingInfo", "resultTitle is null or empty.");
                        }
                    }
                }
                return str;
            }
            String language = Locale.getDefault().getLanguage();
            Log.i("RingInfo", "the current Locale is: " + language);
            // Chinese, Uyghur and Tibetan locales take the first part and every other language the
            // second, so "X;Y" shows X under zh and Y under en; parts after the second are
            // ignored.
            return !"zh".equals(language) && !"ug".equals(language) && !"bo".equals(language) ? split[1] : split[0];
        }
        return str;
    }

    public RingInfo(Context context, Cursor c) {
        try {
            String str = c.getString(c.getColumnIndex("title"));
            Log.i("RingInfo", "ringTitle:" + str);
            this.title = getRingTitle(context, str);
            // Column 0 is read as the row id and column 2 as the base URI string, joined by
            // withAppendedId.
            this.uri = ContentUris.withAppendedId(Uri.parse(c.getString(2)), c.getLong(0));
            c.getString(c.getColumnIndex("_display_name"));
        } catch (IllegalArgumentException e) {
            Log.e("RingInfo", "RingInfo IllegalArgumentException");
        }
    }
}
