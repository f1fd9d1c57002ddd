package com.hihonor.calendar.subscription.view;

import com.hihonor.calendar.R;

public class ViewUtils {
    // Maps a subscription service code to its card layout, 0 if unknown
    public static int getViewId(int serviceCode) {
        // Only codes 7 to 13, 15 to 17 and 21 have a card. Callers must check for 0 before inflating,
        // as 0 is never a valid resource id.
        switch (serviceCode) {
            case 7:
                return R.layout.sub_suggest_card_item;
            case 8:
                return R.layout.sub_card_almanac;
            case 9:
                return R.layout.sub_card_constellation;
            case 10:
                return R.layout.sub_card_solar_terms;
            case 11:
                return R.layout.sub_card_history_today;
            case 12:
                return R.layout.sub_card_limit_car;
            case 13:
                return R.layout.sub_card_festival;
            case 15:
                return R.layout.sub_card_course_schedule;
            case 16:
                return R.layout.sub_card_lottery;
            case 17:
                return R.layout.sub_card_sport;
            case 21:
                return R.layout.sub_card_weather;
            default:
                return 0;
        }
    }
}
