/*
 * Builds the watch card payload for the today or tomorrow calendar card and turns it into JSON.
 * Each constructor sets the card header fields first, then builds EventDynamicDataInfo rows from
 * the source model. toString uses Gson, so the field names here and in EventDynamicDataInfo are
 * the JSON keys.
 */
package com.android.calendar.wear;

import android.content.Context;

import com.android.calendar.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.desktopcard.model.TodayCardModel;
import com.hihonor.calendar.desktopcard.model.TodayCardRowModel;
import com.hihonor.calendar.desktopcard.model.TomorrowCardEntry;

import java.util.ArrayList;

public class WatchSynergyDataInfo {
    private String card_business_id = "";

    private String card_business = "";

    /**
     * The value is 0 for the today card and 1 for the tomorrow card.
     */
    private int card_type = 0;

    private long end_time = 0L;

    private String card_encoding = "";

    private String card_name = "";

    /**
     * The today constructor adds at most two rows, and the tomorrow constructor adds at most one.
     */
    private ArrayList<EventDynamicDataInfo> items = new ArrayList<EventDynamicDataInfo>();

    private static final String VALUE_BUSINESS_TYPE_DEFAULT = "calendar";

    private static final String TAG = "WatchDynamicTodayInfo";

    public WatchSynergyDataInfo() {
    }

    /**
     * 构造方法，调用此方法构建所需变量
     */
    public WatchSynergyDataInfo(Context context, TodayCardModel todayCardModel,
                                String cardBusinessId, long cardEndTime) {
        TodayCardRowModel todayCardRowModel = todayCardModel.getAppWidgetModel();
        String title = context.getResources().getString(R.string.app_label);
        // Exceptions inside the try are only logged. Header fields set before a failure keep their
        // values, and items may hold fewer rows. The calls made before the try are not covered.
        try {
            this.card_business_id = cardBusinessId;
            this.card_business = VALUE_BUSINESS_TYPE_DEFAULT;
            this.card_type = 0;
            this.end_time = cardEndTime;
            this.card_encoding = "";
            this.card_name = title;

            int count = todayCardRowModel.eventModels.size() + todayCardRowModel.taskEvents.size();
            // The first min(2, count) visible rows become items: 1 event and 0 to-dos give one
            // item, and 4 in total give two.
            for (int i = 0; i < Math.min(2, count); i++) {
                TodayCardRowModel.RowItem rowInfo = todayCardRowModel.visibleRows.get(i);
                EventDynamicDataInfo eventDynamicDataInfo = new EventDynamicDataInfo(context, rowInfo,
                        todayCardRowModel);
                items.add(eventDynamicDataInfo);
            }
        } catch (Exception e) {
            Log.e(TAG, "WatchSynergyDataInfo today E:" + e.getMessage());
        }
    }

    /**
     * 构造方法，调用此方法构建所需变量
     */
    public WatchSynergyDataInfo(Context context, TomorrowCardEntry tomorrowCardEntry,
                                String cardBusinessId, long cardEndTime) {
        String title = context.getResources().getString(R.string.app_label);
        try {
            this.card_business_id = cardBusinessId;
            this.card_business = VALUE_BUSINESS_TYPE_DEFAULT;
            this.card_type = 1;
            this.end_time = cardEndTime;
            this.card_encoding = "";
            this.card_name = title;

            // Only an event entry produces an item; an entry holding just a to-do, or nothing,
            // leaves items empty.
            if (tomorrowCardEntry.getTomorrowEventInfoEntry() != null) {
                EventDynamicDataInfo eventDynamicDataInfo = new EventDynamicDataInfo(context, tomorrowCardEntry);
                items.add(eventDynamicDataInfo);
            }
        } catch (Exception e) {
            Log.e(TAG, "WatchSynergyDataInfo tomorrow E:" + e.getMessage());
        }
    }


    @Override
    public String toString() {
        // Gson skips the static constants, so only the instance fields, including the nested
        // items, appear in the output.
        Gson gson = new GsonBuilder().create();
        return gson.toJson(this, WatchSynergyDataInfo.class);
    }
}
