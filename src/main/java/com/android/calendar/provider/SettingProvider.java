/*
 * Tells a search caller whether a given settings item title may be searched under the current
 * locale. call accepts only the check-support method with a non-empty arg, and compares arg with
 * the localized title of the Chinese holiday work-schedule item. The data overrides return empty
 * values.
 */
package com.android.calendar.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.calendar.R;

public class SettingProvider extends ContentProvider {
    private static final String IS_SUPPORT = "IS_SUPPORT";
    private static final String METHOD_CHECK_SUPPORT = "checkResIsSupportToSearch";

    @Override
    public final Bundle call(String method, String arg, Bundle extras) {
        // An empty method or arg, or any other method, yields null rather than a bundle carrying
        // false.
        if (TextUtils.isEmpty(method) || TextUtils.isEmpty(arg) || !METHOD_CHECK_SUPPORT.equals(method)) {
            return null;
        }
        // getCountry gives the region code of the configuration's primary locale, such as "CN" or
        // "US", and an empty string when the locale has no region.
        String locale = getContext().getResources().getConfiguration().locale.getCountry();
        boolean isSupport = true;
        // Only this one title can be unsupported: with country "US" and arg equal to the title the
        // flag is false, while any other arg stays true whatever the region.
        if (arg.equals(getContext().getResources().getString(R.string.chinese_adjusted_work_schedule_for_holidays_item_title)) && !locale.equals("CN") && !locale.equals("cn")) {
            isSupport = false;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_SUPPORT, isSupport);
        return bundle;
    }

    @Override
    public final boolean onCreate() {
        return false;
    }

    @Override
    public final Cursor query(Uri uri, String[] strings, String s, String[] strings1, String s1) {
        return null;
    }

    @Override
    public final Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public final int delete(Uri uri, String s, String[] strings) {
        return 0;
    }

    @Override
    public final int update(Uri uri, ContentValues contentValues, String s, String[] strings) {
        return 0;
    }

    @Override
    public final String getType(Uri uri) {
        return null;
    }
}
