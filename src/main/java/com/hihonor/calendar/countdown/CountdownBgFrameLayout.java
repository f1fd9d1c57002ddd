/*
 * Applies countdown style data to the event card: it chooses a background drawable and one text
 * colour, then paints that colour onto every cached event text view. onCallRemoteable takes one of
 * three paths, chosen by an image-failure flag and by whether the image path is a gallery image.
 * The text views are looked up only in onFinishInflate, and any view still null is skipped with a
 * log entry. onLayout resizes both the today and not-today layouts when the bounds change, and
 * onSizeChanged schedules one extra layout after a width change.
 */
package com.hihonor.calendar.countdown;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.appcompat.widget.b_2;

import com.hihonor.android.widget.RemoteableFrameLayout;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.widget.event.important.CustomTextView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

public class CountdownBgFrameLayout extends RemoteableFrameLayout {
    private static final String TAG = "CountdownBgFrameLayout";

    /**
     * Fields ending in 1 and their plain counterparts are separate views with distinct ids; both
     * sets receive the same text colour.
     */
    private CustomTextView mEventTitle1;

    private HwTextView mEventDate1;

    private HwTextView mEventAge1;

    private HwTextView mEventTitle;

    private HwTextView mEventAge;

    private HwTextView mEventCountTime;

    private HwTextView mEventDayPreText;

    private HwTextView mEventDayText;

    private HwTextView mLongDayPreText;

    private HwTextView mLongDayText;

    private HwTextView mEventDate;

    /**
     * Looked up again before each background change in onCallRemoteable, not only at inflation.
     */
    private ImageView mCountdownBg;

    private Context mContext;

    private View mTodayLayout;

    private View mNoTodayLayout;

    public CountdownBgFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    public CountdownBgFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountdownBgFrameLayout(Context context) {
        this(context, null);
    }

    /**
     * Reads the palette index from "style_color", the background from "style_image" and the
     * gallery text colour index from "widget_data2"; absent int keys read as 0. A null bundle, a
     * null context or an empty image path exits without changing any view.
     */
    protected void onCallRemoteable(Bundle callData) {
        if (callData == null) {
            CalendarLog.logErrorDetail(TAG, "bundle is null!");
            return;
        }
        int colorIndex = callData.getInt("style_color");
        String bgImagePach = callData.getString("style_image");
        int textColorIndex = callData.getInt("widget_data2");
        CalendarLog.logInfoDetail(TAG, "color: " + colorIndex + "image: " + bgImagePach);
        if (mContext == null) {
            CalendarLog.logErrorDetail(TAG, "mContext == null");
            return;
        }
        if (TextUtils.isEmpty(bgImagePach)) {
            CalendarLog.logErrorDetail(TAG, "image is empty");
            return;
        }
        int textColor;
        // If image setting failed, the first preset image and the first palette text colour are
        // used, whatever style_color holds.
        if (callData.getBoolean("image_set_fail", false)) {
            mCountdownBg = findViewById(R.id.countdown_event_bg);
            CountdownUtils.setDrawableByBgData(mContext,
                new BackgroundData(0, CountDownConstant.BACKGROUND_PRESET_IMAGE_LIST.get(0), 0),
                mCountdownBg, -1);
            textColor = mContext.getColor(CountDownConstant.COUNTDOWN_COLOR_LIST.get(0)
                .getTextColor());
        } else if (CountdownUtils.isGalleryBg(bgImagePach)) {
            if (textColorIndex < 0 || textColorIndex >= CountDownConstant.BACKGROUND_TEXT_COLOR_COUNT) {
                b_2.j(textColorIndex, "setTextViewColor mIsGallerySelect invalid colorIndex: ", TAG);
                textColorIndex = 0;
            }
            textColor = mContext.getColor(CountDownConstant.COUNTDOWN_TEXT_COLOR_LIST.get(textColorIndex));
        } else {
            mCountdownBg = findViewById(R.id.countdown_event_bg);

            CountdownUtils.setDrawableByBgData(mContext,
                new BackgroundData(colorIndex, bgImagePach, 0),
                mCountdownBg, -1);
            // An index outside 0 to BACKGROUND_COLOR_COUNT - 1, for example -2, falls back to
            // palette entry 0 for the text colour lookup that follows.
            if (colorIndex < 0 || colorIndex >= CountDownConstant.BACKGROUND_COLOR_COUNT) {
                b_2.j(colorIndex, "onCallRemoteable colorIndex invalid colorIndex: ", TAG);
                colorIndex = 0;
            }
            textColor = mContext.getColor(CountDownConstant.COUNTDOWN_COLOR_LIST.get(colorIndex)
                .getTextColor());
        }
        // The same colour goes to all eleven text views; setTextViewColor skips any that the
        // inflated layout did not contain.
        setTextViewColor(mEventTitle1, textColor);
        setTextViewColor(mEventDate1, textColor);
        setTextViewColor(mEventAge1, textColor);
        setTextViewColor(mEventTitle, textColor);
        setTextViewColor(mEventAge, textColor);
        setTextViewColor(mEventCountTime, textColor);
        setTextViewColor(mEventDayPreText, textColor);
        setTextViewColor(mEventDayText, textColor);
        setTextViewColor(mLongDayPreText, textColor);
        setTextViewColor(mLongDayText, textColor);
        setTextViewColor(mEventDate, textColor);
    }

    @Override
    protected void onFinishInflate() {
        CalendarLog.logInfoDetail(TAG, "onFinishInflate");
        super.onFinishInflate();
        mEventTitle1 = findViewById(R.id.event_title_1);
        mEventDate1 = findViewById(R.id.event_date_1);
        mEventAge1 = findViewById(R.id.birthday_age_1);
        mEventTitle = findViewById(R.id.event_title);
        mEventAge = findViewById(R.id.birthday_age);

        mEventCountTime = findViewById(R.id.event_count_time);
        mEventDayPreText = findViewById(R.id.event_day_pre_text);
        mEventDayText = findViewById(R.id.event_day_text);

        mLongDayPreText = findViewById(R.id.long_day_pre_text);
        mLongDayText = findViewById(R.id.long_day_text);
        mEventDate = findViewById(R.id.event_date);
        mTodayLayout = findViewById(R.id.today_view);
        mNoTodayLayout = findViewById(R.id.no_today_view);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Both alternative layouts are resized together, and only when the frame's bounds changed.
        if (changed) {
            CountdownUtils.reSizeChildView(mTodayLayout);
            CountdownUtils.reSizeChildView(mNoTodayLayout);
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        CalendarLog.logInfo(TAG, "onSizeChanged width " + width + " oldWidth" + oldWidth);
        // The listener removes itself before requesting layout, so each width change adds exactly
        // one extra layout pass.
        if (width != oldWidth) {
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                .OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    requestLayout();
                }
            });

        }
    }

    /**
     * Overload for the custom title view. Despite its name, the int is an already resolved colour
     * value, passed straight to setTextColor.
     */
    private void setTextViewColor(CustomTextView textView, int colorIndex) {
        if (textView == null) {
            CalendarLog.logErrorDetail(TAG, "setTextViewColor textView == null");
            return;
        }
        textView.setTextColor(colorIndex);
    }

    private void setTextViewColor(HwTextView textView, int colorIndex) {
        if (textView == null) {
            CalendarLog.logErrorDetail(TAG, "setTextViewColor textView == null");
            return;
        }
        textView.setTextColor(colorIndex);
    }
}
