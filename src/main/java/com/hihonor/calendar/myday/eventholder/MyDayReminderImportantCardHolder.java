/*
 * Binds the important-event card. It shows the title, the event date with an optional
 * lunar-calendar suffix, and a count of days left, measured from the presenter's current day to
 * the event's end. A tap on the card opens the event detail screen through a one-shot flag that
 * processItemClick re-arms. An inner long-click listener forwards to processItemLongClick, which
 * records the event only when all its conditions hold. mTime is a scratch CustTime reused within
 * one bind, first for the current-day millis and then for the event start.
 */
package com.hihonor.calendar.myday.eventholder;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.provider.CalendarContract;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.android.SpringAnimationManager;
import com.android.calendar.CalendarController;
import com.android.calendar.Utils;
import com.android.calendar.hap.LunarCalendar;
import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.CustTime;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.common.view.HighlightTextView;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.myday.model.ImportantReminderCard;
import com.hihonor.calendar.myday.model.ReminderCard;
import com.hihonor.calendar.myday.presenter.MyDayPresenter;
import com.hihonor.uikit.hwimageview.widget.HwImageView;

public class MyDayReminderImportantCardHolder extends BaseCardHolder {
    private static final String TAG = "MyDayReminderImportantEventHolder";
    private static final int DELAY_MILLIS = 50;
    private final CalendarController mController;
    private HighlightTextView mDetailTitleTextView;

    private HighlightTextView mDateTextView;

    private HighlightTextView mDaysLeftTextView;

    private RelativeLayout mImportantBgView;

    private HwImageView mImportantBgIconView;

    private Context mContext;

    private MyDayPresenter mPresenter;

    private long mCurrentMillis;

    private Drawable mImportantBg;

    private Drawable mImportantIcon;

    private Event mSimpleEvent;

    private CustTime mTime;

    private LunarCalendar mLunarCalendar;

    private String mLunarDate;

    /**
     * mMinusTime 减去此次时间使用今日时间
     */
    private long mMinusTime = 8 * 3600 * 1000;

    private Rect mClickRect;

    private View mItemView;

    private Handler mHandler = new Handler();

    private boolean mIsNeedGotoEventInfo = true;

    public MyDayReminderImportantCardHolder(Context activity, View itemView, MyDayPresenter presenter) {
        super(activity, itemView, 4);
        mContext = activity;
        mItemView = itemView;
        mController = CalendarController.getInstance(activity);
        mManager = new SpringAnimationManager();
        mLunarCalendar = new LunarCalendar(mContext);
        mDetailTitleTextView = (HighlightTextView) itemView.findViewById(R.id.my_day_reminder_card_important_tips);
        mDateTextView = (HighlightTextView) itemView.findViewById(R.id.my_day_reminder_card_important_date);
        mDaysLeftTextView = (HighlightTextView) itemView.findViewById(R.id.my_day_reminder_card_important_left_days);

        mImportantBgView = (RelativeLayout) itemView.findViewById(R.id.my_day_important_bg);
        mImportantBgIconView = (HwImageView) itemView.findViewById(R.id.my_day_important_bg_icon);
        mPresenter = presenter;

        mImportantBg = ContextCompat.getDrawable(mContext, R.drawable.bg_my_day_reminder_card_important);
        mImportantIcon = ContextCompat.getDrawable(mContext, R.drawable.icon_my_day_reminder_card_important);
        // Auto-mirroring lets the icon flip horizontally in right-to-left layouts.
        mImportantIcon.setAutoMirrored(true);
    }

    /**
     * bindViewHolder
     *
     * @param reminderCard card to show
     * @param position     adapter position
     * @param timeZone     time zone id
     * @param value        selection flag
     */
    @Override
    public void bindViewHolder(ReminderCard reminderCard, int position, final String timeZone, boolean value) {
        mImportantBgIconView.setImageDrawable(mImportantIcon);
        mImportantBgView.setBackground(mImportantBg);
        // The cast expects only ImportantReminderCard instances here; any other type throws
        // ClassCastException.
        final ImportantReminderCard importantReminderCard = (ImportantReminderCard) reminderCard;
        mDetailTitleTextView.setText(importantReminderCard.getTitle());
        StringBuilder lowerChinese = new StringBuilder();
        // DateUtils formats in the device's default zone, while mTime below uses the zone from
        // Utils.getTimeZone.
        String date = DateUtils.formatDateTime(mContext, importantReminderCard.getStartMillis(), DateUtils.FORMAT_SHOW_DATE);
        mTime = new CustTime(Utils.getTimeZone(mContext, null));
        // mTime is moved to the presenter's current Julian day, and its hour, minute and second
        // are written back before the millis are read, giving the reference instant for the
        // countdown.
        mTime.setJulianDay(mPresenter.getCurrentJulianDay());
        mTime.setHour(mTime.getHour());
        mTime.setMinute(mTime.getMinute());
        mTime.setSecond(mTime.getSecond());
        mCurrentMillis = mTime.getTimeInMillis();

        // mTime is now reused to hold the event start, which feeds the lunar conversion.
        mTime.set(importantReminderCard.getStartMillis());
        if (Utils.showChinaLunar(mContext)) {
            // The month from getMonth is shifted up by one before it is handed to the lunar
            // converter together with year and day.
            mLunarCalendar.setLunarDate(mTime.getYear(), mTime.getMonth() + 1, mTime.getMonthDay());
            lowerChinese.append(mLunarCalendar.getChineseMonth()).append(mLunarCalendar.getChineseDay());
            mLunarDate = lowerChinese.toString();
            mDateTextView.setText(String.format("%s %s", date, mLunarDate));
        } else {
            mDateTextView.setText(date);
        }

        // For example, an end 82 hours after mCurrentMillis gives 82 - 8 = 74 hours, and 74 / 24
        // truncates to 3 days. The division truncates toward zero.
        int dDay = (int) ((importantReminderCard.getEndMillis() - mMinusTime - mCurrentMillis) / (24 * 3600 * 1000));
        // Zero and any negative count show the "today" text instead of a plural.
        if (dDay < 1) {
            if (mDaysLeftTextView != null) {
                mDaysLeftTextView.setText(mContext.getString(R.string.today));
            } else {
                Log.warn(TAG, "dDay < mDaysLeftTextView is null");
            }
        } else {
            // dDay is both the plural quantity and the format argument, so 3 selects the form for
            // 3 with "3" filled in.
            String daysLeft = Utils.getAppContext().getResources().getQuantityString(R.plurals.birthday_day, dDay, dDay);
            if (mDaysLeftTextView != null) {
                mDaysLeftTextView.setText(daysLeft);
            } else {
                Log.warn(TAG, " mDaysLeftTextView is null");
            }
        }
        // Attaches the spring animation to the item with callbacks that do nothing before or after
        // it.
        mManager.attach(itemView, new SpringAnimationManager.AnimationCallback() {

            @Override
            public void onOperateAfterAniEnd() {

            }

            @Override
            public void onOperateBeforeAniStart() {

            }
        });
        setItemViewClickListener(new EventOnClickListener(importantReminderCard));
    }

    /**
     * Long-press listener that holds an arbitrary object and forwards it to processItemLongClick,
     * which decides whether the press is consumed.
     */
    public class EventLongClickListener implements View.OnLongClickListener {

        private final Object mEvent;

        public EventLongClickListener(Object event) {
            mEvent = event;
        }

        /**
         * onLongClick
         *
         * @param view long-clicked view
         * @return {@link boolean}
         */
        @Override
        public boolean onLongClick(View view) {
            return processItemLongClick(view, mEvent);
        }
    }


    private void startEventInfoActivity(ReminderCard reminderCard) {
        // Repeated calls without a fresh processItemClick return here, so one click yields at most
        // one detail launch.
        if (!mIsNeedGotoEventInfo) {
            return;
        }
        mIsNeedGotoEventInfo = false;
        if (reminderCard instanceof ImportantReminderCard) {
            final ImportantReminderCard importantReminderCard = (ImportantReminderCard) reminderCard;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri eventUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, importantReminderCard.getId());
            intent.setData(eventUri);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("beginTime", importantReminderCard.getStartMillis());
            intent.putExtra("from", "myday");
            intent.putExtra("endTime", importantReminderCard.getEndMillis());
            setIntentClassForInfo(mContext, intent);
            CommonUtils.safeStartActivity(mContext, intent, TAG);
        }
    }

    private boolean processItemLongClick(View view, Object eventObj) {
        Log.info(TAG, "processItemLongClick context=" + mContext);
        // The press is consumed and the event recorded in mSimpleEvent only for an Event object,
        // an Activity context and a device that supports conflict processing; otherwise false lets
        // normal handling continue.
        if (eventObj instanceof Event && mContext instanceof Activity && HnUtils.isSupportConflictProcess()) {
            mSimpleEvent = (Event) eventObj;
            return true;
        }
        return false;
    }

    @Override
    public void processItemClick(View view, int position,
                                 ReminderCard reminderCard) {
        CalendarReporter.reportMyDayCardClick(3);
        // The gate is re-armed so that startEventInfoActivity launches for this click.
        mIsNeedGotoEventInfo = true;
        startEventInfoActivity(reminderCard);
    }
}
