/*
 * Draws recorded audio amplitudes as a row of thin rounded vertical bars centred on the view's
 * middle line. Callers feed non-zero samples through addSample, which tracks the peak and a
 * divisor that keeps the tallest bar inside the view height; reset clears both. In mode 0, onDraw
 * shows the newest samples that fit the width. In mode 1, it first resamples the whole recording
 * to one value per bar slot whenever the width changes, then draws a window around the played
 * position. Both modes mirror the x direction for right-to-left layouts.
 */
package com.hihonor.calendar.task.taskcreate;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.android.calendar.CalendarUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.task.common.util.CalendarClipUtils;

import java.util.ArrayList;

/**
 * audio wave
 *
 */
public class AudioWaveDrawer extends View {
    private static final String TAG = "AudioWaveView";

    /**
     * 0 shows the latest samples, 1 shows the samples around the played position
     */
    private int viewMode;

    /**
     * Gap between bars; the horizontal step per bar is barWidth plus this.
     */
    private int barSpacing;

    private int barWidth;

    private int highlightWidth;

    /**
     * Divisor applied to every sample when drawing; it only grows between resets and is never
     * below 1.
     */
    private int scaleFactor = 1;

    private Paint barPaint, highlightPaint;

    private ArrayList<Short> samples = new ArrayList<>(100);

    /**
     * Largest sample added since the last reset, or the peak after mode-1 resampling.
     */
    private short maxSample = 0;

    /**
     * Height used for scaling before the view has been laid out and getHeight() is still 0.
     */
    private int defaultHeight = 0;

    /**
     * Width at the last draw; a different width triggers the mode-1 resampling.
     */
    private int lastWidth = 0;

    public AudioWaveDrawer(Context context) {
        super(context);
        initView();
    }

    public AudioWaveDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AudioWaveDrawer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Returns the sample at the position raised by a minimum height, or 0 when out of range.
     */
    private int getScaledSample(int position, ArrayList samples) {
        if (position >= 0 && position < samples.size()) {
            int value = (short) samples.get(position);
            // With scaleFactor 4 the floor is 20, so a raw 8 becomes 28 and is drawn with a
            // half-height of 28 / 4 = 7 px, so quiet samples stay visible. Values of 20 or more
            // are returned unchanged.
            int minHeight = 5 * scaleFactor;
            if (value < minHeight) {
                return value + minHeight;
            }
            return value;
        }
        return 0;
    }

    private void initView() {
        setLongClickable(true);
        barPaint = new Paint();
        highlightPaint = new Paint();
        Resources res = getContext().getResources();

        barPaint.setColor(CalendarClipUtils.getThemeColor(android.R.attr.colorSecondary, getContext()));
        highlightPaint.setColor(
                res.getColor(R.color.color_accent, getContext().getTheme()));
        barSpacing = res.getDimensionPixelOffset(R.dimen.dimen_4dp);
        barWidth = res.getDimensionPixelOffset(R.dimen.dimen_1dp);
        highlightWidth = res.getDimensionPixelOffset(R.dimen.dimen_1_5dp);
        defaultHeight = res.getDimensionPixelOffset(R.dimen.dimen_24dp);
    }

    public final void addSample(short amp) {
        // Zero amplitudes are dropped, so silence adds no bars.
        if (amp == 0) {
            return;
        }
        samples.add(amp);
        invalidate();
        if (amp > maxSample) {
            maxSample = amp;
            // Example: height 60 and a new peak of 100 give 200 / 60 + 1 = 4, so the bar's
            // half-height is 25 and its full height 50 fits in 60. The factor is only raised,
            // never lowered, here.
            int scale = amp * 2 / (getHeight() == 0 ? defaultHeight : getHeight()) + 1;
            if (scale > scaleFactor) {
                scaleFactor = scale == 0 ? 1 : scale;
            }
        }
    }

    /**
     * Returns to the empty state with scale 1. lastWidth is kept, so mode-1 resampling does not
     * rerun until the width changes.
     */
    public final void reset() {
        samples.clear();
        maxSample = 0;
        scaleFactor = 1;
        invalidate();
    }

    /**
     * Always 0 here, so in mode 1 playedSamples is 0, the window starts at index 0 and no bar
     * takes the highlight paint.
     */
    public float getPlayedProgress() {
        return 0.0f;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int canvasMidY = this.getHeight() / 2;
        int currentSampleIndex;
        if (lastWidth != getWidth()) {
            lastWidth = getWidth();
            // Expands each sample repeatFactor times, then averages consecutive runs of
            // sourceCount entries, leaving exactly repeatFactor values, one per bar slot. Example:
            // [10, 20, 30] with repeatFactor 2 expands to [10,10,20,20,30,30] and averages to [13,
            // 26]. With no samples, the loops never run and no division happens.
            if (viewMode == 1) {
                ArrayList<Short> sourceSamples = samples;
                ArrayList<Short> expandedList = new ArrayList<>();
                ArrayList<Short> compressedList = new ArrayList<>();
                int sourceCount = sourceSamples.size();
                int repeatFactor = (lastWidth / (barWidth + barSpacing)) + 1;
                for (currentSampleIndex = 0; currentSampleIndex < sourceCount;
                     currentSampleIndex++) {
                    for (int repeatIdx = 0; repeatIdx < repeatFactor; repeatIdx++) {
                        expandedList.add(sourceSamples.get(currentSampleIndex));
                    }
                }

                int expandedCount = expandedList.size();
                int accumulator = 0;
                int pos = 0;
                while (pos < expandedCount) {
                    accumulator += expandedList.get(pos);
                    pos++;
                    if (pos % sourceCount == 0) {
                        compressedList.add((short) (accumulator / sourceCount));
                        accumulator = 0;
                    }
                }

                // The resampled list replaces the recorded samples, so later addSample calls
                // append to the resampled data.
                samples = compressedList;
                maxSample = 0;
                int finalCount = compressedList.size();
                for (int idx = 0; idx < finalCount; idx++) {
                    Short item = compressedList.get(idx);
                    if (item != null && item > maxSample) {
                        maxSample = item;
                    }
                }
                // The scale is recomputed from the new peak, so it can go down here, unlike in
                // addSample.
                int maxScale = (maxSample * 2 / (getHeight() == 0 ? defaultHeight : getHeight())) + 1;
                scaleFactor = maxScale == 0 ? 1 : maxScale;
            }
        }
        // Draws from a copy, so samples added during this pass do not change the list being
        // iterated.
        ArrayList localSamples = new ArrayList<>(samples);
        int totalSamples = localSamples.size();
        int visibleWidth = getWidth();
        int barStepWidth = barWidth + barSpacing;
        // Bars that fit the width, plus one for a partial bar. Example: width 400 and a 5 px step
        // give 81.
        int visibleSampleCount = (visibleWidth / barStepWidth) + 1;
        if (viewMode == 0) {
            // Keeps only the newest samples: 100 samples with 81 slots start at index 19, and 50
            // samples start at 0.
            currentSampleIndex = totalSamples <= visibleSampleCount ? 0 : totalSamples - visibleSampleCount;
            // In right-to-left layouts the first bar starts at the right edge and each later bar
            // steps one bar step to the left.
            if (CalendarUtils.isLayoutRtl()) {
                int rtlX = this.getWidth();
                while (currentSampleIndex < totalSamples) {
                    int sampleValue = getScaledSample(currentSampleIndex, localSamples);
                    scaleFactor = scaleFactor == 0 ? 1 : scaleFactor;
                    // Half the bar height; the bar spans this far above and below the middle line.
                    int amplitude = sampleValue / scaleFactor;
                    canvas.drawRoundRect((float) (rtlX), (float) (canvasMidY - amplitude),
                            (float) rtlX - barWidth,
                            (float) (canvasMidY + amplitude),
                            barWidth, barWidth,
                            barPaint);
                    currentSampleIndex++;
                    rtlX -= barStepWidth;
                }
            } else {
                int xPos = 0;
                while (currentSampleIndex < totalSamples) {
                    int sampleValue = getScaledSample(currentSampleIndex, localSamples);
                    scaleFactor = scaleFactor == 0 ? 1 : scaleFactor;
                    int amplitude = sampleValue / scaleFactor;
                    canvas.drawRoundRect((float) xPos, (float) (canvasMidY - amplitude),
                            (float) xPos + barWidth,
                            (float) (canvasMidY + amplitude),
                            barWidth, barWidth,
                            barPaint);
                    currentSampleIndex++;
                    xPos += barStepWidth;
                }
            }
        } else if (viewMode == 1) {
            int playedSamples = (int) (getPlayedProgress() * totalSamples);
            // The window starts at 0 until the played position passes one screen width, then
            // trails it by visibleSampleCount bars.
            int startIndex = totalSamples <= visibleSampleCount || playedSamples <= visibleSampleCount
                    ? 0 : playedSamples - visibleSampleCount;
            if (CalendarUtils.isLayoutRtl()) {
                int rightX = this.getWidth();
                int sampleIdx = startIndex;
                while (sampleIdx <= startIndex + visibleSampleCount && sampleIdx < totalSamples) {
                    int sampleValue = getScaledSample(sampleIdx, localSamples);
                    scaleFactor = scaleFactor == 0 ? 1 : scaleFactor;
                    // The highlight applies to the ten bars from playedSamples - 9 through
                    // playedSamples. All other bars, and every bar when nothing has played, use
                    // the normal paint.
                    if (playedSamples <= 0 || sampleIdx <= playedSamples - 10
                            || sampleIdx > playedSamples) {
                        canvas.drawRoundRect((float) rightX, (float) (canvasMidY - sampleValue / scaleFactor),
                                (float) rightX - barWidth,
                                (float) (canvasMidY + sampleValue / scaleFactor), barWidth, barWidth,
                                barPaint);
                    } else {
                        canvas.drawRoundRect((float) rightX, (float) (canvasMidY - sampleValue / scaleFactor),
                                (float) rightX - highlightWidth,
                                (float) (canvasMidY + sampleValue / scaleFactor), highlightWidth,
                                highlightWidth, highlightPaint);
                    }
                    sampleIdx++;
                    rightX -= barStepWidth;
                }
            } else {
                int leftX = 0;
                int sampleIdx = startIndex;
                while (sampleIdx <= startIndex + visibleSampleCount && sampleIdx < totalSamples) {
                    int sampleValue = getScaledSample(sampleIdx, localSamples);
                    scaleFactor = scaleFactor == 0 ? 1 : scaleFactor;
                    if (playedSamples <= 0 || sampleIdx <= playedSamples - 10
                            || sampleIdx > playedSamples) {
                        canvas.drawRoundRect(leftX, (float) (canvasMidY - sampleValue / scaleFactor),
                                (float) leftX + barWidth,
                                (float) (canvasMidY + sampleValue / scaleFactor), barWidth, barWidth,
                                barPaint);
                    } else {
                        canvas.drawRoundRect((float) leftX, (float) (canvasMidY - sampleValue / scaleFactor),
                                (float) leftX + highlightWidth,
                                (float) (canvasMidY + sampleValue / scaleFactor), highlightWidth,
                                highlightWidth, highlightPaint);
                    }
                    sampleIdx++;
                    leftX += barStepWidth;
                }
            }
        } else {
            // Any mode other than 0 or 1 draws nothing and only logs.
            CalendarLog.logInfo(TAG, "drawRect: else nothing matches");
        }
    }

    /**
     * Does not invalidate or resample. The mode-1 resampling in onDraw runs only when the width
     * differs from lastWidth.
     */
    public void setViewMode(int mode) {
        this.viewMode = mode;
    }
}
