/*
 * Handles taps on the history card. It builds a query from the card's date and a local-time stamp,
 * decides whether to redirect through the resolved default feed, and picks the configured or
 * bundled base link. It then opens the link through the card and reports the switch and the entry.
 */
package subscription;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import calendar.analytics.LaunchStatistics;
import com.android.calendar.util.TimeUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.subscription.config.SubConfigHelper;
import com.hihonor.calendar.subscription.utils.DeepLinkHelper;
import com.hihonor.calendar.subscription.utils.SubscriptionUtils;

public final class HistoryTodayClickListener implements View.OnClickListener {

    /**
     * Holds the card, so each click reads the card's dateTime, context, key and thirdService at
     * tap time rather than at creation.
     */
    public final HistoryTodayCard card;

    public HistoryTodayClickListener(HistoryTodayCard card) {
        this.card = card;
    }

    @Override
    public final void onClick(final View vw) {
        CalendarTime dateTime = this.card.dateTime;
        StringBuilder url = new StringBuilder();
        // Both stamps use the yyyyMMddHHmm pattern. date formats the raw millis, and timeZone
        // formats the value after TimeUtils.convertLocalTime.
        url.append("&date=").append(SubscriptionUtils.formatMillis(dateTime.getMillis(), "yyyyMMddHHmm"))
                .append("&timeZone=").append(SubscriptionUtils.formatMillis(TimeUtils.convertLocalTime(dateTime.getMillis()), "yyyyMMddHHmm"))
                .append(BaseSubCard.monthVersionQuery());

        boolean skipToHiBoard = SubConfigHelper.getInstance().getHistoryTodayConfig().isSkipToHiBoard();
        String hiBoardChannel = "";
        // The config flag only allows a redirect. resolveDefaultFeedUri gives the final flag and
        // channel, so a false from it turns the redirect off even when config enables it.
        if (skipToHiBoard) {
            Pair<Boolean, String> uriPair = DeepLinkHelper.resolveDefaultFeedUri(this.card.context);
            skipToHiBoard = uriPair.first;
            hiBoardChannel = uriPair.second;
        }
        Context context = this.card.context;
        String historyTodaySubUrl = SubConfigHelper.getInstance().getHistoryTodayConfig().getLink();
        String historyTodaySubUrl2 =
            TextUtils.isEmpty(historyTodaySubUrl) ? context.getString(R.string.domain_hs_name_url) : historyTodaySubUrl;
        // The fixed part supplies the '?', so the query built above starts with '&' and follows
        // fullScreen=true.
        this.card.openLink(vw.getContext(),
                historyTodaySubUrl2 + "?from=honor_ls&fullScreen=true" + url, dateTime.getMillis(), "", skipToHiBoard, hiBoardChannel);

        // The resolved redirect flag is reported here, not the config value.
        LaunchStatistics.reportSwitchTo(this.card.getCardKey(), this.card.thirdService, skipToHiBoard);
        CalendarReporter.reportCardEntrySub("history_today");
    }
}
