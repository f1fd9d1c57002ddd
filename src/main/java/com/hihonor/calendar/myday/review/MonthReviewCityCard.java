/*
 * Builds the city card for the month review. It picks a description from how many cities the list
 * holds, reports that description, and joins the filtered city names into the card's first field.
 * The card is built once, in the constructor, and read through getCard. If any step throws, the
 * error is logged and getCard returns null.
 */
package com.hihonor.calendar.myday.review;

import android.content.Context;

import com.android.calendar.util.HnUtils;
import com.android.calendar.month.EventIdFilterPredicate;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public final class MonthReviewCityCard {
    private MonthReviewActivity activity;
    private List<City> cities;
    private CardItemWithFooter card;

    public MonthReviewCityCard(MonthReviewActivity context, List<City> cities) {
        this.cities = cities;
        this.activity = context;
        try {
            if (context == null) {
                CalendarLog.logError("MonthReviewCityCard", "error context.");
            }

            String cityDesc;
            // A null or empty list counts as zero cities, which falls through to the single-city
            // description.
            int count = cities==null || cities.isEmpty()?0:cities.size();
            // Bands are 7 or more cities, 4 to 6, 2 to 3, and otherwise 0 or 1. For example, 5
            // cities selects the four-city description and 2 selects the two-city one.
            if (count > 6) {
                cityDesc = context.getString(R.string.month_review_7_city_description);
            } else if (count > 3) {
                cityDesc = context.getString(R.string.month_review_4_city_description);
            } else if (count > 1) {
                cityDesc = context.getString(R.string.month_review_2_city_description);
            } else {
                cityDesc = context.getString(R.string.month_review_1_city_description);
            }
            CalendarReporter.reportCardComments("city", cityDesc);

            card = new CardItemWithFooter(
                    joinCityNames(),
                    context.getResources().getString(R.string.month_review_card_item_city),
                    String.valueOf(count),
                    cityDesc,
                            HnUtils.drawableToBitmap(context.getDrawable(R.drawable.month_review_city_icon))
            );
        } catch (Exception e) {
            // Any exception while building, including one thrown by the context calls, leaves card
            // null for getCard.
            CalendarLog.logError("MonthReviewCityCard", "error in buildCard.");
        }
    }


    /**
     * Returns null when there are no cities and an empty string when the filter keeps none.
     * Otherwise it joins the kept names through the separator format and wraps the result once
     * with the terminator format.
     */
    private String joinCityNames() {
        if (cities ==null|| cities.isEmpty()) {
            CalendarLog.logError("MonthReviewCityCard", "getCityDesc null");
            return null;
        }
        List<String> cityList = new ArrayList<>();
        cities.forEach(city -> {
            cityList.add(city.getCity());
        });
        // Only names accepted by an EventIdFilterPredicate built with 1 are kept. The count shown
        // on the card still uses the unfiltered list size.
        List<String> valuableCities = (List<String>) cityList.stream().filter(new EventIdFilterPredicate(1)).collect(Collectors.toList());
        if (valuableCities.isEmpty()) {
            return "";
        }

        String desc = valuableCities.get(0);
        if (valuableCities.size() == 1) {
            return desc;
        }

        // For kept names A, B and C the separator format is applied as sep(sep(A, B), C). Each
        // step formats the text so far together with the next name.
        for (int i = 1; i < valuableCities.size(); i++) {
            desc = String.format(activity.getString(R.string.month_review_desc_separator),
                    desc, valuableCities.get(i));
        }
        desc = String.format(activity.getString(R.string.month_review_desc_terminator), desc);
        return desc;
    }

    public CardItemWithFooter getCard() {
        return card;
    }
}
