/*
 * Renders the limit-car card, whose layout depends on the entity's type. Type 1 lists one column
 * per weekday rule and highlights the current day. Type 2 shows a special-rule line when limit
 * data exists, and every other case shows the unpublished empty state. The city title is set
 * before the branch. Any exception while filling views is logged, and the click listener is still
 * attached, so taps work on a partly filled card.
 */
package subscription;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import util.CalendarUtils;
import com.android.calendar.CalendarApplication;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.subscription.bean.LimitCarEntity;
import com.hihonor.calendar.subscription.config.SubConfigHelper;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.List;

/**
 * limit car card
 */
public class LimitCarCard extends BaseSubCard<LimitCarEntity> {
    /**
     * start week index
     */
    public static final int START_INDEX = 0;
    /**
     * Plain state exposed through getFlag and setFlag; createView does not read it.
     */
    private boolean flag;

    /**
     * card
     *
     * @param context context
     */
    public LimitCarCard(Context context) {
        // Passes 7 to the base constructor and caches the limit-car thirdService, which
        // LimitCarClickListener reports.
        super(context, 7);
        thirdService = SubConfigHelper.getInstance().getLimitCarConfig().getThirdService();
    }

    @Override
    public final String getCardKey() {
        return "honor_sub_7" + BaseSubCard.monthVersionSuffix();
    }

    @Override
    protected final View createView(final ViewGroup cardView) {
        HwTextView tvName = cardView.findViewById(R.id.tv_name);
        HwTextView tvCity = cardView.findViewById(R.id.tv_city);
        HwTextView tvRules = cardView.findViewById(R.id.tv_rules);
        HwTextView tvDesc = cardView.findViewById(R.id.tv_desc);
        View llEmptyView = cardView.findViewById(R.id.ll_empty);
        HwTextView tvLabel = cardView.findViewById(R.id.tv_label);
        CalendarUtils.setTextResId(tvLabel, R.string.sub_limit_car);
        LinearLayout llTemp = cardView.findViewById(R.id.ll_weeks);

        CalendarUtils.setTextOrNull(tvCity, this.entity.getTitle());
        int type = this.entity.getType();

        Context mContext = this.context;
        try {
            // Type 1: the rule text goes in tvName and the weekly row is shown, while the rule and
            // description lines are hidden.
            if (type == 1) {
                LayoutInflater inflater = LayoutInflater.from(mContext);

                // rule

                CalendarUtils.setTextOrNull(tvName, this.entity.getRulesCh());
                CalendarUtils.setViewVisibility(View.VISIBLE, tvName);
                CalendarUtils.setViewVisibility(View.GONE, llEmptyView);
                CalendarUtils.setViewVisibility(View.GONE, tvRules);
                CalendarUtils.setViewVisibility(View.GONE, tvDesc);

                List<LimitCarEntity.Rule> rules = this.entity.getRules();
                // week is compared below with 0 taken as Sunday. Indices 0 to 5 pair with week 1
                // to 6, and index 6 pairs with week 0.
                int week = this.dateTime.getWeekDay();
                // The weekly row's visibility changes only when both the row and the rule list
                // exist.
                if (llTemp != null && rules != null) {
                    llTemp.setVisibility(View.VISIBLE);
                    llTemp.removeAllViews();

                    for (int i = START_INDEX; i < rules.size(); i++) {
                        LimitCarEntity.Rule rule = rules.get(i);
                        // Inflated with no parent, so the column is added with default
                        // LinearLayout params.
                        View itemView = inflater.inflate(R.layout.sub_layout_limit_car_week, null);
                        TextView tvWeek = itemView.findViewById(R.id.tv_week);
                        TextView tvNum = itemView.findViewById(R.id.tv_num);

                        // Example: on week 3, item 2 gets the medium typeface and theme colour; on
                        // week 0, item 6 does. Every other item gets the regular typeface and body
                        // colour.
                        if (tvWeek != null && tvNum != null) {
                            // week 0 is Sunday, shown as the last item
                            if (((week != 0) && (week - 1 == i))
                                    || ((week == 0) && (i == 6))) {
                                tvWeek.setTypeface(com.android.calendar.CalendarUtils.getMediumTypeface());
                                tvWeek.setTextColor(mContext.getColor(R.color.magic_theme_text_color));
                                tvNum.setTypeface(com.android.calendar.CalendarUtils.getMediumTypeface());
                                tvNum.setTextColor(mContext.getColor(R.color.magic_theme_text_color));
                            } else {
                                tvWeek.setTypeface(com.android.calendar.CalendarUtils.getRegularTypeface());
                                tvWeek.setTextColor(mContext.getColor(R.color.sub_body_text_color));
                                tvNum.setTypeface(com.android.calendar.CalendarUtils.getRegularTypeface());
                                tvNum.setTextColor(mContext.getColor(R.color.sub_body_text_color));
                            }

                            tvWeek.setText(rule.getWeek());
                            tvNum.setText(rule.getRule());
                            llTemp.addView(itemView);

                            // Spacers go only between columns. Each is 5dp wide with weight 1, so
                            // spare width is shared evenly among the gaps and the columns spread
                            // across the row.
                            if (i < rules.size() - 1) {
                                View space = new View(mContext);
                                LinearLayout.LayoutParams flowLayoutParams = new LinearLayout.LayoutParams(
                                        CalendarApplication.dpToPx(mContext, 5.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
                                flowLayoutParams.weight = 1.0F;
                                llTemp.addView(space, flowLayoutParams);
                            }
                        } else {
                            // A column missing tvWeek or tvNum ends the loop, so later rules are
                            // not shown either.
                            break;
                        }
                    }
                }
            } else if (type == 2) {
                // Type 2 with limit data shows the special title, the rules line and the
                // description, and hides the weekly row. The rules text is limit.rules in the
                // limit_car_rule_special format, and tvDesc is made visible without new text here.
                if (this.entity.getLimit() != null) {
                    CalendarUtils.setTextResId(tvName, R.string.limit_car_special);
                    CalendarUtils.setViewVisibility(View.VISIBLE, tvName);
                    CalendarUtils.setViewVisibility(View.GONE, llEmptyView);
                    CalendarUtils.setViewVisibility(View.VISIBLE, tvRules);
                    CalendarUtils.setViewVisibility(View.VISIBLE, tvDesc);
                    CalendarUtils.setViewVisibility(View.GONE, llTemp);

                    CalendarUtils.setTextOrNull(tvRules, mContext
                            .getString(R.string.limit_car_rule_special, this.entity.getLimit().rules));
                } else {
                    // Type 2 without limit data falls back to the same empty state as unknown
                    // types.
                    CalendarUtils.setViewVisibility(View.VISIBLE, llEmptyView);
                    CalendarUtils.setViewVisibility(View.GONE, tvRules);
                    CalendarUtils.setViewVisibility(View.GONE, tvDesc);
                    CalendarUtils.setViewVisibility(View.GONE, llTemp);
                    CalendarUtils.setTextResId(tvName, R.string.limit_car_unpublish);
                }
            } else {
                CalendarUtils.setViewVisibility(View.VISIBLE, llEmptyView);
                CalendarUtils.setViewVisibility(View.GONE, tvRules);
                CalendarUtils.setViewVisibility(View.GONE, tvDesc);
                CalendarUtils.setViewVisibility(View.GONE, llTemp);
                CalendarUtils.setTextResId(tvName, R.string.limit_car_unpublish);
            }
        } catch (Exception e) {
            // The catch keeps rendering errors from escaping, so the listener below is still set
            // and the view is returned.
            CalendarLog.logErrorWithException("e7.m", "generateCardView", e);
        }

        cardView.setOnClickListener(new LimitCarClickListener(this));
        return cardView;
    }

    public final boolean getFlag() {
        return this.flag;
    }

    public final void setFlag(boolean flag) {
        this.flag = flag;
    }
}
