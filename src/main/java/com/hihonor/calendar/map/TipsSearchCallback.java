/*
 * Turns POI search results into suggestion list entries. Results are used only when their key
 * still matches the search box text, so replies to older queries are dropped. With results, the
 * view moves to mode 1, and each distinct non-empty title becomes a MapInfo. The MapInfo carries
 * the position, the title combined with its snippet, a history icon, and the key as the tag that
 * HighlightRunnable colours. With no results, the view moves to mode 3 over an emptied list.
 */
package com.hihonor.calendar.map;

import android.text.TextUtils;

import com.android.calendar.mapsdk.MapInfo;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.maplibapi.services.HnPoiItem;

import java.util.ArrayList;
import java.util.List;

import app.database.StringUtils2;

class TipsSearchCallback implements MapManager.PoiSearchCallback {
    final LocationActivity locationActivity;

    TipsSearchCallback(LocationActivity locationActivity) {
        this.locationActivity = locationActivity;
    }

    @Override
    public void onTipsSearched(String key, List<HnPoiItem> poiItems) {
        CalendarLog.logInfo("LocationActivityTag", "onTipsSearched:" + Thread.currentThread().getId());
        if (!TextUtils.isEmpty(key) && key.equals(LocationActivity.getSearchView(locationActivity).getQuery().toString())) {
            // Old suggestions are cleared before either branch, so an empty result leaves an empty
            // list.
            LocationActivity.getSuggestAdapter(locationActivity).getItems().clear();
            if (poiItems != null && poiItems.size() != 0) {
                // switchView is called only when the mode actually changes.
                if (LocationActivity.getArguments(locationActivity).mode != 1) {
                    LocationActivity.getArguments(locationActivity).mode = 1;
                    locationActivity.switchView();
                }

                // Holds the titles seen so far, used to skip duplicates; 10 is only the initial
                // capacity. Example: titles A, A, B give two entries. The second A is dropped even
                // if its snippet differs, because the check runs before the snippet is added.
                List<String> locationlist = new ArrayList<>(10);
                for (int i = 0, size = poiItems.size(); i < size; i++) {
                    String address = poiItems.get(i).getTitle();
                    if (!TextUtils.isEmpty(address)) {
                        if (!locationlist.contains(address)) {
                            locationlist.add(address);
                            MapInfo mapInfo = new MapInfo();
                            mapInfo.setLatitude(poiItems.get(i).getLatitude());
                            mapInfo.setLongitude(poiItems.get(i).getLongitude());
                            String snippet = poiItems.get(i).getSnippet();
                            if (!TextUtils.isEmpty(snippet)) {
                                // A non-empty snippet is combined with the title and ":" into the
                                // shown address; otherwise the title stands alone.
                                address = StringUtils2.concat(address, ":", snippet);
                            }
                            mapInfo.setFormattedAddress(address);
                            mapInfo.setImageResource(R.drawable.ic_location_history);
                            mapInfo.setTag(key);
                            LocationActivity.getSuggestAdapter(locationActivity).getItems().add(mapInfo);
                        }
                    }
                }
                LocationActivity.getSuggestAdapter(locationActivity).notifyDataSetChanged();
            } else {
                LocationActivity.getArguments(locationActivity).mode = 3;
                locationActivity.switchView();
                LocationActivity.getSuggestAdapter(locationActivity).notifyDataSetChanged();
            }
        }
    }
}
