/*
 * Handles a tap on the solar-terms card by building a link URL, opening it through the card and
 * then reporting the launch. The URL is the configured link or a default, followed by a from
 * parameter whose form depends on whether the HiBoard feed is used, and then a query holding the
 * date, a dark flag and the month-version query.
 */
package subscription;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import calendar.analytics.LaunchStatistics;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.subscription.config.SubConfigHelper;
import com.hihonor.calendar.subscription.utils.DeepLinkHelper;
import com.hihonor.calendar.subscription.utils.SubscriptionUtils;

public final class SolarTermsClickListener implements View.OnClickListener {
    public final SolarTermsCard card;
    public final CalendarTime date;

    public SolarTermsClickListener(SolarTermsCard card, CalendarTime date) {
        this.card = card;
        this.date = date;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        SolarTermsCard solarTermsCard = this.card;
        StringBuilder sb = new StringBuilder("&date=");
        CalendarTime calendarTime = this.date;
        StringBuilder sb2 = sb.append(SubscriptionUtils.formatMillis(calendarTime.toMillis(), "yyyy-MM-dd")).append("&dark=1").append(BaseSubCard.monthVersionQuery());
        Context context = solarTermsCard.context;
        Pair<Boolean, String> feedResult = DeepLinkHelper.resolveFeedUri(context, "calendarFestivalsSolarTerms");
        // HiBoard is used only when the config enables it and the feed URI for the solar-terms
        // scene resolves. The resolved URI is passed to openLink in both cases.
        boolean skipToHiBoard = SubConfigHelper.getInstance().getSolarTermsConfig().isSkipToHiBoard() && feedResult.first.booleanValue();
        String linkHiBoard;
        String fromParam;
        if (skipToHiBoard) {
            linkHiBoard = SubConfigHelper.getInstance().getSolarTermsConfig().getLinkHiBoard();
            fromParam = "?from=honor_jq";
        } else {
            linkHiBoard = SubConfigHelper.getInstance().getSolarTermsConfig().getLink();
            fromParam = "?from=honor_jq&fullScreen=true";
        }
        // Without a configured link the default subscription URL is used
        String baseUrl = TextUtils.isEmpty(linkHiBoard) ? context.getString(R.string.default_sub_url, "", "") : linkHiBoard;
        // For example, with base B and no HiBoard this gives
        // B?from=honor_jq&fullScreen=true&date=<yyyy-MM-dd>&dark=1 followed by the month-version
        // query.
        String url = baseUrl + fromParam + sb2;
        solarTermsCard.openLink(view.getContext(), url, calendarTime.toMillis(), "calendarFestivalsSolarTerms", skipToHiBoard, feedResult.second);
        // Statistics record whether HiBoard was chosen, using the card key and the service name
        // read in the card's constructor.
        LaunchStatistics.reportSwitchTo(solarTermsCard.getCardKey(), solarTermsCard.thirdService, skipToHiBoard);
        CalendarReporter.reportCardEntrySub("solar_terms");
    }
}
