/*
 * Builds and places a bubble tooltip for the smart scan screen on top of TipView. onCreateTipView
 * inflates the tip layout and picks its text and bubble colour from mType. It sizes the bubble
 * against the screen width and stores it in mPopupWindow. showTipView later reads that popup's
 * width and measured height and positions it against mAnchor, using a horizontal value chosen by
 * anchor id and layout direction. showTipView shows nothing unless onCreateTipView has stored a
 * BubblePopupWindow, and dismissing the bubble calls the inherited showNextTip.
 */
package com.hihonor.calendar.ocr.screenshot.smart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.android.calendar.Utils;
import com.android.calendar.day.BubblePopupWindow;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.tips.TipView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

/**
 * Bubble tips shown on the smart scan screen
 */
public class SmartScanTipsView extends TipView {
    private static final String TAG = "SmartScanTipsView";
    /**
     * Fraction of the popup width subtracted for the scan list anchor; with an 810 px popup it
     * removes 648 px.
     */
    private static final double SCAN_OFFSET_RATE = 0.8;
    /**
     * Same kind of fraction for the go_to_boom anchor; 0.1 of 810 px removes 81 px.
     */
    private static final double GOTO_BOOM_RATE = 0.1;
    /**
     * Inset taken from the anchor's right edge for unnamed anchors on tablets; phones use OFFSET
     * instead, which is also added in every RTL formula.
     */
    private static final int PAD_OFFSET = 10;
    private static final int OFFSET = 40;

    /**
     * SmartScanTipsView
     *
     * @param type Tips类型
     * @param anchorView 锚点view
     */
    public SmartScanTipsView(int type, View anchorView) {
        super(type, anchorView);
    }

    @Override
    protected void onCreateTipView(View anchorView) {
        // Prefers the anchor TipView already holds and falls back to the argument, so a context is
        // found whichever is set.
        Context context = mAnchor != null ? mAnchor.getContext() : anchorView.getContext();
        Resources resources = context.getResources();
        int screenPadding = resources.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_middle);
        View tipView = View.inflate(context, R.layout.event_priority_tips, null);
        HwTextView helpTipsContent = (HwTextView) tipView.findViewById(R.id.help_tip_content);
        // Only these three type values get a fixed message; any other type keeps the inflated
        // layout's own text.
        if (mType == 22) {
            helpTipsContent.setText("调整照片识别区域，可以提高结果准确率");
        } else if (mType == 24) {
            helpTipsContent.setText("点击后，可以通过涂抹文字快速输入标题内容");
        } else if (mType == 23) {
            helpTipsContent.setText("通过离线解析可以得到一个或多个日程结果，可以选择其中一个进行编辑、创建");
        }
        PopupWindow popWindow = new BubblePopupWindow(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ((BubblePopupWindow) popWindow).attachViewWithParams(tipView, lp);
        // The resource padding read above is replaced here, so the bubble is three quarters of the
        // screen width on phones and half on tablets. For example, a 1080 px screen gives 1080 -
        // 270 = 810 px, and a 1600 px tablet gives 800 px.
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // 屏幕留白宽度
        screenPadding = screenWidth / 4;
        if (DeviceUtils.isPadDevice()) {
            screenPadding = screenWidth / 2;
        }
        ((BubblePopupWindow) popWindow).setPopWindowWidth(screenWidth - screenPadding);
        int bgColor;
        // The same three types get the light tooltip background and foreground text colour; every
        // other type gets the dark background.
        if (mType == 22
                || mType == 24 || mType == 23) {
            bgColor = resources.getColor(R.color.magic_color_tooltips_bg);
            helpTipsContent.setTextColor(resources.getColor(R.color.color_foreground));
        } else {
            bgColor = resources.getColor(R.color.magic_color_tooltips_bg_dark);
        }
        ((BubblePopupWindow) popWindow).setBubblePaint(bgColor);
        // Kept in the inherited field so showTipView can find it.
        mPopupWindow = (BubblePopupWindow) popWindow;

        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                showNextTip();
            }
        });
    }

    @Override
    protected void updateTipLocation() {

    }

    @Override
    protected void showTipView() {
        Rect windowVisibleRect = new Rect();
        // Without an anchor nothing is shown. Both rects are in screen coordinates: the window's
        // visible frame and the on-screen part of the anchor.
        if (mAnchor != null) {
            mAnchor.getWindowVisibleDisplayFrame(windowVisibleRect);
            Rect anchorVisibleRect = new Rect();
            mAnchor.getGlobalVisibleRect(anchorVisibleRect);

            if (mPopupWindow instanceof BubblePopupWindow) {
                BubblePopupWindow popWindow = (BubblePopupWindow) mPopupWindow;
                int measureWidth = popWindow.getPopWindowWidth();
                // In every branch the y offset passed on is the anchor top minus this height; for
                // example, top 1500 and height 200 give 1300.
                int mTipsHeight = popWindow.measureHeight();
                int mPadding = PAD_OFFSET;
                if (!DeviceUtils.isPadDevice()) {
                    mPadding = OFFSET;
                }
                // Default for unnamed anchors in left-to-right layout: the anchor's right edge
                // less 40 px on phones or 10 px on tablets, with x 0.
                int popHeight = anchorVisibleRect.right - mPadding;
                int[] offset = new int[]{0, anchorVisibleRect.top - mTipsHeight};
                // Edit photo button: x is the window's right edge, and the value is the popup
                // width minus the anchor's gap to that edge, e.g. 810 - (1080 - 1040) = 770.
                if (mAnchor.getId() == R.id.edit_photo_fab) {
                    offset = new int[]{windowVisibleRect.right, anchorVisibleRect.top - mTipsHeight};
                    popHeight = measureWidth - (windowVisibleRect.right - anchorVisibleRect.right);
                    // In RTL every named anchor switches to x 0 and measures from its left edge,
                    // e.g. 810 + 40 - (1080 - 400) = 170.
                    if (Utils.isRtl()) {
                        offset = new int[]{0, anchorVisibleRect.top - mTipsHeight};
                        popHeight = measureWidth + OFFSET - (windowVisibleRect.right - anchorVisibleRect.left);
                    }
                } else if (mAnchor.getId() == R.id.scan_recyclerView) {
                    offset = new int[]{0, anchorVisibleRect.top - mTipsHeight};
                    // Scan list: x 0, with 80% of the popup width also subtracted, e.g. 810 - 40 -
                    // 648 = 122.
                    popHeight = measureWidth - (windowVisibleRect.right - anchorVisibleRect.right) - (int) (measureWidth * SCAN_OFFSET_RATE);
                    if (Utils.isRtl()) {
                        offset = new int[]{0, anchorVisibleRect.top - mTipsHeight};
                        popHeight = measureWidth + OFFSET - (windowVisibleRect.right - anchorVisibleRect.left);
                    }
                } else if (mAnchor.getId() == R.id.go_to_boom) {
                    offset = new int[]{windowVisibleRect.right, anchorVisibleRect.top - mTipsHeight};
                    // go_to_boom: x is the window's right edge and 10% of the width is subtracted,
                    // e.g. 810 - 40 - 81 = 689.
                    popHeight = measureWidth - (windowVisibleRect.right - anchorVisibleRect.right) - (int) (measureWidth * GOTO_BOOM_RATE);
                    if (Utils.isRtl()) {
                        offset = new int[]{0, anchorVisibleRect.top - mTipsHeight};
                        popHeight = measureWidth + OFFSET - (windowVisibleRect.right - anchorVisibleRect.left);
                    }
                } else if (Utils.isRtl()) {
                    offset = new int[]{windowVisibleRect.right, anchorVisibleRect.top - mTipsHeight};
                    popHeight = measureWidth + OFFSET - (windowVisibleRect.right - anchorVisibleRect.left);
                }
                // Hands the computed value and the {x, y} pair to BubblePopupWindow.showBelow,
                // which does the display.
                popWindow.showBelow(mAnchor, popHeight, offset);
            }
        }
    }
}
