/*
 * Binds a ConstellationEntity into a card view and opens the horoscope page on click through
 * jumpToPage. The text shown depends on the stored "constellation_index" setting. At -1 the card
 * shows prompt strings; otherwise it shows the tag and the number, color and guiren strings. The
 * click handler builds a query that carries the constellation only when one is set, plus the date
 * and a dark flag. It appends this query to an override URL or to the default template, and
 * deep-link availability chooses the page path and the jump route. The index and selection fields
 * are reached only through their setters and getter.
 */
package com.hihonor.calendar.subscription.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.android.calendar.Utils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CustTime;
import com.hihonor.calendar.subscription.SubscriptionHelper;
import com.hihonor.calendar.subscription.bean.ConstellationEntity;
import com.hihonor.calendar.subscription.utils.DeepLinkHelper;
import com.hihonor.calendar.subscription.utils.SubUtils;
import com.hihonor.calendar.subscription.view.StarBarView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

/**
 * Today's star card
 */
public class ConstellationCard extends BaseSubCard<ConstellationEntity> {
    private int mConstellationIndex;
    /**
     * Set and read only through its accessors. generateCardView does not consult it.
     */
    private boolean mUserHasSelected;

    /**
     * Card type 5 for the base class.
     */
    public ConstellationCard(Context context) {
        super(context, 5);
    }

    @Override
    public String getReportServiceId() {
        return "honor_sub_5";
    }

    @Override
    public View generateCardView(ViewGroup cardView, View convertView) {
        if (entity == null) {
            return null;
        }
        HwTextView tvName = cardView.findViewById(R.id.tv_name);
        HwTextView tvTag = cardView.findViewById(R.id.tv_tag);
        StarBarView rating = cardView.findViewById(R.id.rating_bar);
        HwTextView tvColor = cardView.findViewById(R.id.tv_color);

        tvName.setText(mContext.getString(R.string.constellation_index,
                entity.getConstellation()));
        // -1 is both the default value and the marker for "no sign chosen", so a missing setting
        // shows the prompt texts.
        if (SubscriptionHelper.getInstance(mContext)
                .getSettingInt(-1, "constellation_index") == -1) {
            tvTag.setText(mContext.getString(R.string.constellation_sub_success));
            tvColor.setText(mContext.getString(R.string.constellation_choose));
        } else {
            tvTag.setText(mContext.getString(R.string.constellation_tag,
                    entity.getTag()));
            // The three formatted strings are joined with two spaces each.
            tvColor.setText(mContext.getString(R.string.constellation_num, entity.getN()) + "  "
                    + mContext.getString(R.string.constellation_color, entity.getColor()) + "  "
                    + mContext.getString(R.string.constellation_guiren, entity.getGuiConstellation()));
        }
        // The rating is set from getG in both branches.
        rating.setRate(entity.getG());

        cardView.setOnClickListener(view -> {
            // Only the day is set here; unlike the almanac and history cards, the current hour and
            // minute are not copied in.
            CustTime time = new CustTime(Utils.getTimeZone(mContext, null));
            time.setJulianDay(julianDay);
            StringBuilder sb = new StringBuilder();
            // The setting is read again at click time, so a sign chosen after binding is still
            // included in the query.
            if (SubscriptionHelper.getInstance(mContext).getSettingInt(-1, "constellation_index") != -1) {
                sb.append("&constellation=" + entity.getConstellationIndex());
            }
            // Time is sent as a 14-digit yyyyMMddHHmmss string.
            sb.append("&time=" + SubUtils.getFormatDate(time.getTimeInMillis(), "yyyyMMddHHmmss"));
            sb.append("&dark=1");

            String url = SubscriptionHelper.getInstance(mContext).getSettingString(
                    "constellation_second_web", null);
            boolean isDeepLinkAvailable =
                    DeepLinkHelper.isDeepLinkAvailable(mContext, "calendarStarSign");
            // Only the plain web path adds fullScreen=true.
            String loadUrl = isDeepLinkAvailable ? "/honorxz-v1/index?from=honor_xz"
                    : "/honorxz/index?from=honor_xz&fullScreen=true";
            // Because the query starts with "&", an override without "?" becomes "url?&time=...".
            if (!TextUtils.isEmpty(url)) {
                if (url.contains("?")) {
                    url += sb;
                } else {
                    url += "?" + sb;
                }
            } else {
                url = mContext.getString(R.string.default_sub_url, loadUrl, sb.toString());
            }
            // "calendarStarSign" is used as the deep-link name when that route is available.
            jumpToPage(view.getContext(), url, time.getTimeInMillis(), 0,
                    "calendarStarSign", isDeepLinkAvailable);
        });

        return cardView;
    }

    public void setConstellationIndex(int constellationIndex) {
        mConstellationIndex = constellationIndex;
    }

    public void setUserHasSelected(boolean userHasSelected) {
        mUserHasSelected = userHasSelected;
    }

    public boolean isUserHasSelected() {
        return mUserHasSelected;
    }
}
