/*
 * Draws the seven weekday labels across the top of a calendar grid. In a seven-day landscape
 * layout outside PC display mode, it also draws an abbreviated month title in the space before the
 * time axis. The constructor loads dimensions, colours and localized day names once. configure
 * supplies the day count and the time used for the title, and it must run before drawing because
 * onDraw reads the weekend set that configure loads. Column width is recomputed from viewWidth,
 * contentOffset, horizontalPadding and the two margins whenever any of these change. The
 * AnimationCallback methods start, updateProgress and finish snapshot, interpolate and restore
 * those same fields.
 */
package com.android.calendar;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.icu.text.DateFormatSymbols;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.animation.AnimationCallback;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.common.utils.MultiWindowUtil;
import com.hihonor.calendar.widget.month.MonthWidgetUtils;

import java.util.Formatter;
import java.util.HashSet;
import java.util.Locale;
import java.util.regex.Pattern;

public class HeaderLabelView extends View implements AnimationCallback {
    /**
     * Space reserved on the leading side for the time axis, taken from
     * CalendarUtils.getTimeAxisWidth; updateTextMetrics halves it for a single-day, non-compact PC
     * layout.
     */
    private float contentOffset;
    /**
     * Width of one weekday column: the usable width divided by 7, even when numDays is 1.
     */
    private float dayColumnWidth;
    private int dayHeaderHeight;
    /**
     * Weekend day numbers from CalendarUtils.getWeekendDays, matched against dayOfWeek + 1 in
     * onDraw; stays null until configure runs.
     */
    private HashSet enabledDays;
    private int endMargin;
    private int firstDayOfWeek;
    private int horizontalPadding;
    /**
     * Set only when configure receives 3. It makes the width math use the two margins instead of
     * contentOffset and horizontalPadding, and configure never clears it.
     */
    private boolean isCompact;
    private boolean isPortrait;
    private boolean isRtl;
    private Context context;
    private String[] dayDescriptions;
    private String[] fullDayNames;
    private String[] upperDayLabels;
    private int headerHeight;
    private int mymrTitleTextSize;
    private int numDays;
    private int primaryTextColor;
    private Resources resources;
    /**
     * The saved fields hold the snapshot taken by start, so that updateProgress can interpolate
     * from it and finish can restore it.
     */
    private float savedContentOffset;
    private int savedEndMargin;
    private int savedStartMargin;
    /**
     * Holds the value of horizontalPadding, not a margin.
     */
    private int savedStartOffset;
    private int secondaryTextColor;
    private int startMargin;
    private int subtitleTextSize;
    private TextPaint textPaint;
    private CalendarTime timeSource;
    /**
     * Last width passed to onSizeChanged; it is zero before the first size change, so column
     * widths computed earlier come out negative.
     */
    private int viewWidth;
    private int monthHeaderHeight;
    private float weekTextSize;

    public HeaderLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts at seven columns; configure may change it.
        numDays = 7;
        this.context = context;
        isRtl = CalendarHelper2.isRtlLanguage();
        firstDayOfWeek = CalendarUtils.getFirstDayOfWeek2(context);
        resources = getResources();
        isPortrait = resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        monthHeaderHeight = (int) resources.getDimension(R.dimen.month_view_header_label_view_height);
        if (DeviceUtils.isPcDisplayMode()) {
            dayHeaderHeight = (int) resources.getDimension(R.dimen.day_header_height_pad);
        } else {
            dayHeaderHeight = (int) resources.getDimension(R.dimen.day_header_height_phone);
        }
        // Portrait uses the month header height and landscape the day header height; configure and
        // onConfigurationChanged repeat this choice.
        if (isPortrait) {
            this.headerHeight = monthHeaderHeight;
        } else {
            this.headerHeight = dayHeaderHeight;
        }

        secondaryTextColor = CalendarHelper2.getThemeColor(context, android.R.attr.textColorTertiary, "HeaderLabelView");
        primaryTextColor = CalendarHelper2.getThemeColor(context, android.R.attr.textColorPrimary, "HeaderLabelView");
        subtitleTextSize = resources.getDimensionPixelSize(R.dimen.textSizeSubTitle1_dp);
        mymrTitleTextSize = resources.getDimensionPixelSize(R.dimen.mymr_text_size_month_title);
        float textSize = resources.getDimension(R.dimen.day_label_text_size);
        contentOffset = CalendarUtils.getTimeAxisWidth(resources, !isPortrait, context);
        horizontalPadding = (int) resources.getDimensionPixelOffset(R.dimen.magic_dimens_element_horizontal_small);
        if (androidx.core.app.m_2.h("sw")) {
            weekTextSize = resources.getDimension(com.hihonor.calendar.R.dimen.month_view_header_week_textsize_suit);
        } else {
            weekTextSize = resources.getDimension(com.hihonor.calendar.R.dimen.week_text_size_month_day);
        }
        if (ValmeBexUtil.isInwardFolded()) {
            endMargin = resources.getDimensionPixelSize(R.dimen.dimen_12dp);
        } else {
            if (DeviceUtils.isPcDisplayMode() && !MultiWindowUtil.isFreeformContext(context)) {
                endMargin = 0;
            } else {
                endMargin = resources.getDimensionPixelSize(R.dimen.month_view_mview_margin_left_or_right);
            }
        }
        // Both margins start equal; only updateProgress makes them differ.
        startMargin = endMargin;
        textPaint = new TextPaint();
        textPaint.setTextSize(textSize);
        // With centre alignment, the x given to drawText in onDraw is the middle of a column.
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);

        upperDayLabels = new String[numDays];
        dayDescriptions = new String[numDays];
        fullDayNames = new String[numDays];

        boolean isChineseRegion = CalendarUtils.isChineseRegion(context);
        String ptLanguage = Locale.getDefault().getLanguage();
        // For these three languages, the short standalone names from ICU replace the DateUtils
        // labels.
        boolean isPt = "pt".equals(ptLanguage) || "lv".equals(ptLanguage) || "ml".equals(ptLanguage);
        if (isPt) {
            DateFormatSymbols dfs = DateFormatSymbols.getInstance(Locale.getDefault());
            String[] temp = dfs.getWeekdays(DateFormatSymbols.STANDALONE, DateFormatSymbols.SHORT);
            // ICU's weekday array is indexed by Calendar day constants and leaves slot 0 empty, so
            // entry i + 1 fills label i. An eight-entry array fills Sunday through Saturday into
            // indices 0 to 6.
            for (int i = 0; i < temp.length - 1; i++) {
                upperDayLabels[i] = temp[i + 1].toUpperCase(Locale.getDefault());
            }
        }

        for (int i = 1; i <= numDays; i++) {
            if (!isPt) {
                // The Chinese region uses the shortest form and other regions the medium form,
                // upper-cased in the default locale. Index 0 is Sunday because Calendar.SUNDAY is
                // 1.
                upperDayLabels[i - 1] = DateUtils.getDayOfWeekString(i, isChineseRegion ? DateUtils.LENGTH_SHORTEST : DateUtils.LENGTH_MEDIUM).toUpperCase(
                        Locale.getDefault());
            }

            // Full names are filled for every language, in the same Sunday-first order.
            fullDayNames[i - 1] = DateUtils.getDayOfWeekString(i, DateUtils.LENGTH_LONG);
        }
    }

    /**
     * Compact mode divides the space between the two margins; otherwise it divides what lies past
     * contentOffset, less horizontalPadding. Example: width 1080, offset 120 and padding 24 give
     * (1080 - 120 - 24) / 7 ≈ 133.7 px per column.
     */
    private void measureDayWidth() {
        float widthContet;
        if (isCompact) {
            widthContet = viewWidth - (startMargin + endMargin);
        } else {
            widthContet = viewWidth - contentOffset - horizontalPadding;
        }

        dayColumnWidth = (widthContet - 0.0F) / (float) 7;
    }

    /**
     * Recomputes contentOffset for the current orientation. For a single-day, non-compact view in
     * PC display mode that is not a phone-style multi-window, the width is halved (for example,
     * 120 becomes 60). Callers recompute the column width afterwards.
     */
    private void updateTextMetrics() {
        boolean isLandScape = !isPortrait;
        contentOffset = CalendarUtils.getTimeAxisWidth(resources, isLandScape, context);
        if (DeviceUtils.isPcDisplayMode() && !MultiWindowUtil.isMultiWindowPhoneContext(context) && numDays == 1) {
            if (!isCompact) {
                contentOffset = contentOffset / 2;
            }
        }
    }

    /**
     * Called after every change to the margins, offset or width, so that onDraw sees a column
     * width that matches them.
     */
    private void updateDayWidth() {
        float widthContet;
        if (isCompact) {
            widthContet = viewWidth - (startMargin + endMargin);
        } else {
            widthContet = viewWidth - contentOffset - (float) horizontalPadding;
        }

        dayColumnWidth = (widthContet - 0.0F) / (float) 7;
    }

    /**
     * Undoes any interpolation by restoring the values snapshotted in start, then redraws.
     */
    @Override
    public final void finish() {
        contentOffset = savedContentOffset;
        horizontalPadding = savedStartOffset;
        startMargin = savedStartMargin;
        endMargin = savedEndMargin;

        updateDayWidth();
        invalidate();
    }

    /**
     * When zooming, horizontalPadding moves from a margin toward the saved padding as progress
     * runs from 0 to 1. Example: margin 16, saved 48 and progress 0.5 give 16 + 32 × 0.5 = 32.
     * When not zooming, each margin moves from the current offset or padding toward its saved
     * value. RTL swaps which margin pairs with which value. The saved fields stay zero unless
     * start ran first.
     */
    @Override
    public final void updateProgress(float progress, boolean isZooming) {
        boolean isOriginalRtl = isRtl;

        if (isZooming) {
            if (isOriginalRtl) {
                int endMarginAnimator = endMargin;
                contentOffset = (float) ((int) androidx.appcompat.graphics.drawable.a_2.e(savedContentOffset,
                        endMarginAnimator, progress, endMarginAnimator));
                horizontalPadding = (int) (startMargin + ((savedStartOffset - startMargin) * progress));
            } else {
                int startMarginAnimator = startMargin;
                contentOffset = (float) ((int) androidx.appcompat.graphics.drawable.a_2.e(savedContentOffset,
                        startMarginAnimator, progress, startMarginAnimator));
                horizontalPadding = (int) (endMargin + ((savedStartOffset - endMargin) * progress));
            }
        } else {
            if (isOriginalRtl) {
                startMargin = (int) (horizontalPadding - (horizontalPadding - savedStartMargin) * progress);
                endMargin = (int) (contentOffset - (contentOffset - savedEndMargin)
                        * progress);
            } else {
                startMargin = (int) (contentOffset - (contentOffset - savedStartMargin) * progress);
                endMargin = (int) (horizontalPadding - (horizontalPadding - savedEndMargin) * progress);
            }
        }
        updateDayWidth();
        invalidate();
    }

    /**
     * Records the current layout values as the animation's endpoints and must precede
     * updateProgress.
     */
    @Override
    public final void start() {
        savedContentOffset = contentOffset;
        savedStartOffset = horizontalPadding;
        savedStartMargin = startMargin;
        savedEndMargin = endMargin;
    }

    public final void configure(int numDays, CalendarTime timeSource) {
        // A value of 3 sets compact mode with a single day, so the seven-day month title in onDraw
        // is skipped. Other values are stored as given.
        if (numDays == 3) {
            isCompact = true;
            this.numDays = 1;
        } else {
            this.numDays = numDays;
        }

        updateTextMetrics();
        measureDayWidth();

        Context context = this.context;
        firstDayOfWeek = CalendarUtils.getFirstDayOfWeek2(context);
        // The first assignment of enabledDays; onDraw and hasWeekStartChanged both need it to be
        // non-null.
        enabledDays = CalendarUtils.getWeekendDays(context);
        if (isPortrait) {
            this.headerHeight = monthHeaderHeight;
        } else {
            this.headerHeight = dayHeaderHeight;
        }

        // getLayoutParams must already return a non-null value here.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = this.headerHeight;
        setLayoutParams(layoutParams);
        this.timeSource = timeSource;
        invalidate();
    }

    /**
     * Returns how far contentOffset extends past startMargin, never negative, and negated in RTL.
     * Example: offset 120 and margin 16 give 104, or -104 in RTL.
     */
    public float getOffsetX() {
        float distance = (contentOffset - startMargin) > 0.0F ? contentOffset - startMargin : 0.0F;
        return isRtl ? -distance : distance;
    }

    /**
     * Compares the current weekend set with the one loaded by configure. Different sizes return
     * true at once; otherwise the two sets' string forms are compared.
     */
    public final boolean hasWeekStartChanged() {
        HashSet weekendDays = CalendarUtils.getWeekendDays(context);
        if (weekendDays.size() != enabledDays.size()) {
            return true;
        } else {
            return !TextUtils.equals(weekendDays.toString(), enabledDays.toString());

        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation is re-read from resources rather than from newConfig.
        isPortrait = resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        updateTextMetrics();
        measureDayWidth();

        // The explicit invalidate runs only for a phone layout in non-freeform multi-window.
        // setLayoutParams below still requests a new layout in every case.
        if (context != null && DeviceUtils.isPhoneLayout(context)) {
            if (MultiWindowUtil.isNonFreeformMultiWindowContext(context)) {
                invalidate();
            }
        }

        if (isPortrait) {
            this.headerHeight = monthHeaderHeight;
        } else {
            this.headerHeight = dayHeaderHeight;
        }

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = this.headerHeight;
        setLayoutParams(layoutParams);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        boolean showTheWeekAtTop = false;
        // Only a landscape layout that is not freeform on a foldable shows the month title.
        boolean isSplitMode = ValmeBexUtil.isFoldable() && MultiWindowUtil.isFreeformContext(context);
        isPortrait = resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if (!isSplitMode && !isPortrait) {
            showTheWeekAtTop = true;
        } else {
            showTheWeekAtTop = false;
        }

        boolean isPadMode = DeviceUtils.isPcDisplayMode();
        int textColor = primaryTextColor;
        // The title also needs a seven-day, non-PC layout and a time supplied by configure.
        if (!isPadMode && showTheWeekAtTop && numDays == 7 && timeSource != null) {
            Paint paint = new Paint();
            CalendarUtils.applyTypeface(CalendarUtils.getRegularTypeface(), paint);
            paint.setTextAlign(this.isRtl ? Paint.Align.RIGHT : Paint.Align.LEFT);
            paint.setColor(textColor);
            if (HnUtils.isMymr()) {
                paint.setTextSize(mymrTitleTextSize);
            } else {
                paint.setTextSize(this.subtitleTextSize);
            }
            paint.setAntiAlias(true);

            StringBuilder stringBuilder = new StringBuilder(50);
            Formatter f = new Formatter(stringBuilder, Locale.getDefault());
            long millis = timeSource.toMillis();
            // Passing the same millis as both start and end, with no month day or year, leaves
            // only the abbreviated month.
            String dateRange = DateUtils.formatDateRange(getContext(), f, millis, millis,
                    DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_SHOW_DATE
                            | DateUtils.FORMAT_NO_YEAR).toString();

            Locale.getDefault().getLanguage();
            if (CalendarUtils.isThemeLanguageSupported()) {
                dateRange = CalendarUtils.capitalizeFirst(dateRange);
            }

            float dimensionPixelSize = resources.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_small);
            float x;
            if (this.isRtl) {
                if (getContext() != null) {
                    // If the title fits in the time-axis width with more than 48 px to spare, it
                    // is centred there. Example: offset 200 and text 80 give x = 60, or viewWidth
                    // - 60 in RTL. Otherwise a fixed margin dimension is used. RTL measures from
                    // the right edge, matching the right-aligned paint.
                    if (contentOffset - paint.measureText(dateRange) > 48.0F) {
                        x = (float) this.viewWidth - ((contentOffset - paint.measureText(dateRange)) / 2.0f);
                    } else {
                        x = (float) this.viewWidth - resources.getDimension(R.dimen.week_view_month_margin_right);
                    }
                } else {
                    x = 0;
                }
            } else {
                if (getContext() != null) {
                    float startOffset;
                    if (contentOffset - paint.measureText(dateRange) > 48.0F) {
                        startOffset = (contentOffset - paint.measureText(dateRange)) / 2.0f;
                    } else {
                        startOffset = resources.getDimension(R.dimen.week_view_month_margin_left);
                    }
                    x = startOffset;
                    // A Chinese-locale title longer than two characters is shifted by the small
                    // horizontal gap.
                    if (CalendarUtils.isChineseLocale(this.getContext()) && dateRange.length() > 2) {
                        x = startOffset + resources.getDimension(R.dimen.magic_dimens_element_horizontal_small);
                    }
                    WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                    // On a large-fillet phone rotated 270 degrees, the larger gap replaces the
                    // Chinese shift, because both are added to startOffset.
                    if (HnUtils.isLargeFilletPhone()) {
                        if (wm.getDefaultDisplay().getRotation() == Surface.ROTATION_270) {
                            x = startOffset + resources.getDimension(R.dimen.magic_dimens_element_horizontal_large);
                        }
                    }
                } else {
                    x = 0;
                }
            }
            float y = CalendarUtils.getTextBaselineOffset(paint, this.headerHeight / 2.0f, 2);
            float labelHeight = this.headerHeight;
            Paint.FontMetrics fm = paint.getFontMetrics();
            float textHeight = fm.bottom - fm.top;
            // When the font is taller than the header, the baseline is raised by the overflow.
            // Example: a 60 px text height in a 48 px header lifts it 12 px.
            if (textHeight > labelHeight) {
                canvas.drawText(dateRange, x, y + dimensionPixelSize - (textHeight - labelHeight), paint);
            } else {
                canvas.drawText(dateRange, x, y + dimensionPixelSize, paint);
            }
        }
        TextPaint paint = textPaint;
        // day counts screen columns from 1 to 7; dayOfWeek is the Sunday-first index into the
        // label arrays. LTR with firstDayOfWeek 2: column 1 gives (1 + 2 - 2) % 7 = 1, Monday. RTL
        // reverses the order: column 7 gives (6 - 7 + 2) % 7 = 1, so Monday is drawn rightmost.
        for (int day = 1; day <= 7; day++) {
            int dayOfWeek;

            if (isRtl) {
                dayOfWeek = (6 - day + firstDayOfWeek) % 7;
            } else {
                dayOfWeek = (day + firstDayOfWeek - 2) % 7;
            }

            // Adding 1 converts back to Calendar day numbering; weekend days use the tertiary
            // colour.
            if (enabledDays.contains(dayOfWeek + 1)) {
                paint.setColor(secondaryTextColor);
            } else {
                paint.setColor(textColor);
            }

            String label = upperDayLabels[dayOfWeek];
            float startX;
            // Compact mode places each label at its column centre measured from startMargin.
            if (isCompact) {
                startX = (day - 1) * ((viewWidth - (startMargin + endMargin)) / 7.0F)
                        + (((viewWidth - (startMargin + endMargin)) / 7.0F) * 0.5F) + startMargin;
            } else {
                // RTL columns start after horizontalPadding and LTR columns after contentOffset;
                // the sum is truncated to int before half a column is subtracted.
                if (isRtl) {
                    startX = (int) (dayColumnWidth * day + horizontalPadding) - dayColumnWidth / 2.0f;
                } else {
                    startX = (int) (dayColumnWidth * day + contentOffset) - dayColumnWidth / 2.0f;
                }
            }

            Pattern patten = CalendarUtils.EMAIL_PATTERN;
            float textSize = weekTextSize;
            boolean needsShrink = false;
            if (context != null && context.getResources() != null) {
                Configuration configuration = context.getResources().getConfiguration();
                String language = configuration.locale.getLanguage();
                String country = configuration.locale.getCountry();
                // The shrink path runs for the Burmese language or the ZG country code, and under
                // the second check below.
                needsShrink = "my".equals(language) || "ZG".equals(country);
            }
            if (!needsShrink && !androidx.core.app.m_2.h("ml")) {
                CalendarUtils.applyTypeface(MonthWidgetUtils.getDemiboldTypeface(), paint);
            } else {
                float availableWidth = dayColumnWidth;
                if (label != null && !(availableWidth < 0.0F) && !(textSize < 0.0F)) {
                    Paint textSizePaint = new Paint();
                    textSizePaint.setTextSize(textSize);
                    float textWidth = textSizePaint.measureText(label);
                    float candidateSize = textSize;

                    // Shrink the label until it fits; keep the original size if it never does
                    while (true) {
                        if (!(textWidth > availableWidth)) {
                            textSize = candidateSize;
                            break;
                        }
                        // Steps of 0.5 px: a label too wide at 14 and 13.5 but fitting at 13 ends
                        // at 13.
                        candidateSize -= 0.5F;
                        if (candidateSize <= 0.0F) {
                            break;
                        }
                        textSizePaint.setTextSize(candidateSize);
                        textWidth = textSizePaint.measureText(label);
                    }
                }
            }

            paint.setTextSize(textSize);

            // The typeface is set after the size so that the measurement below uses both.
            paint.setTypeface(MonthWidgetUtils.getDemiboldTypeface());
            float startY = CalendarUtils.getTextBaselineOffset(paint, headerHeight / 2.0f, 2);

            // A label still as wide as its column after sizing is ellipsized to the column width.
            if (paint.measureText(label) >= dayColumnWidth) {
                label = TextUtils.ellipsize(label, paint, dayColumnWidth, TextUtils.TruncateAt.END).toString();
            }
            canvas.drawText(label, startX, startY, paint);

            String dayLabel = fullDayNames[dayOfWeek];
            // dayDescriptions follows screen column order, while fullDayNames follows Sunday-first
            // order.
            dayDescriptions[day - 1] = dayLabel;
        }
    }

    @Override
    protected final void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);
        // The offset is recomputed before viewWidth changes, but the column width only after, so
        // it uses the new width.
        updateTextMetrics();

        viewWidth = width;
        updateDayWidth();
    }
}
