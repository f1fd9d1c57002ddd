/*
 * A date-picker dialog that shows one month as a day grid, flips months with the arrows or with
 * grid gestures, and switches to a month picker when the title is tapped. mCurrentSelectTime is
 * the shared state: the grid, the arrows and the month picker all write it, and the title text is
 * always formatted from it. Tapping a day in the grid reports the date through DateSelectCallback
 * and dismisses at once. In month-select mode the positive button returns to the grid instead of
 * confirming. Views are inflated in the constructor but attached only in show(), after
 * super.show().
 */
package com.hihonor.calendar.myday.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewSwitcher;

import com.android.calendar.HeaderLabelView;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CustTime;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.common.view.uiMode.ChangeViewColorController;
import com.hihonor.dynamicanimation.interpolator.SpringInterpolator;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;
import java.util.GregorianCalendar;

/**
 * Calendar date picker dialog class
 *
 */
public class GotoDatePickerDialog extends AlertDialog {
    private static final String TAG = "GotoDatePickerDialog";

    /**
     * The grid is sized for six week rows, the most a month can span, so the content height is
     * fixed no matter how many rows a month needs.
     */
    private static final int MAX_DISPLAY_WEEK_COUNT_OF_MONTH = 6;

    private static final int TRIANGLE_VIEW_ANIMATION_DURATION = 300;

    private static final int STATUS_NONE = -1;

    private static final int STATUS_NORMAL = 0;

    private static final int STATUS_MONTH_SELECT = 2;

    /**
     * Either STATUS_NORMAL (day grid, no buttons) or STATUS_MONTH_SELECT (month picker plus
     * buttons); it decides what a title tap and the positive button do.
     */
    private int mCurrentStatus = STATUS_NORMAL;

    /**
     * The triangle starts at this angle in normal mode; startTriangleAnimator swings it through
     * half a turn on each mode change.
     */
    private static final float EXTEND_ICON_ROTATION_ANGLE = 180.0f;

    private Activity mActivity;

    private Context mContext;

    /**
     * Selected date shared by every handler; the title text and the grid month are derived from
     * it.
     */
    private CustTime mCurrentSelectTime;

    private DateSelectCallback mDateSelectCallback;

    /**
     * Pixel height of the content area in normal mode, computed once in initData.
     */
    private float mMonthHeight;

    private float mDisabledAlpha;

    /**
     * Scratch time reused by switchMonth to build the target month before it is copied into
     * mCurrentSelectTime.
     */
    private CustTime mTempTime;

    /**
     * Height of the button row, subtracted from the content height while the buttons are visible.
     */
    private float mButtonLayoutHeight;

    private HwTextView mNegativeBtn;

    private HwTextView mPositiveBtn;

    private View mRootLayout;

    private View mSelectContentLayout;

    private View mDaySelectLayout;

    private View mDaySelectMarginBottomView;

    private View mMonthSelectLayout;

    private View mButtonLayout;

    private View mTitleTextLayout;

    private HwTextView mTitleTextView;

    private HwImageView mTriangleView;

    private View mArrowLeft;

    private View mArrowRight;

    private ViewSwitcher mMonthViewSwitcher;

    private MonthPicker mMonthPicker;

    /**
     * Passing -1 leaves the selection as the no-argument CustTime constructor sets it.
     */
    public GotoDatePickerDialog(Activity activity, DateSelectCallback dateSelectCallback) {
        this(activity, R.style.Widget_Magic_HwDatePickerDialogStyle, dateSelectCallback, -1);
    }

    public GotoDatePickerDialog(Activity activity, DateSelectCallback dateSelectCallback,
            long curMillis) {
        this(activity, R.style.Widget_Magic_HwDatePickerDialogStyle, dateSelectCallback,
                curMillis);
    }

    /**
     * Resources are read through the application context, and the whole view tree is built here by
     * initData. Nothing is attached to the window until show().
     */
    public GotoDatePickerDialog(Activity activity, int themeResId,
            DateSelectCallback selectCallback, long curMillis) {
        super(activity, themeResId);
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.Widget_Magic_HwDatePickerDialogAnim);
        }
        mContext = activity.getApplicationContext();
        mActivity = activity;
        mDateSelectCallback = selectCallback;
        mDisabledAlpha = mContext.getResources().getFloat(R.dimen.magic_disabled_alpha);
        mTempTime = new CustTime();

        initData(curMillis);
    }

    /**
     * Worked height, assuming density 3, spacing 12px and a header of 60px: 40dp becomes 120px,
     * (120 + 12) * 6 + 60 = 852px.
     */
    private void initData(long curMillis) {
        mCurrentSelectTime = new CustTime();
        // -1 is the sentinel for no initial time, so a real timestamp of -1 ms cannot be passed.
        if (curMillis != -1) {
            mCurrentSelectTime.set(curMillis);
        }
        // Each week row is 40dp plus the small vertical spacing, below the header label
        mMonthHeight = (dp2px(40.0f)
                + mContext.getResources().getDimension(R.dimen.magic_dimens_element_vertical_small))
                * MAX_DISPLAY_WEEK_COUNT_OF_MONTH + mContext.getResources().getDimension(R.dimen.month_view_header_label_view_height);

        mButtonLayoutHeight = mContext.getResources().getDimension(
                R.dimen.hwdatepicker_alert_dialog_button_area_height);

        initDateSelectDialog();
    }

    /**
     * Scales by screen density; for example, 40dp at density 2.75 gives 110px.
     */
    private float dp2px(float dp) {
        return dp * mContext.getResources().getDisplayMetrics().density;
    }

    private void initDateSelectDialog() {
        // Inflated once without a parent and reused across mode switches; it is attached later by
        // setContentView in show().
        mRootLayout = LayoutInflater.from(mContext)
                .inflate(R.layout.goto_select_content_layout, null, false);

        mDaySelectLayout = mRootLayout.findViewById(R.id.month_view_date_picker_layout);
        mDaySelectMarginBottomView = mRootLayout.findViewById(R.id.day_select_margin_bottom);

        mMonthSelectLayout = mRootLayout.findViewById(R.id.year_month_picker_layout);
        mSelectContentLayout = mRootLayout.findViewById(R.id.select_content_layout);
        // Fixing the height to mMonthHeight keeps the dialog the same size for every month.
        ViewGroup.LayoutParams param = mSelectContentLayout.getLayoutParams();
        param.height = (int) mMonthHeight;
        mSelectContentLayout.setLayoutParams(param);

        mTitleTextView = mRootLayout.findViewById(R.id.date_month_year_text);
        mTriangleView = mRootLayout.findViewById(R.id.triangle_view);
        mTitleTextLayout = mRootLayout.findViewById(R.id.date_month_year_layout);
        mArrowLeft = mRootLayout.findViewById(R.id.arrow_left);
        mArrowRight = mRootLayout.findViewById(R.id.arrow_right);
        setArrowClickListener();
        // The title shows the abbreviated month and the year with no day; the same flags are used
        // wherever the title is refreshed.
        String monthAndYear = DateUtils.formatDateTime(mContext,
                mCurrentSelectTime.getTimeInMillis(), DateUtils.FORMAT_SHOW_YEAR
                        | DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_ABBREV_MONTH);
        mTitleTextView.setText(monthAndYear);
        // 180 degrees marks the normal-mode orientation.
        mTriangleView.setRotation(EXTEND_ICON_ROTATION_ANGLE);
        setTitleClickListener();

        HeaderLabelView headerLabelView = mRootLayout.findViewById(R.id.month_headerLabelView);
        headerLabelView.setFocusable(false);
        headerLabelView.configure(3, null);

        mMonthPicker = (MonthPicker) mRootLayout.findViewById(R.id.month_picker);

        mMonthViewSwitcher = mRootLayout.findViewById(R.id.month_view_switcher);
        // Once the factory is set, the ViewSwitcher creates its two children through makeView, so
        // getCurrentView and getNextView are non-null afterwards.
        mMonthViewSwitcher.setFactory(new ViewSwitchFactory(mActivity));
        // Only the visible grid gets the date listener; switchMonth moves it whenever the children
        // swap.
        SingleMonthView singleMonthView = (SingleMonthView) mMonthViewSwitcher.getCurrentView();
        singleMonthView.setViewMonth(mCurrentSelectTime.getTimeInMillis());
        ((SingleMonthView) mMonthViewSwitcher.getCurrentView()).setOnDateChangeListener(
                new SingleMonthView.OnDateChangeListener() {
                    @Override
                    public void onMonthChange(boolean isNext, int dayJulian) {
                        // A gesture inside the grid supplies the Julian day to land on, unlike the
                        // arrows, which pass -1.
                        switchMonth(isNext, dayJulian);
                    }

                    @Override
                    public void onDayChange(GregorianCalendar selectDay) {
                        // A day tap commits at once with no confirm step: it stores the day, calls
                        // back, dismisses and reports.
                        mCurrentSelectTime.set(selectDay.getTimeInMillis());
                        mDateSelectCallback.onDateSelect(mCurrentSelectTime.getTimeInMillis());
                        GotoDatePickerDialog.this.dismiss();
                        CalendarReporter.reportDatePickerConfirm();
                    }
                });

        initButton();
    }

    private void initButton() {
        mButtonLayout = mRootLayout.findViewById(R.id.goto_select_button_layout);
        // Buttons exist only for month-select mode and stay hidden in the day grid.
        mButtonLayout.setVisibility(View.GONE);

        mPositiveBtn = (HwTextView) mRootLayout.findViewById(R.id.goto_select_positive_btn);
        mNegativeBtn = (HwTextView) mRootLayout.findViewById(R.id.goto_select_negative_btn);
        ChangeViewColorController.updateAlertDialogButtonColor(mContext, mPositiveBtn,
                mNegativeBtn, true);
        String buttonPrefix = mContext.getResources().getString(R.string.dialog_button);
        // Accessibility text is the button label, then a full-width comma, then the localized
        // button word.
        mPositiveBtn.setContentDescription(
                mPositiveBtn.getText().toString() + "，" + buttonPrefix);
        mNegativeBtn.setContentDescription(
                mNegativeBtn.getText().toString() + "，" + buttonPrefix);
        mPositiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In month-select mode the picker listener has already written the selection, so
                // the positive button only switches back to the grid and animates the triangle.
                if (mCurrentStatus == STATUS_MONTH_SELECT) {
                    toNormalSelectStatus(true);
                } else {
                    CalendarReporter.reportDatePickerConfirm();
                    mDateSelectCallback.onDateSelect(mCurrentSelectTime.getTimeInMillis());
                    GotoDatePickerDialog.this.dismiss();
                }
            }
        });
        mNegativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses without invoking the callback.
                GotoDatePickerDialog.this.dismiss();
            }
        });
    }

    private void setArrowClickListener() {
        mArrowLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 tells switchMonth to step one month from the current selection instead of
                // jumping to a given day.
                switchMonth(false, -1);
            }
        });

        mArrowRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchMonth(true, -1);
            }
        });
    }

    /**
     * The hidden child is loaded with the target month before showNext, which makes it current.
     * The listener is then attached to the new current view and removed from the old one, so only
     * the visible grid reports taps. For example, a selection of 15 March with isNext true becomes
     * 1 April, because the month index is shifted by one and the day is set to 1.
     */
    private void switchMonth(boolean isNext, int dayJulian) {
        if (mMonthViewSwitcher == null) {
            return;
        }
        View nextSwitchView = mMonthViewSwitcher.getNextView();
        if (nextSwitchView == null) {
            return;
        }
        SingleMonthView viewFlipper = (SingleMonthView) nextSwitchView;
        if (dayJulian == -1) {
            mTempTime.set(1, mCurrentSelectTime.getMonth() + (isNext ? 1 : -1),
                    mCurrentSelectTime.getYear());
        } else {
            mTempTime.setJulianDay(dayJulian);
        }
        // The selection moves to the first of the new month, or to the exact Julian day passed in.
        mCurrentSelectTime.set(mTempTime.getTimeInMillis());

        viewFlipper.setViewMonth(mTempTime.getTimeInMillis());
        // wholeDX of 0 requests a full page turn from rest across the switcher's width.
        switchViews(isNext, 0, mMonthViewSwitcher.getWidth(), 0);
        String monthAndYear = DateUtils.formatDateTime(mContext,
                mCurrentSelectTime.getTimeInMillis(), DateUtils.FORMAT_SHOW_YEAR
                        | DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_ABBREV_MONTH);
        mTitleTextView.setText(monthAndYear);

        ((SingleMonthView) mMonthViewSwitcher.getCurrentView()).setOnDateChangeListener(
                new SingleMonthView.OnDateChangeListener() {
            @Override
            public void onDayChange(GregorianCalendar selectDay) {
                mCurrentSelectTime.set(selectDay.getTimeInMillis());
                mDateSelectCallback.onDateSelect(mCurrentSelectTime.getTimeInMillis());
                GotoDatePickerDialog.this.dismiss();
                CalendarReporter.reportDatePickerConfirm();
            }

            @Override
            public void onMonthChange(boolean isNext, int dayJulian) {
                switchMonth(isNext, dayJulian);
            }
        });

        ((SingleMonthView) mMonthViewSwitcher.getNextView()).removeOnDateChangeListener();
    }

    /**
     * A worked case with wholeDX 0 and isNext true: sign is -1, percentage is 0, startX is 0 and
     * endX is 1. The incoming view slides from one width right to 0 while the outgoing view moves
     * from 0 to -1. With isNext false the signs flip, so the incoming view enters from the left.
     */
    private void switchViews(boolean isNext, float wholeDX, float xoffSet, float yoffSet) {
        float sign = isNext ? -1 : 1;
        float percentage = Math.abs(wholeDX) / xoffSet;
        if (percentage > 1) {
            percentage = 1;
        }
        // This is the distance still to travel, which the spring interpolator takes as its end
        // position.
        float pageTurnDistance = xoffSet - Math.abs(wholeDX);
        float startX = sign * percentage;
        float endX = (startX - 1f * sign);

        TranslateAnimation inAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, endX,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f);
        TranslateAnimation outAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, startX,
                Animation.RELATIVE_TO_SELF, 1f * sign,
                Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f);

        SpringInterpolator animationInterpolator = new SpringInterpolator(228, 26,
                sign * pageTurnDistance, yoffSet);
        inAnim.setInterpolator(animationInterpolator);
        // Both animations take their duration from the same interpolator, so the incoming and
        // outgoing views finish together.
        inAnim.setDuration((long) animationInterpolator.getDuration());

        outAnim.setInterpolator(animationInterpolator);
        outAnim.setDuration((long) animationInterpolator.getDuration());

        mMonthViewSwitcher.setInAnimation(inAnim);
        mMonthViewSwitcher.setOutAnimation(outAnim);
        mMonthViewSwitcher.showNext();
    }

    /**
     * Both callers pass true, so the title stays tappable in either mode.
     */
    private void setTitleClickEnable(boolean isEnable) {
        if (mTitleTextView == null) {
            return;
        }
        mTitleTextLayout.setClickable(isEnable);
    }

    private void setTitleClickListener() {
        mTitleTextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title toggles between the two modes; any other status value ignores the tap.
                if (mCurrentStatus == STATUS_NORMAL) {
                    updateViewStatus(STATUS_MONTH_SELECT, STATUS_NORMAL);
                } else if (mCurrentStatus == STATUS_MONTH_SELECT) {
                    updateViewStatus(STATUS_NORMAL, STATUS_MONTH_SELECT);
                }
            }
        });
    }

    private void updateViewStatus(int viewStatus, int oldViewStatus) {
        Log.info(TAG, "updateViewStatus viewStatus: " + viewStatus
                + " oldViewStatus: " + oldViewStatus);

        if (viewStatus == STATUS_NORMAL) {
            // The triangle animates back only when leaving month-select mode.
            toNormalSelectStatus(oldViewStatus == STATUS_MONTH_SELECT);
        } else if (viewStatus == STATUS_MONTH_SELECT) {
            toMonthSelectStatus();
        } else {
            Log.e(TAG, "updateViewStatus unknown status");
        }
    }

    /**
     * Switches to the month picker. The grid and bottom margin view are hidden and the buttons
     * shown, and the arrows are disabled because they only drive the grid.
     */
    private void toMonthSelectStatus() {
        mCurrentStatus = STATUS_MONTH_SELECT;
        mDaySelectLayout.setVisibility(View.GONE);
        mMonthSelectLayout.setVisibility(View.VISIBLE);
        mButtonLayout.setVisibility(View.VISIBLE);
        mDaySelectMarginBottomView.setVisibility(View.GONE);
        ViewGroup.LayoutParams param = mSelectContentLayout.getLayoutParams();
        // The margin view's last measured height is added back and the button row subtracted. For
        // example, 852 + 24 - 168 gives 708px.
        param.height = (int) (mMonthHeight + mDaySelectMarginBottomView.getMeasuredHeight()
                - mButtonLayoutHeight);
        mSelectContentLayout.setLayoutParams(param);
        setTitleClickEnable(true);
        setArrowSwitchEnable(false);
        // Every picker change writes the selection and refreshes the title immediately, so the
        // selection is already current when the user returns to the grid.
        mMonthPicker.init(mCurrentSelectTime.getYear(), mCurrentSelectTime.getMonth(),
                mCurrentSelectTime.getMonthDay(), new MonthPicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(MonthPicker view, int year, int monthOfYear,
                            int dayOfMonth, GregorianCalendar date) {
                        mCurrentSelectTime.set(date.getTimeInMillis());
                        String monthAndYear = DateUtils.formatDateTime(mContext,
                                mCurrentSelectTime.getTimeInMillis(), DateUtils.FORMAT_SHOW_YEAR
                                        | DateUtils.FORMAT_NO_MONTH_DAY
                                        | DateUtils.FORMAT_ABBREV_MONTH);
                        mTitleTextView.setText(monthAndYear);
                    }
                });
        startTriangleAnimator(true);
    }

    /**
     * Restores the fixed grid height and redraws the visible grid at the selection, which the
     * month picker may have changed.
     */
    private void toNormalSelectStatus(boolean isShowAnimator) {
        mCurrentStatus = STATUS_NORMAL;
        mButtonLayout.setVisibility(View.GONE);
        mDaySelectMarginBottomView.setVisibility(View.VISIBLE);
        mDaySelectLayout.setVisibility(View.VISIBLE);
        mMonthSelectLayout.setVisibility(View.GONE);
        ViewGroup.LayoutParams param = mSelectContentLayout.getLayoutParams();
        param.height = (int) mMonthHeight;
        mSelectContentLayout.setLayoutParams(param);
        setTitleClickEnable(true);
        setArrowSwitchEnable(true);
        String monthAndYear = DateUtils.formatDateTime(mContext,
                mCurrentSelectTime.getTimeInMillis(), DateUtils.FORMAT_SHOW_YEAR
                        | DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_ABBREV_MONTH);
        mTitleTextView.setText(monthAndYear);
        ((SingleMonthView) mMonthViewSwitcher.getCurrentView()).setViewMonth(
                mCurrentSelectTime.getTimeInMillis());
        mTriangleView.setVisibility(View.VISIBLE);
        if (isShowAnimator) {
            startTriangleAnimator(false);
        }
    }

    private void startTriangleAnimator(boolean isDefault) {
        if (mTriangleView == null) {
            return;
        }
        // v runs from 0 to -1. With isDefault true the angle is (1 - v) * 180, going from 180 to
        // 360; otherwise it is v * 180, going from 0 to -180. For example, at v = -0.5 the angles
        // are 270 and -90.
        float startValue = 0.0f;
        float endValue = -1.0f;
        ValueAnimator triangleAnimator = ValueAnimator.ofFloat(startValue, endValue);
        triangleAnimator.setDuration(TRIANGLE_VIEW_ANIMATION_DURATION);
        triangleAnimator.addUpdateListener((ValueAnimator animation) -> {
            Object value = animation.getAnimatedValue();
            if (value instanceof Float) {
                float v = (float) value;
                float at = isDefault ? (1 - v) * EXTEND_ICON_ROTATION_ANGLE : (v
                    * EXTEND_ICON_ROTATION_ANGLE);
                mTriangleView.setRotation(at);
            }
        });
        triangleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });
        triangleAnimator.start();
    }

    /**
     * Disabled arrows are faded to mDisabledAlpha; enabling them restores full opacity.
     */
    private void setArrowSwitchEnable(boolean isEnable) {
        if (isEnable) {
            mArrowLeft.setEnabled(true);
            mArrowLeft.setAlpha(1.0f);
            mArrowRight.setEnabled(true);
            mArrowRight.setAlpha(1.0f);
        } else {
            mArrowLeft.setEnabled(false);
            mArrowLeft.setAlpha(mDisabledAlpha);
            mArrowRight.setEnabled(false);
            mArrowRight.setAlpha(mDisabledAlpha);
        }
    }

    /**
     * Handle screen configration change.
     */
    public void handleConfigrationChange() {

    }

    /**
     * The content view is set after super.show(), so the layout built in the constructor is
     * attached on each show.
     */
    @Override
    public void show() {
        super.show();
        setContentView(mRootLayout);
    }

    /**
     * The activity is held through a WeakReference, and each grid child is built from whatever the
     * reference returns when makeView runs.
     */
    private static class ViewSwitchFactory implements ViewSwitcher.ViewFactory {
        private WeakReference<Activity> activity;

        ViewSwitchFactory(Activity context) {
            activity = new WeakReference<>(context);
        }

        @Override
        public View makeView() {
            SingleMonthView view = new SingleMonthView(activity.get());
            return view;
        }
    }

    /**
     * The date select callback
     *
     */
    public interface DateSelectCallback {
        /**
         * Date select callback
         * @param time select time.
         */
        void onDateSelect(long time);
    }
}
