/*
 * Saves the tomorrow card's data as JSON and deletes the card with code 1. It also hands the
 * show-or-dismiss decision to a background executor through TomorrowCardUpdateTask.
 */
package calendar.departure;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.hihonor.calendar.common.utils.BackgroundExecutor;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.desktopcard.DesktopCardManager;
import com.hihonor.calendar.desktopcard.model.DayCardInfo;

/**
 * TomorrowCardHelper
 */
public final class TomorrowCardHelper {
    public static void saveCardData(Context context, DayCardInfo data) {
        if (context == null) {
            return;
        }
        // Mode 0 is MODE_PRIVATE; TomorrowCardUpdateTask reads its stored time bounds from this
        // same "current_show_work" file.
        SharedPreferences preference = context.getSharedPreferences("current_show_work", 0);
        SharedPreferences.Editor edit = preference.edit();
        edit.putString("tomorrow_card_json_data", new Gson().toJson(data));
        // apply writes to disk asynchronously and reports no failure to the caller.
        edit.apply();
    }

    /**
     * @param displayMode display mode, non-zero is passed on as true
     * @param needCompareSp whether stored data is compared
     */
    public final void scheduleCardUpdate(int displayMode, Context context, boolean needCompareSp) {
        // Returns at once; the preference reads and the card task run on the executor's thread,
        // not the caller's.
        BackgroundExecutor.getInstance().execute(new TomorrowCardUpdateTask(this, context, needCompareSp, displayMode));
    }

    /**
     * Removes the tomorrow card.
     *
     * @param context Context
     */
    public void dismissCard(Context context) {
        if (context == null) {
            CalendarLog.logDebug("TomorrowCardHelper", "dismissCard context is null");
            return;
        }
        DesktopCardManager.getInstance(context).deleteCard2(1, null);
    }
}
