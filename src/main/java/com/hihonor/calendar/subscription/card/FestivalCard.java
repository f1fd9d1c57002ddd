/*
 * Renders a list of FestivalBean entries as rows inside a card, under a date heading for the
 * card's Julian day, and opens a holiday page for a chosen festival. A list of one gives a single
 * row, makes the whole card clickable and can add a day offset to the name. Longer lists give one
 * clickable row per festival with separate first/middle and last-row styling. goToDetail builds
 * the name and year query, adds it to an override or to the default holiday URL, and calls the
 * four-argument jumpToPage.
 */
package com.hihonor.calendar.subscription.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.calendar.Utils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CustTime;
import com.hihonor.calendar.subscription.SubscriptionHelper;
import com.hihonor.calendar.subscription.bean.FestivalBean;
import com.hihonor.calendar.subscription.utils.SubUtils;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.List;

/**
 * Today's festival card
 */
public class FestivalCard extends BaseSubCard<List<FestivalBean>> {
    /**
     * Card type 8 for the base class.
     */
    public FestivalCard(Context context) {
        super(context, 8);
    }

    @Override
    public String getReportServiceId() {
        return "honor_sub_8";
    }

    @Override
    public View generateCardView(ViewGroup cardView, View convertView) {
        if (entity == null) {
            return null;
        }

        HwTextView tvDate = cardView.findViewById(R.id.tv_date);
        CustTime time = new CustTime(Utils.getTimeZone(mContext, null));
        time.setJulianDay(julianDay);
        tvDate.setText(SubUtils.getFormatDate(time.getTimeInMillis(), "MM\u6708dd\u65e5"));
        LinearLayout llFestivalList = cardView.findViewById(R.id.ll_list);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // The card view can be bound again, so old rows are removed first; otherwise rows from the
        // earlier binding would stay.
        llFestivalList.removeAllViews();
        // An empty list goes to the else branch. It adds no rows and clears the card's click
        // listener.
        if (entity.size() == 1) {
            View view = inflater.inflate(R.layout.sub_layout_festival_item, null);
            HwTextView tvName = view.findViewById(R.id.tv_name);
            HwTextView tvContent = view.findViewById(R.id.tv_meaning);

            CustTime custTime = new CustTime(Utils.getTimeZone(mContext, null));
            // Both days go through CustTime with the same time zone, so the comparison below uses
            // the same day numbering.
            custTime.setJulianDay(entity.get(0).julianDay);
            if (time.getJulianDay() != custTime.getJulianDay()) {
                // If the festival is 3 days after the card's day, offsetDate is 3 and
                // festival_offset is filled with the name and 3. For an earlier festival the name
                // field is not set.
                int offsetDate = custTime.getJulianDay() - time.getJulianDay();
                if (offsetDate > 0) {
                    tvName.setText(mContext.getString(R.string.festival_offset,
                            entity.get(0).name, offsetDate));
                }
            } else {
                tvName.setText(entity.get(0).name);
            }
            tvContent.setText(mContext.getString(R.string.festival_meaning,
                    entity.get(0).meaning));
            llFestivalList.addView(view);
            cardView.setOnClickListener(o -> goToDetail(o.getContext(), entity.get(0), time));
        } else {
            // The start/end and bottom paddings both read the list-card start dimension, and the
            // top padding reads the vertical-middle dimension.
            int paddingStartEnd = mContext.getResources()
                    .getDimensionPixelSize(R.dimen.magic_dimens_listcard_padding_start);
            int paddingBottom = mContext.getResources()
                    .getDimensionPixelSize(R.dimen.magic_dimens_listcard_padding_start);
            int paddingTopDown = mContext.getResources()
                    .getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle);

            for (int i = 0; i < entity.size(); i++) {
                View view = inflater.inflate(R.layout.sub_layout_festival_item, null);
                HwTextView title = view.findViewById(R.id.tv_name);
                HwTextView content = view.findViewById(R.id.tv_meaning);
                title.setText(entity.get(i).name);
                content.setText(mContext.getString(R.string.festival_meaning,
                        entity.get(i).meaning));
                // The last row gets its own background and the bottom padding. Other rows use the
                // vertical padding above and below.
                if (i == entity.size() - 1) {
                    view.setBackgroundResource(R.drawable.sub_card_btn_festival_last);
                    view.setPadding(paddingStartEnd, paddingTopDown, paddingStartEnd, paddingBottom);
                } else {
                    view.setBackgroundResource(R.drawable.sub_card_btn_festival);
                    view.setPadding(paddingStartEnd, paddingTopDown, paddingStartEnd, paddingTopDown);
                }

                // A final copy of i lets each row's lambda capture its own index.
                final int index = i;
                view.setOnClickListener(v -> goToDetail(v.getContext(), entity.get(index), time));
                llFestivalList.addView(view);
            }
            // Removes any card-level listener left by an earlier single-festival binding, so only
            // the rows respond to taps.
            cardView.setOnClickListener(null);
        }

        return cardView;
    }

    private void goToDetail(Context context, FestivalBean festivalBean, CustTime custTime) {
        // The name is added only for a non-null bean, but the year is always sent.
        StringBuilder sb = new StringBuilder();
        if (festivalBean != null) {
            sb.append("&name=" + festivalBean.name);
        }
        sb.append("&year=" + custTime.getYear());
        // A stored festival_second_web URL overrides the built-in holiday page; nothing stores one yet.
        String url = SubscriptionHelper.getInstance(mContext).getSettingString("festival_second_web", null);
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("?")) {
                url += sb;
            } else {
                url += "?" + sb;
            }
        } else {
            // The query starts with "&", so it continues the query string already present in the
            // default path.
            url = mContext.getString(R.string.domain_name_url)
                    + "/holiday/index?from=honor_jr&fullScreen=true" + sb;
        }

        // Uses the overload without a deep link, so this page always opens through the URL jumper.
        jumpToPage(context, url, custTime.getTimeInMillis(), 0);
    }
}
