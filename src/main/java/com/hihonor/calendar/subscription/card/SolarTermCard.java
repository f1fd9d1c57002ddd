/*
 * Fills the solar-term card with the term's name, the days until it (or a "today" text), its index
 * and its description. A tap builds a date parameter from the card's Julian day and opens the
 * solar-term page. It uses the deep-link path when that link is available, and otherwise the
 * full-screen web path.
 */
package com.hihonor.calendar.subscription.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.calendar.Utils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CustTime;
import com.hihonor.calendar.subscription.bean.SolarTermEntity;
import com.hihonor.calendar.subscription.utils.DeepLinkHelper;
import com.hihonor.calendar.subscription.utils.SubUtils;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

/**
 * SolarTermCard
 *
 */
public class SolarTermCard extends BaseSubCard<SolarTermEntity> {
    public SolarTermCard(Context context) {
        super(context, 4);
    }

    @Override
    public View generateCardView(ViewGroup cardView, View itemView) {
        // Without data there is nothing to bind, so no view is returned.
        if (entity == null) {
            return null;
        }
        HwTextView tvName = (HwTextView) cardView.findViewById(R.id.tv_name);
        HwTextView tvDays = (HwTextView) cardView.findViewById(R.id.tv_days);
        HwTextView tvSortDays = (HwTextView) cardView.findViewById(R.id.tv_sort_days);
        HwTextView tvDesc = (HwTextView) cardView.findViewById(R.id.tv_desc);
        tvName.setText(entity.getName());
        int distanceDay = entity.getDistanceDay();
        // A distance of 0 shows the "today" wording instead of the day count.
        if (distanceDay == 0) {
            tvDays.setText(mContext.getString(R.string.sub_solar_terms_today, entity.getName()));
        } else {
            tvDays.setText(mContext.getString(R.string.sub_distance_day, entity.getName(), distanceDay));
        }
        tvSortDays.setText(mContext.getString(R.string.sub_solar_terms_index, entity.getName(), entity.getIndex()));
        tvDesc.setText(mContext.getString(R.string.sub_solar_terms_desc, entity.getDesc()));
        cardView.setOnClickListener(v -> {
            // Built at tap time, so the date follows the card's current julianDay in the device
            // time zone.
            final CustTime timestamp = new CustTime(Utils.getTimeZone(mContext, null));
            timestamp.setJulianDay(julianDay);
            StringBuilder strParam = new StringBuilder();
            strParam.append("&date=" + SubUtils.getFormatDate(timestamp.getTimeInMillis(), "yyyy-MM-dd"))
                    .append("&dark=1");
            boolean isDeepLinkAvailable = DeepLinkHelper.isDeepLinkAvailable(mContext,
                    "calendarFestivalsSolarTerms");
            // The page path depends on deep-link availability, and the same flag is passed to
            // jumpToPage below.
            String netUrl = isDeepLinkAvailable ? "/jieqi-v1/index?from=honor_jq"
                    : "/jieqi?from=honor_jq&fullScreen=true";
            String url = mContext.getString(R.string.default_sub_url, netUrl, strParam.toString());
            jumpToPage(v.getContext(), url, timestamp.getTimeInMillis(), 0,
                    "calendarFestivalsSolarTerms", isDeepLinkAvailable);
        });
        return cardView;
    }

    @Override
    public String getReportServiceId() {
        return "honor_sub_4";
    }
}
