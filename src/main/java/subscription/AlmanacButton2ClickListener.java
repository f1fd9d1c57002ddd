/*
 * Handles the second almanac button the same way as the first, differing only in its report key
 * suffix, fallback URL resource and entry label.
 */
package subscription;

import android.text.TextUtils;
import android.view.View;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.subscription.utils.SubscriptionUtils;

import calendar.analytics.LaunchStatistics;

public final class AlmanacButton2ClickListener implements View.OnClickListener {
    public final com.hihonor.calendar.subscription.config.SubConfigHelper.AlmanacConfig almanacConfig;
    public final AlmanacCard card;
    public final CalendarTime dateTime;

    public AlmanacButton2ClickListener(AlmanacCard card,
        com.hihonor.calendar.subscription.config.SubConfigHelper.AlmanacConfig almanacConfig,
        CalendarTime dateTime) {
        this.card = card;
        this.almanacConfig = almanacConfig;
        this.dateTime = dateTime;
    }

    @Override
    public final void onClick(View view) {
        String str = card.getCardKey() + "_2";
        String button2Link = almanacConfig.getButton2Link();
        // This fallback resource takes no format arguments, unlike the first button's default.
        if (TextUtils.isEmpty(button2Link)) {
            button2Link = view.getResources().getString(R.string.default_sub_url_ling_qin);
        }
        // The time parameter is the card's date and time at minute precision, twelve digits,
        // followed by the month-version parameter.
        String str2 = SubscriptionUtils.appendQuery(button2Link,
            "?from=honor_hl&fullScreen=true&time=" + SubscriptionUtils
                .formatMillis(dateTime.toMillis(), "yyyyMMddHHmm") + BaseSubCard.monthVersionQuery());
        LaunchStatistics.reportSwitchTo(str, card.thirdService, false);
        CalendarReporter.reportCardEntryDetail("almanac", "quqian");
        // Deep linking is off for this button, so an online click loads the URL directly, while
        // offline openLink only shows a toast.
        card.openLink(view.getContext(), str2, dateTime.toMillis(), "calendarAlmanac", false, "");
    }
}
