package com.hihonor.calendar.myday.review;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A month picked in the review's month dialog becomes the review's range (its first to its last
 * day, "yyyy.MM.dd-yyyy.MM.dd") and the review loads again.
 */
final class MonthReviewPickerCallback implements YearMonthPickerDialog.ButtonClickCallback {
    private final MonthReviewActivity activity;

    MonthReviewPickerCallback(MonthReviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositiveButtonClick(YearMonthPicker picker) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(picker.getYear(), picker.getMonth(), 1);
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        String start = format.format(calendar.getTime());
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        MonthReviewActivity.setTimeRange(activity, start + "-" + format.format(calendar.getTime()));
        MonthReviewActivity.reloadReviewData(activity);
    }

    @Override
    public void onNegativeButtonClick(YearMonthPicker picker) {
    }
}
