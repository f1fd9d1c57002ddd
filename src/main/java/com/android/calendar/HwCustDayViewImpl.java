/*
 * Day-view hook that turns on holiday colouring only when a system setting equals "0" and the
 * locale is Japanese in Japan, and paints Sundays and Saturdays with their own colours.
 */
package com.android.calendar;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.provider.Settings;

import com.hihonor.calendar.R;

public final class HwCustDayViewImpl extends HwCustDayView {
    private static final String TAG = "HwCustDayViewImpl";
    private static final int SUNDAY = 0;
    private static final int SATURDAY = 6;

    /**
     * Field initialisers run after the superclass constructor, so getContext() already returns the
     * stored context here. The setting is read once per instance and must equal "0" exactly.
     */
    private boolean mIsJapanRegion = "0".equals(Settings.System.getString(getContext()
            .getContentResolver(), "show_hol_with_region"));

    private int mSaturdayColor;

    private int mFestivalSundayColor;

    public HwCustDayViewImpl(Context context) {
        super(context);
    }

    @Override
    public void setCustWeekendDayColor(int index, Paint weekendPaint) {
        if (weekendPaint == null) {
            return;
        }
        // Both colours are reloaded from resources on each call. Index 0 is Sunday and 6 is
        // Saturday; any other index leaves the paint unchanged.
        mSaturdayColor = getContext().getResources().getColor(R.color.month_japanese_saturday);
        mFestivalSundayColor = getContext().getResources().getColor(R.color.month_japanese_festival_sunday);
        if (index == SUNDAY) {
            weekendPaint.setColor(mFestivalSundayColor);
        } else if (index == SATURDAY) {
            weekendPaint.setColor(mSaturdayColor);
        }
    }

    @Override
    public boolean isShowHolidayColor() {
        // Both checks must hold: the region setting captured at construction and a ja/JP locale,
        // which is compared case-insensitively.
        if (!mIsJapanRegion) {
            return false;
        }
        Configuration config = getContext().getResources().getConfiguration();
        String language = config.locale.getLanguage();
        String country = config.locale.getCountry();
        if ("ja".equalsIgnoreCase(language)
                && "JP".equalsIgnoreCase(country)) {
            return true;
        } else {
            return false;
        }
    }
}
