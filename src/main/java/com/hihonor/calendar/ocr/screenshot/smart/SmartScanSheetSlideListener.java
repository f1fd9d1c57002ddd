/*
 * Drives the scan screen's appearance while the bottom sheet moves. Each slide shows or hides the
 * spacer according to panel mode, anchors scaling of the image and the bottom container at their
 * top centre, and derives scale and upward shifts from how far the sheet is open. When the first
 * reported state is not DRAGGING, the image pivot is restored to a stored touch point, which is
 * seeded from the current pivot if it is unset.
 */
package com.hihonor.calendar.ocr.screenshot.smart;

import android.view.View;
import android.widget.LinearLayout;

import com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet;

class SmartScanSheetSlideListener implements HwBottomSheet.SheetSlideListener {

    final SmartScanActivity activity;

    SmartScanSheetSlideListener(SmartScanActivity smartScanActivity) {
        this.activity = smartScanActivity;
    }

    @Override
    public final void onSheetSlide(View view, float slideOffset) {
        SmartScanActivity smartScanActivity = this.activity;
        // In panel mode 1 the spacer is only shown, and only while processing, because visibility
        // 0 is VISIBLE; it is never hidden in that mode. Any other mode hides it on every slide.
        if (SmartScanActivity.getPanelMode(smartScanActivity) == 1) {
            if (SmartScanActivity.getSpacerView(smartScanActivity).getVisibility() != 0 && SmartScanActivity.isProcessing(smartScanActivity)) {
                SmartScanActivity.getSpacerView(smartScanActivity).setVisibility(View.VISIBLE);
            }
        } else {
            SmartScanActivity.getSpacerView(smartScanActivity).setVisibility(View.GONE);
        }
        // A pivot at the horizontal centre and top edge makes both views shrink toward their top.
        SmartScanActivity.getImageView(smartScanActivity).setPivotX(SmartScanActivity.getImageView(smartScanActivity).getWidth() / 2.0f);
        SmartScanActivity.getImageView(smartScanActivity).setPivotY(0.0f);
        SmartScanActivity.getBottomContainer(smartScanActivity).setPivotX(SmartScanActivity.getBottomContainer(smartScanActivity).getWidth() / 2.0f);
        SmartScanActivity.getBottomContainer(smartScanActivity).setPivotY(0.0f);
        // The subtitle text size is reset to 25 on every slide event.
        SmartScanActivity.getSubtitleView(smartScanActivity).setTextSize(25.0f);
        // Share of the sheet height that has been slid open
        float slideRatio = (SmartScanActivity.getSheetHeight(smartScanActivity) - view.getY()) / SmartScanActivity.getSheetHeight(smartScanActivity);
        LinearLayout bottomContainer = SmartScanActivity.getBottomContainer(smartScanActivity);
        // For example, a sheet height of 1000 and a view y of 600 give a ratio of 0.4 and a scale
        // of 0.6; when y equals the height, the scale is 1. A sheet height of 0 divides by zero.
        float scale = 1.0f - slideRatio;
        bottomContainer.setScaleX(scale);
        SmartScanActivity.getBottomContainer(smartScanActivity).setScaleY(scale);
        // The spacer rises by the open distance plus the spacer offset: with 400 open and an
        // offset of 50, the translation is -450.
        float spacerTranslation = -(SmartScanActivity.getSheetHeight(smartScanActivity) - view.getY() + SmartScanActivity.getSpacerOffset(smartScanActivity));
        SmartScanActivity.getSpacerView(smartScanActivity).setTranslationY(spacerTranslation);
        // The image rises by half the open distance, which is -200 in the same example.
        SmartScanActivity.getImageView(smartScanActivity).setTranslationY(-((SmartScanActivity.getSheetHeight(smartScanActivity) - view.getY()) / 2.0f));
    }

    @Override
    public final void onSheetStateChanged(View view, HwBottomSheet.SheetState sheetState, HwBottomSheet.SheetState sheetState2) {
        if (sheetState != HwBottomSheet.SheetState.DRAGGING) {
            SmartScanActivity smartScanActivity = this.activity;
            // A value of -1 in the first slot marks an unset touch point. The current pivot is
            // copied in once and reused afterwards, which undoes the top-centre pivot that
            // onSheetSlide set.
            if (SmartScanActivity.getTouchPoint(smartScanActivity)[0] == -1.0f) {
                SmartScanActivity.getTouchPoint(smartScanActivity)[0] = SmartScanActivity.getImageView(smartScanActivity).getPivotX();
                SmartScanActivity.getTouchPoint(smartScanActivity)[1] = SmartScanActivity.getImageView(smartScanActivity).getPivotY();
            }
            SmartScanActivity.getImageView(smartScanActivity).setPivotX(SmartScanActivity.getTouchPoint(smartScanActivity)[0]);
            SmartScanActivity.getImageView(smartScanActivity).setPivotY(SmartScanActivity.getTouchPoint(smartScanActivity)[1]);
        }
    }
}
