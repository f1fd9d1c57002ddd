/*
 * Renders the history-today card with a trimmed title, a year line and a count line, then hands
 * clicks to HistoryTodayClickListener. The year line chooses between two format resources by the
 * sign of the year.
 */
package subscription;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import util.CalendarUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.subscription.bean.HistoryTodayEntity;
import com.hihonor.calendar.subscription.config.SubConfigHelper;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

public class HistoryTodayCard extends BaseSubCard<HistoryTodayEntity> {

    public HistoryTodayCard(Context context) {
        // Passes 6 to the base constructor and caches the history-today thirdService, which the
        // click listener reports.
        super(context, 6);
        thirdService = SubConfigHelper.getInstance().getHistoryTodayConfig().getThirdService();
    }

    @Override
    public final String getCardKey() {
        return "honor_sub_6" + BaseSubCard.monthVersionSuffix();
    }

    @Override
    protected final View createView(final ViewGroup cardView) {
        TextView tvName = cardView.findViewById(R.id.tv_name);
        HwTextView tvTime = cardView.findViewById(R.id.tv_time);
        HwTextView tvDesc = cardView.findViewById(R.id.tv_desc);
        HwTextView tvLabel = cardView.findViewById(R.id.tv_label);
        CalendarUtils.setTextResId(tvLabel, R.string.sub_history_today_label);

        // title

        if (tvName != null && this.entity.getTitle() != null) {
            // A null title leaves the text view as inflated.
            tvName.setText(this.entity.getTitle().trim());
        }

        // time
        HistoryTodayEntity entity = this.entity;
        int year = entity.getYear();
        String yearStr = this.context.getString(R.string.history_dc, Math.abs(year),entity.getYearMonth());
        // Negative years use history_bc with the absolute year, and getYearMonth is appended
        // outside that format. Other years use history_dc with both values as arguments. For -221
        // the text is history_bc filled with 221, followed by the year-month text.
        String str = year < 0 ? this.context.getString(R.string.history_bc, Math.abs(year)) + entity.getYearMonth() : yearStr;
        CalendarUtils.setTextOrNull(tvTime, str);

        // desc

        CalendarUtils.setTextOrNull(tvDesc,
                this.context.getString(R.string.sub_history_today_desc, this.entity.getNum()));

        // card
        cardView.setOnClickListener(new HistoryTodayClickListener(this));
        return cardView;
    }
}
