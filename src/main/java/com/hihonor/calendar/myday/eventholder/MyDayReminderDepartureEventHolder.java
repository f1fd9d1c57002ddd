/*
 * Binds the departure reminder card. It builds a highlighted title from the card's travel time in
 * minutes and a highlighted line from its suggested departure time, then shows the event title.
 * The tips button opens a map at the event's destination after a short delay. A tap on the card
 * opens the event's detail screen. bindViewHolder stores the time zone in mTimeZone, which
 * parseTime then reads, so time formatting follows the most recent bind. mIsNeedGotoEventInfo is
 * re-armed by each item click and cleared by the launch that click starts.
 */
package com.hihonor.calendar.myday.eventholder;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.provider.CalendarContract;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.android.SpringAnimationManager;
import com.android.calendar.Utils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.CustTime;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.common.view.HighlightTextView;
import com.hihonor.calendar.map.LocationUtils;
import com.hihonor.calendar.myday.model.DepartureReminderCard;
import com.hihonor.calendar.myday.model.ReminderCard;
import com.hihonor.calendar.myday.presenter.MyDayPresenter;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class MyDayReminderDepartureEventHolder extends BaseCardHolder {
    /**
     * Padding put around the formatted time when the UI language is Chinese;
     * FORMAT_TRAVEL_APACE_ENGLISH inserts the time unchanged.
     */
    private static String FORMAT_TRAVEL_APACE_TIME = " %s ";

    private static final String TAG = "MyDayReminderDepartureEventHolder";

    private static String FORMAT_TRAVEL_APACE_ENGLISH = "%s";

    private static final int DELAY_MILLIS = 50;

    private static final int ONE_HOUR_MINUTES = 60;

    private static final String TIME_HHMM = "HH:mm";

    private HighlightTextView mCardTitleTextView;

    private HighlightTextView mContentTextView;

    private HighlightTextView mSubContentTextView;

    private HighlightTextView mTipsTextView;

    private RelativeLayout mCardBackground;

    private Drawable mDepartureBg;

    private Rect mClickRect;

    private Context mContext;

    private View mItemView;

    /**
     * A no-argument Handler binds to the Looper of the thread that builds the holder, so the
     * delayed map launch runs on that thread.
     */
    private Handler mHandler = new Handler();

    private String mTimeZone;

    /**
     * One-shot gate for opening event details: startEventInfoActivity clears it before launching,
     * and processItemClick sets it again.
     */
    private boolean mIsNeedGotoEventInfo = true;

    public MyDayReminderDepartureEventHolder(Context activity, View itemView, MyDayPresenter presenter) {
        super(activity, itemView, 0);
        if (activity == null || itemView == null) {
            return;
        }

        mContext = activity;
        mItemView = itemView;
        // Each holder gets its own SpringAnimationManager, which is attached to the item view on
        // every bind.
        mManager = new SpringAnimationManager();
        mCardTitleTextView = itemView.findViewById(R.id.item_cardtitle);
        mContentTextView = itemView.findViewById(R.id.item_content);
        mSubContentTextView = itemView.findViewById(R.id.item_subcontent);
        mTipsTextView = itemView.findViewById(R.id.item_button);
        mCardBackground = itemView.findViewById(R.id.item_departure_card_bg);

        mDepartureBg = ContextCompat.getDrawable(mContext, R.drawable.my_day_departure_bg_mirrored);
    }

    @Override
    public void bindViewHolder(ReminderCard reminderCard, int position, final String timeZone, boolean isSelected) {
        // Other card types are ignored, and the views keep whatever they showed from their
        // previous bind.
        if (!(reminderCard instanceof DepartureReminderCard)) {
            return;
        }
        DepartureReminderCard departureReminderCard = (DepartureReminderCard) reminderCard;
        mTimeZone = timeZone;
        CustTime nowTime = new CustTime(timeZone);
        nowTime.setToNow();
        // Both Julian days are computed in the bind's time zone, so the one-day comparison below
        // uses calendar days in that zone.
        int nowJulianDay = nowTime.getJulianDay();
        CustTime departTime = new CustTime(timeZone);
        departTime.set(departureReminderCard.departTime);
        int departJulianDay = departTime.getJulianDay();
        //设置标题
        int hour = departureReminderCard.costTime / ONE_HOUR_MINUTES;
        if (hour > 0) {
            int minute = departureReminderCard.costTime % ONE_HOUR_MINUTES;
            String title = String.format(mContext.getResources().getString(R.string.drive_more_than_an_hour), hour, minute);
            SpannableString ss = new SpannableString(title);
            // The hour digits and then the minute digits are colored where they first appear in
            // the formatted title.
            setSpanColor(title, ss, String.valueOf(hour));
            setSpanColor(title, ss, String.valueOf(minute));
            mCardTitleTextView.setText(ss);
        } else {
            String title = String.format(mContext.getResources().getString(R.string.drive_less_than_an_hour), departureReminderCard.costTime);
            SpannableString ss = new SpannableString(title);
            setSpanColor(title, ss, String.valueOf(departureReminderCard.costTime));
            mCardTitleTextView.setText(ss);
        }
        //设置内容
        String content = parseTime(TIME_HHMM, departureReminderCard.departTime);
        String suggestedTime;
        // Only a departure exactly one Julian day after today selects suggested_time_depart; the
        // same day, or any other gap, selects the _today variant.
        if (departJulianDay - nowJulianDay == 1) {
            suggestedTime = String.format(mContext.getResources().getString(R.string.suggested_time_depart), content);
        } else {
            suggestedTime = String.format(mContext.getResources().getString(R.string.suggested_time_depart_today), content);
        }
        SpannableString content2 = new SpannableString(suggestedTime);
        setSpanColor(suggestedTime, content2, content);
        mContentTextView.setText(content2);
        mSubContentTextView.setText((departureReminderCard.getTitle()));
        // The departure background is applied only for a selected card; otherwise the background
        // is left as it was.
        if (isSelected) {
            mCardBackground.setBackground(mDepartureBg);
        }
        mTipsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.info(TAG, "mItemTipsView onclick");
                startMapActivity(departureReminderCard);
            }
        });
        // Just before the press animation starts, the item's on-screen visible bounds are captured
        // into mClickRect.
        mManager.attach(itemView, new SpringAnimationManager.AnimationCallback() {
            @Override
            public void onOperateAfterAniEnd() {

            }

            @Override
            public void onOperateBeforeAniStart() {
                mClickRect = new Rect();
                mItemView.getGlobalVisibleRect(mClickRect);
            }
        });
        setItemViewClickListener(new EventOnClickListener(departureReminderCard));
    }

    /**
     * parseTime
     *
     * @param formatType date pattern
     * @param textSize   time in milliseconds
     * @return {@link String}
     */
    private String parseTime(String formatType, long textSize) {
        // The pattern is formatted with the default locale; when no time zone has been bound, the
        // formatter keeps the device default zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat(formatType);
        if (mTimeZone != null) {
            dateFormat.setTimeZone(TimeZone.getTimeZone(mTimeZone));
        }
        String timeStr = dateFormat.format(textSize);
        // Locale.ENGLISH here only governs the wrapping format, which adds spaces around the time
        // for Chinese and none otherwise.
        if (Utils.isChineseLanguage(mContext)) {
            timeStr = String.format(Locale.ENGLISH, FORMAT_TRAVEL_APACE_TIME, timeStr);
        } else {
            timeStr = String.format(Locale.ENGLISH, FORMAT_TRAVEL_APACE_ENGLISH, timeStr);
        }
        return timeStr;
    }

    /**
     * Colors only the first occurrence of minute within totalValue. For example, "08:30" inside
     * "Leave at 08:30" starts at index 9, so the span covers 9 to 14. Empty or absent text adds no
     * span.
     */
    private void setSpanColor(String totalValue, SpannableString ss, String minute) {
        if (!TextUtils.isEmpty(minute)) {
            int color = mContext.getColor(R.color.magic_launchercard_public_color_4);
            int start = totalValue.indexOf(minute);
            if (start != -1) {
                // SPAN_INCLUSIVE_EXCLUSIVE makes text inserted at the span's start join it, while
                // text inserted at its end does not.
                ss.setSpan(new ForegroundColorSpan(color), start, start + minute.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
    }


    private void startMapActivity(ReminderCard reminderCard) {
        if (reminderCard instanceof DepartureReminderCard) {
            final DepartureReminderCard card = ((DepartureReminderCard) reminderCard);
            // The map is opened 50 ms after the tap rather than inside the click callback.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    openMapShowLocation(card);
                }
            }, DELAY_MILLIS);
        }
    }

    private void openMapShowLocation(DepartureReminderCard card) {
        // The map gets the card's location text together with its destination latitude and
        // longitude.
        if (card != null && mContext != null) {
            LocationUtils.openMapWithPoI(mContext, card.location, card.destLatitude,
                    card.destLongitude);
        } else {
            Log.w(TAG, "openMapShowLocation is null");
        }
    }

    private void startEventInfoActivity(ReminderCard reminderCard) {
        // A second call without a fresh processItemClick returns here, so one click yields at most
        // one launch.
        if (!mIsNeedGotoEventInfo) {
            return;
        }
        mIsNeedGotoEventInfo = false;
        if (reminderCard instanceof DepartureReminderCard) {
            final DepartureReminderCard departureReminderCard = (DepartureReminderCard) reminderCard;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The detail screen is addressed by the event's content URI, and the start and end
            // millis are passed as extras.
            Uri eventUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, departureReminderCard.getId());
            intent.setData(eventUri);
            // REORDER_TO_FRONT brings an existing detail activity forward, and SINGLE_TOP reuses
            // it when it is already on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("from", "myday");
            intent.putExtra("beginTime", departureReminderCard.getStartMillis());
            intent.putExtra("endTime", departureReminderCard.getEndMillis());
            setIntentClassForInfo(mContext, intent);
            CommonUtils.safeStartActivity(mContext, intent, TAG);
        }
    }

    @Override
    public void processItemClick(View view, int position, ReminderCard reminderCard) {
        CalendarReporter.reportMyDayCardClick(5);
        // The gate is re-armed so that this click's launch passes the check in
        // startEventInfoActivity.
        mIsNeedGotoEventInfo = true;
        startEventInfoActivity(reminderCard);
    }
}
