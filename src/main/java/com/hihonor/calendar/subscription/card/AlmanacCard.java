/*
 * Fills an almanac card view from an AlmanacEntity and the card's Julian day, and sets a click
 * handler that builds a page URL and passes it to the inherited jumpToPage. generateCardView shows
 * the stem-branch year, the yi and ji lists, and a lunar month and day computed for the card's
 * date. The click handler captures the CustTime built during binding, so the query's time fields
 * match the date on the card. A stored setting can replace the base URL, and deep-link
 * availability chooses both the page path and how jumpToPage opens it.
 */
package com.hihonor.calendar.subscription.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.android.calendar.Utils;
import com.android.calendar.hap.LunarCalendar;
import com.android.calendar.util.HnUtils;
import com.android.calendar.util.TimeUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CustTime;
import com.hihonor.calendar.subscription.SubscriptionHelper;
import com.hihonor.calendar.subscription.bean.AlmanacEntity;
import com.hihonor.calendar.subscription.utils.DeepLinkHelper;
import com.hihonor.calendar.subscription.utils.SubUtils;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.Calendar;

/**
 * Almanac card
 */
public class AlmanacCard extends BaseSubCard<AlmanacEntity> {
    /**
     * Fixes card type 1 for the base class, so isSuggestTemplate is false for this card.
     */
    public AlmanacCard(Context context) {
        super(context, 1);
    }

    @Override
    public String getReportServiceId() {
        return "honor_sub_1";
    }

    @Override
    public View generateCardView(ViewGroup cardView, View convertView) {
        // No view is produced until setEntity has been called with a non-null entity.
        if (entity == null) {
            return null;
        }
        HwTextView tvHeavenEarth = cardView.findViewById(R.id.tian_gan_di_zhi);
        HwTextView tvLunarDate = cardView.findViewById(R.id.lunar_date);
        HwTextView tvYi = cardView.findViewById(R.id.yi_text);
        HwTextView tvJi = cardView.findViewById(R.id.ji_text);
        tvHeavenEarth.setText(mContext.getString(R.string.sub_lunar_year,
                entity.getTianganDizhi()));
        // Commas in the server lists become spaces, so "a,b," shows as "a b" once trim drops the
        // trailing space.
        tvYi.setText(entity.getYi().replace(",", " ").trim());
        tvJi.setText(entity.getJi().replace(",", " ").trim());

        // lunar date
        Calendar calendar = Calendar.getInstance();
        CustTime time = new CustTime(Utils.getTimeZone(mContext, null));
        // The day comes from julianDay but the hour and minute come from the current clock, so the
        // time sent on click is today's time of day on the card's date.
        time.setJulianDay(julianDay);
        time.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        time.setMinute(calendar.get(Calendar.MINUTE));
        LunarCalendar lunarCalendar = new LunarCalendar(mContext);
        // The +1 turns CustTime's month into the month number that the lunar lookup takes.
        lunarCalendar.setLunarDate(time.getYear(), time.getMonth() + 1, time.getMonthDay());
        String lunarDate = lunarCalendar.getChineseMonth() + lunarCalendar.getChineseDay();
        tvLunarDate.setText(TextUtils.isEmpty(lunarDate) ? "--" : lunarDate);

        cardView.setOnClickListener(view -> {
            boolean isDeepLinkAvailable = DeepLinkHelper.isDeepLinkAvailable(mContext,
                    "calendarAlmanac");
            // 老黄历页面
            String pageUrl = isDeepLinkAvailable ? "/complexhonorhl-v1/index?from=honor_hl"
                    : "/complexhonorhl/index?from=honor_hl";

            // 沙盒环境处理
            if (SubscriptionHelper.getInstance(mContext).isSandboxEnv()) {
                // The sandbox switches to the test page but keeps the deep-link or plain variant
                // chosen above.
                pageUrl = isDeepLinkAvailable
                        ? "/hltest-v1/index?from=honor_hl" : "/hltest/index?from=honor_hl";
            }
            // A non-empty "almanac_second_web" setting replaces the whole base URL, and the query
            // built below is appended to it.
            String url = SubscriptionHelper.getInstance(mContext).getSettingString(
                    "almanac_second_web", null);
            StringBuilder builder = new StringBuilder();
            builder.append("&time=" + SubUtils.getFormatDate(time.getTimeInMillis()));
            builder.append("&timeZone=" + SubUtils.getFormatDate(TimeUtils.convertLocalTime(
                    time.getTimeInMillis())));
            builder.append("&version=" + HnUtils.getVersionCode(mContext, mContext.getPackageName()));
            // 传递扩展星座运势相关字段
            String fortune = SubscriptionHelper.getInstance(mContext)
                    .getSettingString("web_fortune", "");
            // The default is an empty string, so "&fortune=" is always sent, possibly with no
            // value.
            builder.append("&fortune=" + fortune);

            if (!TextUtils.isEmpty(url)) {
                // The query starts with "&", so an override such as "x?a=1" becomes
                // "x?a=1&time=...", while "x" becomes "x?&time=...".
                if (url.contains("?")) {
                    url += builder;
                } else {
                    url += "?" + builder;
                }
            } else {
                // With no override, the default_sub_url template is filled with the chosen page
                // path and the query.
                url = mContext.getString(R.string.default_sub_url, pageUrl, builder.toString());
            }
            // Source type 0 is reported, and "calendarAlmanac" is used as the deep-link name when
            // that route is available.
            jumpToPage(view.getContext(), url, time.getTimeInMillis(), 0,
                    "calendarAlmanac", isDeepLinkAvailable);
        });
        return cardView;
    }
}
