/*
 * Opens the constellation detail page when the card is clicked. It builds the query from the
 * entity's index, the bind time and the month version, then chooses between the deep-link link and
 * the full-screen web link. It opens the result through the card and reports the switch.
 */
package subscription;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.subscription.SubscriptionHelper;
import com.hihonor.calendar.subscription.config.SubConfigHelper;
import com.hihonor.calendar.subscription.utils.DeepLinkHelper;

import calendar.analytics.LaunchStatistics;

public final class ConstellationClickListener implements View.OnClickListener {
    /**
     * yyyyMMddHHmmss格式的时间
     */
    public final String time;

    public final ConstellationCard card;

    public ConstellationClickListener(ConstellationCard card, String time) {
        this.card = card;
        this.time = time;
    }

    @Override
    public final void onClick(View view) {
        CalendarTime dateTime = card.dateTime;
        StringBuilder jumpUrl = new StringBuilder();
        Context context = card.context;
        int index = SubscriptionHelper.getInstance(context).getSettingInt(-1,"constellation_index");
        // The parameter is added only when a setting is stored, and its value comes from the
        // entity, not from the setting.
        if (index != -1) {
            jumpUrl.append("&constellation=").append(card.entity.getConstellationIndex());
        }
        jumpUrl.append("&time=").append(time).append("&dark=1")
            .append(BaseSubCard.monthVersionQuery());
        Pair<Boolean, String> isHiBoardDeepLink = DeepLinkHelper.resolveStarSignFeedUri(context);
        boolean isHiBoard =
            SubConfigHelper.getInstance().getConstellationConfig().isSkipToHiBoard()
                && isHiBoardDeepLink.first;

        String root;
        String suffix;
        // The deep-link route drops fullScreen=true, and both suffixes open the query with
        // "?from=honor_xz".
        if (isHiBoard) {
            root = SubConfigHelper.getInstance().getConstellationConfig().getLinkHiBoard();
            suffix = "?from=honor_xz";
        } else {
            root = SubConfigHelper.getInstance().getConstellationConfig().getLink();
            suffix = "?from=honor_xz&fullScreen=true";
        }

        if (TextUtils.isEmpty(root)) {
            root = context.getString(R.string.default_xz_sub_url);
        }
        // Inserting at the front puts root and suffix before the collected parameters, giving for
        // example root?from=honor_xz&fullScreen=true&time=...&dark=1&monthV=2.
        jumpUrl.insert(0, root + suffix);
        String finalUrl = jumpUrl.toString();
        // The report date comes from the card's current dateTime, while the URL uses the time
        // captured at bind.
        card.openLink(view.getContext(), finalUrl, dateTime.toMillis(), "calendarStarSign", isHiBoard,
            isHiBoardDeepLink.second);
        LaunchStatistics.reportSwitchTo(card.getCardKey(), card.thirdService, isHiBoard);
        CalendarReporter.reportCardEntrySub("constellation");
    }
}
