/*
 * Shows the month review card for a DividerItem: a background, an icon, the current month range
 * and a view-now link whose listener is an ActionClickListener built with this holder.
 * openMonthReview opens MonthReviewActivity for the current month, stores that month's index in
 * the app preferences under preferences_reviewed_month, and then calls notifyRuleChanged on the
 * presenter. Tapping the card body does nothing, since handleClick is empty.
 */
package com.hihonor.calendar.myday.eventholder;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.android.calendar.CalendarUtils;
import com.android.calendar.print.ActionClickListener;
import com.android.calendar.util.TimeUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.myday.model.DayItem;
import com.hihonor.calendar.myday.model.DividerItem;
import com.hihonor.calendar.myday.presenter.MyDayPresenter;
import com.hihonor.calendar.myday.review.MonthReviewActivity;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * 月度回顾卡片
 */
public final class ReminderMonthReviewCardHolder extends MyDayEventHolder {
    private static final String TAG = "MyDayReminderMonthReviewCardHolder";

    private final Context context;

    private final View cardView;

    /**
     * Loaded once in the constructor and reused on each bind; auto-mirrored for right-to-left
     * layouts.
     */
    private Drawable iconDrawable;
    private Drawable bgDrawable;

    private HwTextView timeLineView;
    private HwTextView viewNowView;
    private final MyDayPresenter presenter;

    /**
     * 构造方法
     */
    public ReminderMonthReviewCardHolder(Context context, View cardView, MyDayPresenter presenter) {
        super(cardView, 5);
        this.context = context;
        this.presenter = presenter;
        this.cardView = cardView;
        bgDrawable = ContextCompat.getDrawable(this.context,
                R.drawable.bg_my_day_reminder_card_month_review);

        iconDrawable = ContextCompat.getDrawable(context,
                R.drawable.my_day_card_icon);
        timeLineView = (HwTextView) cardView.findViewById(R.id.text_view_my_day_reminder_card_time_line);
        viewNowView = (HwTextView) cardView.findViewById(R.id.text_view_my_day_reminder_card_view_now);
        iconDrawable.setAutoMirrored(true);
    }

    /**
     * 绑定数据
     */
    @Override
    public final void bindData(DayItem dayItem, String timezone, boolean isMirrored) {
        // Null or non-DividerItem input is logged as an error and leaves the card as it was.
        if (dayItem == null) {
            CalendarLog.logError(TAG, "No reminder card to show.");
            return;
        }

        if (!(dayItem instanceof DividerItem)) {
            CalendarLog.logError(TAG, " card is not instance of MonthReviewCard.");
            return;
        }

        CalendarLog.logInfoDetail(TAG, "bind month review card holder.");
        cardView.setBackground(bgDrawable);
        // The icon view is looked up on every bind, unlike the two text views cached in the
        // constructor.
        HwImageView icon = (HwImageView) cardView.findViewById(R.id.my_day_reminder_card_month_review_icon);
        icon.setImageDrawable(iconDrawable);
        // The range shown is always the current month, not one taken from dayItem.
        String timeLine = TimeUtils.getCurrentMonthRange();
        timeLineView.setText(timeLine);
        // The listener is built fresh on each bind with this holder and the value 4.
        ActionClickListener clickListener = new ActionClickListener(this, 4);
        viewNowView.setOnClickListener(clickListener);
    }

    /**
     * 处理点击事件
     */
    @Override
    public final void handleClick(DayItem dayItem) {
    }

    public static void openMonthReview(ReminderMonthReviewCardHolder holder) {
        // The range that includes the year serves both as the activity extra and as the input to
        // convertDateRange, so the stored index matches the month that was opened.
        String monthRange = TimeUtils.getCurrentMonthRangeIncludeYear();
        CalendarLog.logInfo(TAG, "view now.");
        Intent intent = new Intent(holder.context, MonthReviewActivity.class);
        intent.putExtra("time_range", monthRange);
        intent.putExtra("from", "my-day");
        CalendarHelper2.startActivitySafely(holder.context, TAG, intent);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the new index is already visible to any preference read made during notifyRuleChanged.
        SharedPreferences preferences = CalendarHelper2.getPreferences(CalendarUtils.getAppContext());
        int index = TimeUtils.convertDateRange(monthRange);
        preferences.edit()
                .putInt("preferences_reviewed_month", index)
                .apply();
        holder.presenter.notifyRuleChanged();
    }
}
