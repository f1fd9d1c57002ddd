/*
 * Renders the driving-restriction subscription card for the base card's Julian day, and sets a tap
 * action that opens a web page with city and time parameters. generateCardView picks one of four
 * states. If the "limit_car_city" setting is empty, it prompts the user to choose a city. For type
 * 1 it shows a row of per-weekday rules with today's column highlighted. For type 2 it shows one
 * rule and date line. Any other type shows the empty view. The tap handler reads the setting again
 * when tapped, so the city parameter follows the setting at tap time, not at render time.
 */
package com.hihonor.calendar.subscription.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.calendar.CalendarApplication;
import com.android.calendar.Utils;
import com.android.calendar.util.TimeUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CustTime;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.subscription.SubscriptionHelper;
import com.hihonor.calendar.subscription.bean.LimitCarEntity;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.List;

/**
 * RestrictedSubCard
 *
 */
public class LimitCarCard extends BaseSubCard<LimitCarEntity> {
    /**
     * Value of entity.getType() that selects the per-weekday rules row.
     */
    public static final int TYPE_WEEKS = 1;

    /**
     * Value of entity.getType() that selects the single rule and date text, or the empty view when
     * no limit is present.
     */
    public static final int TYPE_SPECIAL = 2;

    private static final String TAG = LimitCarCard.class.getName();

    /**
     * Only stored by setUserHasSelected and returned by isUserHasSelected within this class.
     */
    private boolean mUserHasSelected;

    private String mCityId;

    public LimitCarCard(Context context) {
        // The 7 passed to the base card matches the suffix of the report id returned by
        // getReportServiceId.
        super(context, 7);
    }

    @Override
    public View generateCardView(ViewGroup cardView, View itemView) {
        HwTextView tvName = (HwTextView) cardView.findViewById(R.id.tv_name);
        HwTextView tvCity = (HwTextView) cardView.findViewById(R.id.tv_city);
        HwTextView tvRules = (HwTextView) cardView.findViewById(R.id.tv_rules);
        HwTextView tvDesc = (HwTextView) cardView.findViewById(R.id.tv_desc);
        View llEmpty = cardView.findViewById(R.id.ll_empty);
        // Built in the device time zone from the card's Julian day; both the weekday highlight and
        // the tap handler's time parameter read it.
        final CustTime time = new CustTime(Utils.getTimeZone(mContext, null));
        time.setJulianDay(julianDay);

        LinearLayout llWeeks = (LinearLayout) cardView.findViewById(R.id.ll_weeks);
        // An empty city setting means no city has been chosen, and that branch never reads entity,
        // so it works even when entity is null.
        boolean isEmpty = TextUtils.isEmpty(SubscriptionHelper.getInstance(mContext)
                .getSettingString("limit_car_city", ""));
        if (isEmpty) {
            tvName.setText(mContext.getString(R.string.limit_sub_no_data));
            tvRules.setText(mContext.getString(R.string.limit_sub_success));
            tvDesc.setText(mContext.getString(R.string.limit_choose));
            tvCity.setText(mContext.getString(R.string.limit_sub_choose_city));
            llEmpty.setVisibility(View.GONE);
            tvRules.setVisibility(View.VISIBLE);
            tvDesc.setVisibility(View.VISIBLE);
            llWeeks.setVisibility(View.GONE);
        } else {
            if (entity == null) {
                // With a city chosen but no data yet, no view is produced.
                return null;
            }
            tvCity.setText(entity.getTitle());
            try {
                int type = entity.getType();
                switch (type) {
                    case TYPE_WEEKS:
                        LayoutInflater inflater = LayoutInflater.from(mContext);
                        tvName.setText(entity.getRulesCh());
                        tvName.setVisibility(View.VISIBLE);
                        llEmpty.setVisibility(View.GONE);
                        tvRules.setVisibility(View.GONE);
                        tvDesc.setVisibility(View.GONE);
                        llWeeks.setVisibility(View.VISIBLE);
                        // Clears rows from any earlier call on the same card view so the week row
                        // is not appended twice.
                        llWeeks.removeAllViews();
                        List<LimitCarEntity.Rule> rules = entity.getRules();
                        int weekDay = time.getWeekDay();
                        if (rules != null) {
                            int weeksCount = rules.size();
                            for (int i = 0; i < weeksCount; i++) {
                                LimitCarEntity.Rule rule = rules.get(i);
                                View itemWeeks = inflater.inflate(R.layout.sub_layout_limit_car_week, null);
                                HwTextView tvWeek = (HwTextView) itemWeeks.findViewById(R.id.tv_week);
                                HwTextView tvNum = (HwTextView) itemWeeks.findViewById(R.id.tv_num);

                                // Rules are indexed Monday first while weekDay counts Sunday as 0,
                                // so Sunday maps to index 6. For example, Wednesday (weekDay 3)
                                // highlights index 2.
                                if ((weekDay != 0 && weekDay - 1 == i) || (weekDay == 0 && i == 6)) {
                                    tvWeek.setTextColor(mContext.getColor(R.color.magic_theme_text_color));
                                    tvNum.setTextColor(mContext.getColor(R.color.magic_theme_text_color));
                                } else {
                                    tvWeek.setTextColor(mContext.getColor(R.color.magic_color_text_secondary));
                                    tvNum.setTextColor(mContext.getColor(R.color.magic_color_text_secondary));
                                }

                                tvWeek.setText(rule.getWeek());
                                tvNum.setText(rule.getRule());
                                llWeeks.addView(itemWeeks);
                                // A 5dp spacer with weight 1 goes between items only, so five
                                // rules get four spacers that share any leftover width.
                                if (i < weeksCount - 1) {
                                    View space = new View(mContext);
                                    int width = CalendarApplication.dpToPx(mContext, 5);
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
                                            LinearLayout.LayoutParams.WRAP_CONTENT);
                                    params.weight = 1;
                                    llWeeks.addView(space, params);
                                }
                            }
                        }
                        break;
                    case TYPE_SPECIAL:
                        if (entity.getLimit() == null) {
                            llEmpty.setVisibility(View.VISIBLE);
                            tvName.setVisibility(View.GONE);
                            tvRules.setVisibility(View.GONE);
                            tvDesc.setVisibility(View.GONE);
                            llWeeks.setVisibility(View.GONE);
                        } else {
                            tvName.setText(mContext.getString(R.string.limit_car_cankao));
                            tvName.setVisibility(View.VISIBLE);
                            llEmpty.setVisibility(View.GONE);
                            tvRules.setVisibility(View.VISIBLE);
                            tvDesc.setVisibility(View.VISIBLE);
                            llWeeks.setVisibility(View.GONE);
                            tvRules.setText(mContext.getString(R.string.limit_car_rule, entity.getLimit().rules));
                            tvDesc.setText(mContext.getString(R.string.limit_car_time, entity.getLimit().date));
                        }
                        break;
                    default:
                        llEmpty.setVisibility(View.VISIBLE);
                        tvName.setVisibility(View.GONE);
                        tvRules.setVisibility(View.GONE);
                        tvDesc.setVisibility(View.GONE);
                        llWeeks.setVisibility(View.GONE);
                        break;
                }
            } catch (Exception e) {
                Log.e(TAG, "generateCardView", e);
            }
        }
        cardView.setOnClickListener(v -> {
            StringBuilder lParam = new StringBuilder();
            if (!TextUtils.isEmpty(SubscriptionHelper.getInstance(mContext)
                    .getSettingString("limit_car_city", ""))) {
                lParam.append("&city_code=" + entity.getCityId());
            }

            // Time parameter is in seconds: the converted local millis divided by 1000.
            lParam.append("&time=" + TimeUtils.convertLocalTime(time.getTimeInMillis()) / 1000);

            String limitSecondWeb = SubscriptionHelper.getInstance(mContext)
                    .getSettingString("limit_second_web",
                    null);
            String url;
            // A configured "limit_second_web" address overrides the default page. Because the
            // parameters always start with "&", they are appended directly when the address
            // already has a query. Otherwise "?" is inserted first, giving for example
            // "...page?&time=...".
            if (!TextUtils.isEmpty(limitSecondWeb)) {
                if (limitSecondWeb.contains("?")) {
                    url = limitSecondWeb + lParam;
                } else {
                    url = limitSecondWeb + "?" + lParam;
                }
            } else {
                url = mContext.getString(R.string.domain_name_url) + "/honorxx/index?from=honor_xx&fullScreen=true"
                        + lParam;
            }
            jumpToPage(v.getContext(), url, time.getTimeInMillis(), 0);
        });
        return cardView;
    }

    @Override
    public String getReportServiceId() {
        return "honor_sub_7";
    }

    public void setCityId(String cityId) {
        this.mCityId = cityId;
    }

    public void setUserHasSelected(boolean b) {
        mUserHasSelected = b;
    }

    public boolean isUserHasSelected() {
        return mUserHasSelected;
    }
}
