/*
 * Static helpers for VIP attendees that read the VIP tag from a cursor row and store up to five
 * recommended emails in the app's shared preferences.
 */
package com.hihonor.calendar.vip;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.MatrixCursor;
import android.text.TextUtils;

import com.android.calendar.AppContext;
import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.common.utils.CalendarLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;

public final class VipUtils {

    public static int getVipTagFromCursor(MatrixCursor cursor) {
        // Returns 0 when the cursor has no vip_tag column or the device does not support attendee
        // queries, and only otherwise reads the column's int value.
        int vipTagColumn = cursor.getColumnIndex("vip_tag");
        if (vipTagColumn == -1) {
            return 0;
        }
        int vipTag = 0;
        Context context = AppContext.getAppContext();
        if (HnUtils.isSupportAttendeeQuery(context)) {
            vipTag = cursor.getInt(vipTagColumn);
        }
        return vipTag;
    }

    public static void saveRecommendedEmails(Context context, ArrayList<VipAttendeeItem> items) {
        if (context == null) {
            CalendarLog.logErrorDetail("VipUtils", "saveDataToSp context is null");
            return;
        }
        ArrayList<String> emails = new ArrayList<>();
        // Keeps at most the first five items: eight items store the emails at indexes 0 to 4, and
        // three items store all three.
        for (int i = 0; i < Math.min(items.size(), 5); ++i) {
            emails.add(items.get(i).getEmail());
        }
        String[] emailArray = emails.toArray(new String[emails.size()]);
        if (!TextUtils.isEmpty("vip_recommend_data")) {
            SharedPreferences prefs = context.getSharedPreferences("com.android.calendar_preferences",
                    Context.MODE_PRIVATE);
            // The LinkedHashSet drops repeated emails and keeps list order; apply() writes in the
            // background and replaces any set stored earlier under that key.
            LinkedHashSet<String> emailSet = new LinkedHashSet<>();
            Collections.addAll(emailSet, emailArray);
            prefs.edit().putStringSet("vip_recommend_data", emailSet).apply();
        }
    }
}
