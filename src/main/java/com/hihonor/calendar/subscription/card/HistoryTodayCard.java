/*
 * Binds a HistoryTodayEntity into a card showing a title, an era-aware year, an event count and
 * the card's month and day, and opens the history page on click. The CustTime built for the date
 * is reused by the click handler for the date and timeZone query fields. These fields are added to
 * a stored override URL or to the default history path before jumpToPage opens it.
 */
package com.hihonor.calendar.subscription.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.android.calendar.Utils;
import com.android.calendar.util.TimeUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CustTime;
import com.hihonor.calendar.subscription.SubscriptionHelper;
import com.hihonor.calendar.subscription.bean.HistoryTodayEntity;
import com.hihonor.calendar.subscription.utils.SubUtils;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.Calendar;

/**
 * History of today's cards
 */
public class HistoryTodayCard extends BaseSubCard<HistoryTodayEntity> {
    /**
     * Card type 6 for the base class.
     */
    public HistoryTodayCard(Context context) {
        super(context, 6);
    }

    @Override
    public String getReportServiceId() {
        return "honor_sub_6";
    }

    @Override
    public View generateCardView(ViewGroup cardView, View convertView) {
        if (entity == null) {
            return null;
        }

        HwTextView tvTitle = cardView.findViewById(R.id.tv_name);
        HwTextView tvDate = cardView.findViewById(R.id.tv_date);
        HwTextView tvTime = cardView.findViewById(R.id.tv_time);
        HwTextView tvContent = cardView.findViewById(R.id.tv_desc);

        // A null title leaves the view's existing text unchanged.
        if (entity.getTitle() != null) {
            tvTitle.setText(entity.getTitle().trim());
        }
        tvTime.setText(mContext.getString(R.string.sub_history_today_time,
                calcYear(entity)));
        tvContent.setText(mContext.getString(R.string.sub_history_today_desc,
                entity.getNum()));

        Calendar calendar = Calendar.getInstance();
        CustTime time = new CustTime(Utils.getTimeZone(mContext, null));
        time.setJulianDay(julianDay);
        // As on the almanac card, the current hour and minute are added to the card's day before
        // formatting and before the URL is built.
        time.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        time.setMinute(calendar.get(Calendar.MINUTE));
        tvDate.setText(SubUtils.getFormatDate(time.getTimeInMillis(), "MM\u6708dd\u65e5"));

        cardView.setOnClickListener(v -> {
            StringBuilder sb = new StringBuilder();
            // date takes the time as it is, while timeZone formats the value after
            // TimeUtils.convertLocalTime.
            sb.append("&date=" + SubUtils.getFormatDate(time.getTimeInMillis()));
            sb.append("&timeZone=" + SubUtils.getFormatDate(TimeUtils.convertLocalTime(time.getTimeInMillis())));
            String url = SubscriptionHelper.getInstance(mContext).getSettingString(
                    "history_second_web", null);
            // The query starts with "&", so an override without "?" becomes "url?&date=...".
            if (!TextUtils.isEmpty(url)) {
                if (url.contains("?")) {
                    url += sb;
                } else {
                    url += "?" + sb;
                }
            } else {
                // The default path already has a query, so the "&"-prefixed fields simply extend
                // it.
                url = mContext.getString(R.string.domain_name_url)
                        + "/historytoday/index?from=honor_ls&fullScreen=true" + sb;
            }
            jumpToPage(v.getContext(), url, time.getTimeInMillis(), 0);
        });
        return cardView;
    }

    /**
     * For year 500 the result is history_dc filled with 500 and the year-month text. For year -500
     * it is history_bc filled with 500, followed by the year-month text. Year 0 uses the
     * history_dc form.
     */
    private String calcYear(HistoryTodayEntity entity) {
        String result;
        int year = entity.getYear();
        result = mContext.getString(R.string.history_dc, Math.abs(year), entity.getYearMonth());
        if (year < 0) {
            result = mContext.getString(R.string.history_bc, Math.abs(year)) + entity.getYearMonth();
        }
        return result;
    }
}
