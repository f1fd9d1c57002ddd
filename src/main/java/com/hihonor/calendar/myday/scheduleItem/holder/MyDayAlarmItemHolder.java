/*
 * Renders an alarm entry of the My Day list and opens the clock app when it is tapped. On each
 * bind, it inflates a fresh alarm row, fills it from a ClockAlarmBean and swaps it into the card's
 * custom_view placeholder. Colours are chosen first and stored in fields, which the title, source
 * and time setters then read. A tap reports the click and launches the clock's alarm activity.
 */
package com.hihonor.calendar.myday.scheduleItem.holder;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.android.SpringAnimationManager;
import com.android.calendar.Utils;
import com.hihonor.android.text.format.HwDateUtilsEx;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.myday.eventholder.BaseHolder;
import com.hihonor.calendar.myday.model.ClockAlarmBean;
import livecard.ViewSwapper;
import com.hihonor.calendar.myday.utils.MyDayModelUtils;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import java.util.Formatter;
import java.util.Locale;

/**
 * MyDayAlarmItemHolder
 *
 */
public class MyDayAlarmItemHolder extends MyDayBaseItemHolder {
    private static final String TAG = "MyDayAlarmItemHolder"; // log tag
    private static final String ALRM_PACKAGE_NAME = "com.hihonor.deskclock";// 闹钟包名
    /**
     * Replaced on every bind; all view setters read this bean's state or the arguments passed from
     * it.
     */
    private ClockAlarmBean mClockAlarmBean;
    private FrameLayout mAlarmItemView;
    private final Context mContext;
    private final Resources mResources;
    private int mCurrentJulianDay;
    /**
     * Title and other-text colours are set by setTextColor and must be computed before the text
     * setters run.
     */
    private int mTitleTextColor;
    private int mOtherTextColor;
    /**
     * The row inflated by the latest getEventItemView call; each setter looks up its child views
     * in it.
     */
    private View mView;
    private HwTextView mTitleTextView;
    private final View mItemView;

    /**
     * Passes item type 0 to the base holder.
     */
    public MyDayAlarmItemHolder(Context context, View itemView, BaseHolder.ItemClickListener itemClickListener) {
        super(context, itemView, 0, itemClickListener);
        mItemView = itemView;
        mContext = context;
        mResources = context.getResources();
    }

    @Override
    public void setCurrentJulianDay(int julianDay, long startRow) {
        mCurrentJulianDay = julianDay;
    }

    @Override
    public void setImportance(int level, boolean isRowLocal) {

    }

    /**
     * Of the parameters, only event is read; it must be a ClockAlarmBean or the cast throws. The
     * view is rebuilt before the click listener and spring animation are attached to the item.
     */
    @Override
    public void bindViewHolder(Object event, int position, String thirdPartyImgUrl,
                               boolean isLastSubItem) {
        mAlarmItemView = mItemView.findViewById(R.id.my_day_item_card_view_layout);
        mClockAlarmBean = (ClockAlarmBean) event;
        initView();
        setItemViewClickListener(new EventOnClickListener(event));
        // Both animation callbacks are empty, so the manager's own behaviour is all that runs.
        mManager.attach(itemView, new SpringAnimationManager.AnimationCallback() {
            @Override
            public void onOperateBeforeAniStart() {

            }

            @Override
            public void onOperateAfterAniEnd() {

            }
        });
    }

    @Override
    public void processItemClick(View view, int position, Object data) {
        CalendarReporter.reportMyDayCardClick(8);
        Intent intent = new Intent();
        intent.setPackage(ALRM_PACKAGE_NAME);
        // An explicit component targets the clock's alarm activity; starting it is delegated to
        // CommonUtils.safeStartActivity with this holder's tag.
        intent.setComponent(new ComponentName(ALRM_PACKAGE_NAME,
                "com.android.deskclock.AlarmsMainActivity"));
        CommonUtils.safeStartActivity(mContext, intent, TAG);
    }

    /**
     * eventList中不同的item采用不同的view，这里处理alarm item的view
     */
    public void initView() {
        // The card layout holds a placeholder view with id custom_view, which ViewSwapper replaces
        // with the newly inflated alarm row.
        View view = mAlarmItemView.findViewById(R.id.custom_view);
        // 使用RecyclerView的itemView替换掉CardView中的View
        ViewSwapper replaceViewHelper = new ViewSwapper(mContext);
        replaceViewHelper.replaceView(view, getEventItemView(mClockAlarmBean));
    }

    private View getEventItemView(ClockAlarmBean clockAlarmBean) {
        // Inflates a new row on every bind. setTextColor has to run first because the setters
        // after it read mTitleTextColor and mOtherTextColor.
        mView = View.inflate(mContext, R.layout.layout_my_day_list_item_alarm, null);
        setTextColor(clockAlarmBean);
        setTitleTextView(clockAlarmBean);
        setAlarmIcon(clockAlarmBean);
        setSourceText();
        setTimeTextView(clockAlarmBean);
        return mView;
    }

    /**
     * 设置闹钟条目的字体颜色，包括title和来源、时间
     *
     * @param clockAlarmBean 闹钟数据
     */
    private void setTextColor(final ClockAlarmBean clockAlarmBean) {
        // Finished alarms use the tertiary colour for every text; otherwise the title is primary
        // and the source and time are secondary.
        if (MyDayModelUtils.isFinished(clockAlarmBean)) {
            mOtherTextColor = mTitleTextColor = mResources.getColor(R.color.magic_color_text_tertiary);
        } else {
            mTitleTextColor = mResources.getColor(R.color.magic_text_primary);
            mOtherTextColor = mResources.getColor(R.color.magic_color_text_secondary);
        }
    }

    /**
     * 设置闹钟条目来源文字颜色
     */
    private void setSourceText() {
        HwTextView hwTextView = mView.findViewById(R.id.source_text_my_day_list_alarm_item);
        hwTextView.setTextColor(mOtherTextColor);
    }

    /**
     * 设置闹钟图标背景，逾期时对背景着色
     */
    private void setAlarmIcon(ClockAlarmBean clockAlarmBean) {
        HwImageView alarmButtonBackgroundView = mView.findViewById(R.id.my_day_alarm_button_background);
        if (MyDayModelUtils.isExpired(clockAlarmBean)) {
            Drawable alarmBackground = ContextCompat.getDrawable(mContext,
                    R.drawable.app_link_icon_bg_my_day);
            if (alarmBackground != null) {
                // mutate() gives this drawable its own state, so the tint does not spread to other
                // drawables loaded from the same resource.
                alarmBackground.mutate();
                alarmBackground.setTint(
                        ContextCompat.getColor(mContext, R.color.magic_color_avatar_icon_bg_default));
            }
            alarmButtonBackgroundView.setImageDrawable(alarmBackground);
        } else {
            // Non-expired alarms show the background untinted.
            alarmButtonBackgroundView.setImageDrawable(
                    ContextCompat.getDrawable(mContext, R.drawable.app_link_icon_bg_my_day));
        }
    }

    /**
     * 设置闹钟时间文字及颜色
     */
    private void setTimeTextView(ClockAlarmBean clockAlarmBean) {
        HwTextView hwTextView = mView.findViewById(R.id.time_my_day_list_item_alarm);
        // 格式化字符串builder
        final StringBuilder formatBuilder = new StringBuilder(50);
        Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());
        // Start and end are both startTime, so a single moment is formatted rather than a range,
        // using the time zone from Utils.getTimeZone; the flag value 129 is passed through
        // unchanged.
        String timeRangeText = HwDateUtilsEx.formatChinaDateRange(mContext, formatter,
                clockAlarmBean.startTime, clockAlarmBean.startTime,
                129, Utils.getTimeZone(mContext, null));
        hwTextView.setText(timeRangeText);
        hwTextView.setTextColor(mOtherTextColor);
    }

    private void setTitleTextView(ClockAlarmBean clockAlarmBean) {
        mTitleTextView = mView.findViewById(R.id.title_my_day_list_item_alarm);
        // The alarm's message serves as the title.
        mTitleTextView.setText(clockAlarmBean.message);
        mTitleTextView.setTextColor(mTitleTextColor);
    }
}
