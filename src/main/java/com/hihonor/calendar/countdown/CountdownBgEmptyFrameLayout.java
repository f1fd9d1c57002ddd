/*
 * Recolours the empty countdown card from a Bundle of style values. It checks the palette index,
 * then picks the background and title text colour along one of three paths, and finally tints the
 * add button's icon and background. onFinishInflate caches the views that onCallRemoteable
 * recolours, so a call made before inflation finishes skips the title and button, whose fields are
 * still null. onLayout and onSizeChanged keep the title block fitted to the frame after width
 * changes.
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

import com.android.calendar.util.HnUtils;
import com.hihonor.android.widget.RemoteableFrameLayout;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

public class CountdownBgEmptyFrameLayout extends RemoteableFrameLayout {
    private static final String TAG = "CountdownBgEmptyFrameLayout";

    private HwTextView mEmptyTitle;

    private View mEventTitleLayout;

    private ImageView mCountdownBg;

    private Context mContext;

    private HwImageView mAddEventBtnBg;

    private HwImageView mAddEventBtnIcon;

    public CountdownBgEmptyFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    public CountdownBgEmptyFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountdownBgEmptyFrameLayout(Context context) {
        this(context, null);
    }

    /**
     * Reads the palette index from "style_color", the background from "style_image" and the
     * gallery text colour index from "widget_data2". Absent int keys read as 0. A null bundle, a
     * null context or an empty image path returns before any view changes.
     */
    protected void onCallRemoteable(Bundle callData) {
        if (callData == null) {
            CalendarLog.logError(TAG, "bundle is null!");
            return;
        }
        int colorIndex = callData.getInt("style_color");
        String bgImagePach = callData.getString("style_image");
        int textColorIndex = callData.getInt("widget_data2");
        CalendarLog.logInfoDetail(TAG, "color: " + colorIndex + "image: " + bgImagePach);
        if (mContext == null) {
            CalendarLog.logError(TAG, "mContext == null");
            return;
        }

        if (TextUtils.isEmpty(bgImagePach)) {
            CalendarLog.logErrorDetail(TAG, "image is empty");
            return;
        }
        // An out-of-range index, such as -1 or a value equal to BACKGROUND_COLOR_COUNT, becomes 0
        // here, before the background and the edit-button lookups use it.
        if (colorIndex < 0 || colorIndex >= CountDownConstant.BACKGROUND_COLOR_COUNT) {
            b_2.j(colorIndex, "onCallRemoteable colorIndex invalid colorIndex: ", TAG);
            colorIndex = 0;
        }
        int textColor;
        // When image setting failed, the first preset image and the first palette text colour are
        // used. colorIndex is kept and still drives the button tint below.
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
            textColor = mContext.getColor(CountDownConstant.COUNTDOWN_COLOR_LIST.get(
                colorIndex).getTextColor());
        }
        if (mEmptyTitle != null) {
            mEmptyTitle.setTextColor(textColor);
        }

        // Palette indices below 6 give the icon the entry's edit colour on a white background;
        // higher indices swap them, giving a white icon on the coloured background.
        int editBtnColor = mContext.getColor(CountDownConstant.COUNTDOWN_COLOR_LIST.get(colorIndex)
            .getEditBtnColor());
        if (colorIndex < 6) {
            if (mAddEventBtnIcon != null) {
                mAddEventBtnIcon.setColorFilter(editBtnColor);
            }
            if (mAddEventBtnBg != null) {
                mAddEventBtnBg.setColorFilter(mContext.getColor(R.color.color_white_only));
            }
        } else {
            if (mAddEventBtnIcon != null) {
                mAddEventBtnIcon.setColorFilter(mContext.getColor(R.color.color_white_only));
            }
            if (mAddEventBtnBg != null) {
                mAddEventBtnBg.setColorFilter(editBtnColor);
            }
        }

        // A layout pass is requested only when HnUtils.isUseTongTouMode is true.
        if (HnUtils.isUseTongTouMode(mContext)) {
            requestLayout();
        }
    }

    @Override
    protected void onFinishInflate() {
        CalendarLog.logInfoDetail(TAG, "onFinishInflate");
        super.onFinishInflate();
        mEmptyTitle = findViewById(R.id.empty_title);
        mCountdownBg = findViewById(R.id.countdown_event_bg);
        mAddEventBtnBg = findViewById(R.id.add_event_fab);
        mAddEventBtnIcon = findViewById(R.id.add_event_fab_icon);
        mEventTitleLayout = findViewById(R.id.event_title_view);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The title block is resized only when the frame's bounds changed.
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            CountdownUtils.reSizeChildView(mEventTitleLayout);
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // A width change defers requestLayout to the next global layout. The listener removes
        // itself first, so it runs once per change.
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
}
