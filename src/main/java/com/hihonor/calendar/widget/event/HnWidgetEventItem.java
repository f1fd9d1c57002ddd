package com.hihonor.calendar.widget.event;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.hihonor.calendar.R;
import com.hihonor.calendar.widget.month.MonthWidgetUtils;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

/**
 * HnWidgetEventItem
 *
 */
public class HnWidgetEventItem extends RelativeLayout {
    private HwTextView whenText = null;

    private HwTextView timeEnd12Text;
    private HwTextView timeEnd24Text;
    private HwTextView whereText;
    private View timeAreaView = null;
    private Context context;

    //Whether it is a small cell.
    private boolean isCompact = true;


    public HnWidgetEventItem(Context context) {
        this(context, null);
    }

    /**
     * HnWidgetEventItem
     * @param context Context
     * @param attrs AttributeSet
     */
    public HnWidgetEventItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * HnWidgetEventItem
     * @param context Context
     * @param attrs AttributeSet
     * @param defStyle int
     */
    public HnWidgetEventItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle, 0);
        this.context = context;
    }

    /**
     * True maps to VISIBLE and false to GONE, so a hidden view takes no space. Null views are
     * ignored, and visibility is set only when it actually changes.
     */
    private static void setViewVisible(View view, boolean isVisible) {
        int visibility = isVisible ? View.VISIBLE : View.GONE;
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /**
     * onAttachedToWindow
     */
    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();

        // onDraw reads whereText and both end-time views without null checks, so these lookups
        // must succeed before the first draw.
        timeAreaView = this.findViewById(R.id.time_area);
        whenText = (HwTextView) findViewById(R.id.when);
        if (whenText != null) {
            whenText.setTypeface(MonthWidgetUtils.getRegularTypeface());
        }
        whereText = (HwTextView) findViewById(R.id.where);
        timeEnd12Text = (HwTextView) findViewById(R.id.time_area_12_end);
        timeEnd24Text = (HwTextView) findViewById(R.id.time_area_24_end);
        ImageView colorItem = (ImageView) HnWidgetEventItem.this.findViewById(R.id.agenda_item_color);
    }

    /**
     * when drawing, refresh view visibility and item height
     *
     * @param canvas Canvas
     */
    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The location line shows only in the wide layout and only when it has text.
        setViewVisible(whereText, !isCompact && !TextUtils.isEmpty(whereText.getText()));
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // A wide item with no location and no end time in either format is 36dp tall; every other
        // case, including every compact item, is 56dp.
        if (!isCompact && TextUtils.isEmpty(whereText.getText()) && TextUtils.isEmpty(timeEnd12Text.getText())
                && TextUtils.isEmpty(timeEnd24Text.getText())) {
            layoutParams.height = getResources().getDimensionPixelSize(R.dimen.dimen_36dp);
        } else {
            layoutParams.height = getResources().getDimensionPixelSize(R.dimen.dimen_56dp);
        }

        setLayoutParams(layoutParams);
        // Compact items show only the single when text; wide items show only the time area.
        setViewVisible(timeAreaView, !isCompact);
        setViewVisible(whenText, isCompact);
        // Only the end-time view matching the system 12/24-hour setting is updated, and it is
        // hidden when empty.
        if (DateFormat.is24HourFormat(context)) {
            HwTextView textTime24 = findViewById(R.id.time_area_24_end);
            textTime24.setVisibility(TextUtils.isEmpty(textTime24.getText()) ? View.GONE : View.VISIBLE);
        } else {
            HwTextView textTime12 = findViewById(R.id.time_area_12_end);
            textTime12.setVisibility(TextUtils.isEmpty(textTime12.getText()) ? View.GONE : View.VISIBLE);
        }
    }

    private static final int WIDGET_COMPACT = 1;

    private static final int WIDGET_TWOBIG = 2;

    /**
     * Classifies the scaled widget width by the nearer of two reference ratios.
     *
     * @param width scaled width ratio of the widget
     * @param isLandscape whether the screen is in landscape
     * @return 1 when the width is nearest the first reference ratio, otherwise 2
     */
    public static int classifyWidth(float width, boolean isLandscape) {
        // Reference ratios are 0.46 and 0.68 in portrait, 0.6 and 0.8 in landscape.
        float widgetWidthCount = isLandscape ? 0.6F : 0.46F;
        float widgetWidthCount1 = isLandscape ? 0.8F : 0.68F;
        float resulst = Math.abs(width - widgetWidthCount1);
        float minSubMark = resulst < Math.abs(width - widgetWidthCount) ? resulst
                : Math.abs(width - widgetWidthCount);
        // Compact means the first reference is the nearer one, and ties count as compact.
        // Portrait: 0.5 is 0.04 from 0.46 and 0.18 from 0.68, giving 1; 0.6 gives 2; 0.57 is
        // equidistant, giving 1.
        float differenceValue = Math.abs(minSubMark - Math.abs(width - widgetWidthCount));
        if (differenceValue < 0.001F) {
            return WIDGET_COMPACT;
        }

        return WIDGET_TWOBIG;
    }

    /**
     * if size is changed, recompute whether the item is compact
     * @param width current view width
     * @param height current view height
     * @param oldWidth older width
     * @param oldHeight older height
     */
    @Override
    protected final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // getWidth() already equals the new width here. isCompact stays true until the first size
        // change.
        isCompact =
                classifyWidth(
                        MonthWidgetUtils.getScaleRatio(
                                getWidth(), getContext(), isLandscape),
                        isLandscape)
                        == WIDGET_COMPACT;
    }
}
