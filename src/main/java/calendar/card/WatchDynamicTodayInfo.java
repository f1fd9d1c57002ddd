/*
 * Collects watch card items and turns them into JSON. The tomorrow constructor adds at most one
 * item, the today constructor at most two, and toString serializes the whole object with Gson. An
 * exception while building items is logged, and the list keeps whatever was added before it.
 */
package calendar.card;

import android.content.Context;
import android.content.res.Resources;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.desktopcard.model.DayCardInfo;
import com.hihonor.calendar.desktopcard.model.DefaultWidgetData;
import com.hihonor.calendar.desktopcard.model.TodayCardRowModel;

import java.util.ArrayList;

public final class WatchDynamicTodayInfo {
    /**
     * Gson serializes this list as the object's only field. It starts non-null, so a result with
     * no items serializes as an empty array.
     */
    private ArrayList<EventDynamicDataInfo> items = new ArrayList<>();

    public WatchDynamicTodayInfo() {
    }

    public WatchDynamicTodayInfo(Context context, DayCardInfo cardInfo) {
        Resources resources = context.getResources();
        resources.getString(R.string.app_label);
        try {
            // Only an event entry produces an item here; when tomorrow has just a to-do, the list
            // stays empty.
            if (cardInfo.getTomorrowEventInfoEntry() != null) {
                items.add(new EventDynamicDataInfo(context, cardInfo));
            }

        } catch (Exception e) {
            CalendarLog.logError("WatchDynamicTodayInfo", "WatchSynergyDataInfo tomorrow E:" + e.getMessage());
        }

    }

    @Override
    public String toString() {
        Gson gson = new GsonBuilder().create();
        return gson.toJson(this, WatchDynamicTodayInfo.class);
    }

    public WatchDynamicTodayInfo(Context context, DefaultWidgetData todayCardData) {
        TodayCardRowModel todayCard = todayCardData.getAppWidgetModel();
        Resources resources = context.getResources();
        resources.getString(R.string.app_label);
        try {
            int count = todayCard.eventModels.size() + todayCard.taskEvents.size();

            // Caps the items at two: 5 entries give 2 and 1 entry gives 1. visibleRows is read by
            // position, so a shorter list throws inside the try and is logged below.
            int listSize = Math.min(2, count);
            for (int i = 0; i < listSize; i++) {
                TodayCardRowModel.RowItem rowItems = (TodayCardRowModel.RowItem) todayCard.visibleRows.get(i);
                items.add(new EventDynamicDataInfo(context, rowItems, todayCard));
            }
        } catch (Exception e) {
            CalendarLog.logError("WatchDynamicTodayInfo", "WatchSynergyDataInfo today E:" + e.getMessage());
        }
    }
}
