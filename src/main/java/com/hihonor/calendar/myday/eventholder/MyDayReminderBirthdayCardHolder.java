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
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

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
import com.hihonor.calendar.myday.model.BirthdayReminderCard;
import com.hihonor.calendar.myday.model.ReminderCard;
import com.hihonor.calendar.myday.presenter.MyDayPresenter;
import com.hihonor.uikit.hwimageview.widget.HwImageView;

import java.util.Locale;
import java.util.TimeZone;

/**
 * My Day Reminder Birthday Card ViewHolder
 */
public class MyDayReminderBirthdayCardHolder extends BaseCardHolder {
    private static final String TAG = "MyDayReminderBirthdayEventHolder";

    private HighlightTextView mDaysLeftTextView;

    private HighlightTextView mDateTextView;

    private HighlightTextView mTipsTextView;

    private Context mContext;

    private LunarCalendar mLunarCalendar;

    private String mLunarDate;

    private View mItemView;

    private ViewGroup mBirthdayBgView;

    private Drawable mBgDrawable;

    private Drawable mBgDrawableIcon;

    private MyDayPresenter mPresenter;
    private HwImageView mBirthdayBgIconView;

    private CustTime mTime;

    private long mCurrentMillis;

    /**
     * The app time zone's offset in milliseconds, starting at 8 hours (28,800,000). Each bind sets
     * it to the offset at the card's end, and it is subtracted from that end before the days left
     * are counted.
     */
    private long mMinusTime = (long) 8 * 60 * 60 * 1000;

    private final CalendarController mController;

    private Handler mHandler = new Handler();

    /**
     * Stops the info screen from being opened twice. It is cleared when the info screen is opened
     * and set again on each click.
     */
    private boolean mIsNeedGotoEventInfo = true;

    private Event mSimpleEvent; // event of long time click

    private Rect mClickRect;

    /**
     * Constructor
     *
     * @param context
     *            context
     * @param itemView
     *            item view
     * @param myDayPresenter
     *            my day presenter
     */
    public MyDayReminderBirthdayCardHolder(Context context, View itemView, MyDayPresenter myDayPresenter) {
        // 3: birthday reminder card type
        super(context, itemView, 3);
        mContext = context;
        mItemView = itemView;
        mController = CalendarController.getInstance(mContext);
        mManager = new SpringAnimationManager();
        mLunarCalendar = new LunarCalendar(mContext);
        mTipsTextView = itemView.findViewById(R.id.my_day_reminder_card_birthday_tips);
        mDateTextView = itemView.findViewById(R.id.my_day_reminder_card_birthday_date);
        mDaysLeftTextView = itemView.findViewById(R.id.my_day_reminder_card_birthday_left_days);
        mBirthdayBgView = itemView.findViewById(R.id.my_day_birthday_bg);
        mBirthdayBgIconView = itemView.findViewById(R.id.my_day_birthday_bg_icon);
        mPresenter = myDayPresenter;
        // Loaded once per holder and reapplied on every bind.
        mBgDrawable = ContextCompat.getDrawable(mContext, R.drawable.bg_my_day_reminder_card_birthday);
        mBgDrawableIcon = ContextCompat.getDrawable(mContext, R.drawable.my_day_birthday_bg_top);
        // Auto-mirrored so the top decoration flips in right-to-left layouts.
        mBgDrawableIcon.setAutoMirrored(true);
    }

    /**
     * bindViewHolder to set data to views and add event processing
     *
     * @param reminderCard
     *            ReminderCard
     * @param day
     *            not used param
     * @param isString
     *            not use param
     * @param isOverWeek
     *            not use param
     */
    public void bindViewHolder(ReminderCard reminderCard, int day, String isString, boolean isOverWeek) {
        CustTime time = new CustTime();
        if (mPresenter.getCurrentJulianDay() != 0) {
            time.setJulianDay(mPresenter.getCurrentJulianDay());
        }
        // set background and icon
        mBirthdayBgIconView.setImageDrawable(mBgDrawableIcon);
        mBirthdayBgView.setBackground(mBgDrawable);
        BirthdayReminderCard birthdayCard = (BirthdayReminderCard) reminderCard;
        mTipsTextView.setText(String.format("%s", birthdayCard.getTitle()));

        // reduce line spacing for Uyghur
        if ("ug".equalsIgnoreCase(Locale.getDefault().getLanguage())) {
            mTipsTextView.setLineSpacing(-3, 1);
        } else {
            mTipsTextView.setLineSpacing(0, 1);
        }
        // The text size is chosen after layout, once the width of the view is known.
        textViewOverFlowed(mTipsTextView);
        String gregorianDate = DateUtils.formatDateTime(mContext, birthdayCard.getStartMillis(),
                DateUtils.FORMAT_SHOW_DATE);
        mTime = new CustTime(Utils.getTimeZone(mContext, null));
        // The moment on the presenter's current Julian day becomes the reference instant for the
        // days-left count.
        mTime.setJulianDay(mPresenter.getCurrentJulianDay());
        mTime.setHour(mTime.getHour());
        mTime.setMinute(mTime.getMinute());
        mTime.setSecond(mTime.getSecond());
        mCurrentMillis = mTime.getTimeInMillis();
        // mTime is reused for the birthday start, so the reference millis must be read before this
        // line.
        mTime.set(birthdayCard.getStartMillis());
        if (Utils.showChinaLunar(mContext)) {
            // getMonth is zero-based, so 1 is added for the lunar conversion.
            mLunarCalendar.setLunarDate(mTime.getYear(), mTime.getMonth() + 1, mTime.getMonthDay());
            mLunarDate = mLunarCalendar.getChineseMonth() + mLunarCalendar.getChineseDay();
            mDateTextView.setText(String.format("%s %s", gregorianDate, mLunarDate));
        } else {
            mDateTextView.setText(gregorianDate);
        }

        mMinusTime = TimeZone.getTimeZone(Utils.getTimeZone(mContext, null)).getOffset(birthdayCard.getEndMillis());
        long mDixieCurrentMillis = birthdayCard.getEndMillis() - mMinusTime;
        // Integer division truncates. If the end time minus the offset lies 2.5 days after the
        // reference, the count is 2. Any result under 1, including a past time, shows today.
        int daysLeft = (int) ((mDixieCurrentMillis - mCurrentMillis) / 1000 / 60 / 60 / 24);
        if (daysLeft < 1) {
            mDaysLeftTextView.setText(mContext.getString(R.string.today));
        } else {
            String days = Utils.getAppContext().getResources().getQuantityString(R.plurals.birthday_day, daysLeft,
                    daysLeft);
            mDaysLeftTextView.setText(days);
        }
        // spring animation
        mManager.attach(itemView, new SpringAnimationManager.AnimationCallback() {
            @Override
            public void onOperateBeforeAniStart() {
                mClickRect = new Rect();
                mItemView.getGlobalVisibleRect(mClickRect);
            }

            @Override
            public void onOperateAfterAniEnd() {
            }
        });
        // A new click listener is created on every bind, so it always carries the card that is
        // currently bound.
        setItemViewClickListener(new BaseCardHolder.EventOnClickListener(birthdayCard));
    }

    /**
     * judge textview is overflow or not
     *
     * @param textView
     *            which textview is judged
     */
    private void textViewOverFlowed(final TextView textView) {
        ViewTreeObserver viewTreeObserver = textView.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on the first callback, so the size is chosen once per bind. Each bind
                // registers a new listener.
                textView.getViewTreeObserver().removeGlobalOnLayoutListener(this); // only check once
                // get text view width
                double textViewMeasuredWidth = textView.getWidth();
                // get text displayed width
                float textRealWidth = textView.getPaint().measureText(textView.getText().toString());
                // use the smaller text size when the text does not fit
                if (textRealWidth > textViewMeasuredWidth) {
                    // Unit 0 is TypedValue.COMPLEX_UNIT_PX, which matches the pixel value returned
                    // by getDimension.
                    textView.setTextSize(0,
                            mContext.getResources().getDimension(R.dimen.textSizeBody2_dp));
                } else {
                    textView.setTextSize(0,
                            mContext.getResources().getDimension(R.dimen.textSizeBody1_dp));
                }
            }
        });
    }

    private void startEventInfoActivity(ReminderCard reminderCard) {
        // Nothing happens unless the flag is set. Cards that are not birthday cards still clear
        // the flag but open nothing.
        if (!mIsNeedGotoEventInfo) {
            return;
        }
        mIsNeedGotoEventInfo = false;
        if (reminderCard instanceof BirthdayReminderCard) {
            BirthdayReminderCard myDayReminderCard = (BirthdayReminderCard) reminderCard;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, myDayReminderCard.getId());
            intent.setData(uri);
            // SINGLE_TOP together with REORDER_TO_FRONT brings an existing instance forward
            // instead of stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            // Set the from key to myday
            final String calendarFromKey = "from";
            final String calendarFromVal = "myday";
            intent.putExtra(calendarFromKey, calendarFromVal);
            // Set beginTime and endTime of the event
            intent.putExtra("beginTime", myDayReminderCard.getStartMillis());
            intent.putExtra("endTime", myDayReminderCard.getEndMillis());
            setIntentClassForInfo(mContext, intent);
            CommonUtils.safeStartActivity(mContext, intent, TAG);
        }
    }

    /**
     * on ItemLong click
     *
     * @param view
     *            click view
     * @param object
     *            event
     * @return true if long click is done
     */
    private boolean processItemLongClick(View view, Object object) {
        Log.info(TAG, "processItemLongClick context=" + mContext);
        // judge event conflict
        if (object instanceof Event && mContext instanceof Activity && HnUtils.isSupportConflictProcess()) {
            mSimpleEvent = (Event) object;
            return true;
        }

        return false;
    }

    @Override
    public void processItemClick(View view, int type, ReminderCard reminderCard) {
        CalendarReporter.reportMyDayCardClick(4);
        // The flag is reset first, so every click can open the info screen once.
        mIsNeedGotoEventInfo = true;
        startEventInfoActivity(reminderCard);
    }

    /**
     * Reminder card for long click listener
     */
    public class EventLongClickListener implements View.OnLongClickListener {
        private final Object mEvent;

        public EventLongClickListener(Object object) {
            mEvent = object;
        }

        @Override
        public boolean onLongClick(View view) {
            return processItemLongClick(view, mEvent);
        }
    }
}
