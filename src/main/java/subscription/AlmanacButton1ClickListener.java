/*
 * Handles the first almanac button: it builds a full-screen web link for the card's date and opens
 * it through the card, after logging the switch and the entry.
 */
package subscription;

import android.text.TextUtils;
import android.view.View;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.subscription.utils.SubscriptionUtils;

import calendar.analytics.LaunchStatistics;

public final class AlmanacButton1ClickListener implements View.OnClickListener {
    public final com.hihonor.calendar.subscription.config.SubConfigHelper.AlmanacConfig almanacConfig;
    public final AlmanacCard card;
    public final CalendarTime dateTime;

    public AlmanacButton1ClickListener(AlmanacCard card,
        com.hihonor.calendar.subscription.config.SubConfigHelper.AlmanacConfig almanacConfig,
        CalendarTime dateTime) {
        this.card = card;
        this.almanacConfig = almanacConfig;
        this.dateTime = dateTime;
    }

    @Override
    public final void onClick(View view) {
        // The report key is the card key plus "_1", which keeps it apart from the second button's
        // "_2".
        String str = card.getCardKey() + "_1";
        String button1Link = almanacConfig.getButton1Link();
        // With no configured link, the default URL resource is formatted with two empty arguments.
        if (TextUtils.isEmpty(button1Link)) {
            button1Link = view.getResources().getString(R.string.default_sub_url, "", "");
        }

        String str2 = SubscriptionUtils.appendQuery(button1Link,
            "?from=honor_hl&fullScreen=true&time=" + SubscriptionUtils
                .formatMillis(dateTime.toMillis(), "yyyyMMddHHmm") + BaseSubCard.monthVersionQuery());
        LaunchStatistics.reportSwitchTo(str, card.thirdService, false);
        CalendarReporter.reportCardEntryDetail("almanac", "jiri");
        // Passing false means openLink never takes the deep-link path here: online it loads the
        // URL as a web page, and offline it only shows a toast and reports the failure.
        card.openLink(view.getContext(), str2, dateTime.toMillis(), "calendarAlmanac", false, "");
    }
}
