/*
 * Page transformer that, on each call for each page, recomputes the page padding, its horizontal
 * shift and the shared card and button widths from the activity's dimensions. Pages get 24dp
 * padding on every side in portrait; in landscape they get 24dp on the sides, none on top and 12dp
 * at the bottom. Each page moves against its position by the page width minus the 272dp card width
 * and 24dp, mirrored for right-to-left locales. The card width, page width minus 64dp, is written
 * to the activity and applied to both buttons.
 */
package com.hihonor.calendar.myday.view;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.android.calendar.CalendarUtils;
import com.hihonor.calendar.R;

class OutdatedPageTransformer implements ViewPager2.PageTransformer {
    final SheetLayoutListener sheetListener;

    OutdatedPageTransformer(SheetLayoutListener sheetListener) {
        this.sheetListener = sheetListener;
    }

    @Override
    public final void transformPage(View page, float position) {
        OutdatedTaskBottomSheetActivity activity = sheetListener.activity;
        int paddingLeft = OutdatedTaskBottomSheetActivity.getSelfActivity(activity).getResources()
                .getDimensionPixelSize(R.dimen.dimen_24dp);
        int paddingStart = OutdatedTaskBottomSheetActivity.getSelfActivity(activity).getResources()
                .getDimensionPixelSize(R.dimen.dimen_12dp);
        if (OutdatedTaskBottomSheetActivity.isPortrait(activity)) {
            page.setPadding(paddingLeft, paddingLeft, paddingLeft, paddingLeft);
        } else {
            page.setPadding(paddingLeft, 0, paddingLeft, paddingStart);
        }

        int cardWidth = OutdatedTaskBottomSheetActivity.getSelfActivity(activity).getResources()
                .getDimensionPixelSize(R.dimen.dimen_272dp);
        int viewWidth = page.getWidth();
        // At density 3 a 1080px page with an 816px card and 72px padding gives a translation of
        // 192, so the page at position 1 moves by -192 in left-to-right locales.
        OutdatedTaskBottomSheetActivity.setCardTranslation(activity, viewWidth - cardWidth - paddingLeft);
        float translateX;
        if (!CalendarUtils.isRtlLocale()) {
            translateX = -position * OutdatedTaskBottomSheetActivity.getCardTranslation(activity);
        } else {
            translateX = position * OutdatedTaskBottomSheetActivity.getCardTranslation(activity);
        }
        page.setTranslationX(translateX);

        int margin = OutdatedTaskBottomSheetActivity.getSelfActivity(activity).getResources()
                .getDimensionPixelSize(R.dimen.dimen_32dp);
        // The same 1080px page gives a card width of 1080 - 192 = 888.
        int viewWidth2 = viewWidth - (margin * 2);
        OutdatedTaskBottomSheetActivity.setCardWidth(activity, viewWidth2);
        OutdatedTaskBottomSheetActivity.getViewAllButton(activity)
                .setWidth(OutdatedTaskBottomSheetActivity.getCardWidth(activity));
        OutdatedTaskBottomSheetActivity.getFinishButton(activity)
                .setWidth(OutdatedTaskBottomSheetActivity.getCardWidth(activity));
    }
}
