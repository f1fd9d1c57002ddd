/*
 * Renders the solar-term subscription card. createView fills the name, countdown, index and
 * description from the card's entity, then attaches a SolarTermsClickListener that carries a date
 * built from the card's index as a Julian day. The card number 4 passed to the base constructor
 * matches the suffix of the card key.
 */
package subscription;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.subscription.bean.SolarTermEntity;
import com.hihonor.calendar.subscription.config.SubConfigHelper;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import util.CalendarUtils;

public class SolarTermsCard extends BaseSubCard<SolarTermEntity> {
    public SolarTermsCard(Context context) {
        super(context, 4);
        // The third-party service name is read from the solar-terms config once, at construction;
        // the click listener later passes it to launch statistics.
        this.thirdService = SubConfigHelper.getInstance().getSolarTermsConfig().getThirdService();
    }

    @Override // subscription.BaseSubCard
    protected final View createView(ViewGroup viewGroup) {
        HwTextView hwTextView = (HwTextView) viewGroup.findViewById(R.id.tv_name);
        HwTextView hwTextView2 = (HwTextView) viewGroup.findViewById(R.id.tv_sort_days);
        HwTextView hwTextView3 = (HwTextView) viewGroup.findViewById(R.id.tv_desc);
        CalendarUtils.setTextResId((HwTextView) viewGroup.findViewById(R.id.tv_label), R.string.solar_terms);
        int distanceDay = this.entity.getDistanceDay();
        Context context = this.context;
        // A distance of 0 picks the today wording. Any other value, including a negative one, is
        // formatted as a count of days with the term name, for example 5 and the name.
        if (distanceDay == 0) {
            CalendarUtils.setTextOrNull(hwTextView, context.getString(R.string.sub_solar_terms_today, this.entity.getName()));
        } else {
            CalendarUtils.setTextOrNull(hwTextView, context.getString(R.string.sub_distance_day_after, Integer.valueOf(distanceDay), this.entity.getName()));
        }
        CalendarUtils.setTextOrNull(hwTextView2, context.getString(R.string.sub_solar_terms_index, Integer.valueOf(this.entity.getIndex())));
        CalendarUtils.setTextOrNull(hwTextView3, this.entity.getDesc());
        CalendarTime calendarTime = new CalendarTime(com.android.calendar.CalendarUtils.getTimeZoneId(context, null));
        // The card's index is read as a Julian day, and the listener turns the resulting time into
        // the date query parameter.
        calendarTime.setJulianDay(this.index);
        viewGroup.setOnClickListener(new SolarTermsClickListener(this, calendarTime));
        return viewGroup;
    }

    @Override // subscription.BaseSubCard
    public final String getCardKey() {
        return "honor_sub_4" + BaseSubCard.monthVersionSuffix();
    }
}
