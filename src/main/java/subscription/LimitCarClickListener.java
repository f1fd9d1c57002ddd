/*
 * Opens the limit-car page on tap. It adds an optional city code and the card time in seconds to a
 * fixed query, and picks the configured or bundled base link. It then opens the link with no feed
 * redirect and reports the switch and the entry.
 */
package subscription;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import calendar.analytics.LaunchStatistics;
import com.android.calendar.util.TimeUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.subscription.SubscriptionHelper;
import com.hihonor.calendar.subscription.config.SubConfigHelper;

public final class LimitCarClickListener implements View.OnClickListener {

    public final LimitCarCard card;

    public LimitCarClickListener(LimitCarCard card) {
        this.card = card;
    }

    @Override
    public final void onClick(final View vw) {
        StringBuilder url = new StringBuilder();
        Context context = this.card.context;

        // The stored limit_car_city setting only decides whether the parameter is added; the value
        // appended is the entity's city id.
        final String cityId = SubscriptionHelper.getInstance(context).getSettingString("limit_car_city", "");
        if (!TextUtils.isEmpty(cityId)) {
            url.append("&city_code=" + this.card.entity.getCityId());
        }

        // The result of convertLocalTime is divided by 1000 to get seconds; for 90,000 ms the
        // query gets time=90.
        long time = TimeUtils.convertLocalTime(this.card.dateTime.getMillis());
        url.append("&time=" + time / 1000).append(BaseSubCard.monthVersionQuery());

        String limitCarSubUrl = SubConfigHelper.getInstance().getLimitCarConfig().getLink();
        String historyTodaySubUrl =
            TextUtils.isEmpty(limitCarSubUrl) ? context.getString(R.string.domain_xx_name_url) : limitCarSubUrl;
        // The fixed part supplies the '?', so the query built above starts with '&'.
        this.card.openLink(vw.getContext(),
                historyTodaySubUrl + "?from=honor_xx&fullScreen=true" + url, this.card.dateTime.getMillis(), "", false, "");

        LaunchStatistics.reportSwitchTo(this.card.getCardKey(), this.card.thirdService, false);
        CalendarReporter.reportCardEntrySub("limit_car");
    }
}
