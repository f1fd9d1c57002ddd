/*
 * Shows one hint bubble from a TipView sequence above an anchor view. onCreateTipView builds a
 * BubblePopupWindow, picks its text and colors by tipType and stores it in popup. showTipView then
 * places it using the anchor's on-screen bounds, with separate offsets for three known anchors and
 * for right-to-left locales. Dismissing a bubble calls showNextTip, so the tips appear one after
 * another.
 */
package com.hihonor.calendar.ocr.screenshot.smart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.calendar.CalendarUtils;
import com.android.calendar.day.BubblePopupWindow;
import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import app.ui.tip.TipView;

public final class PriorityTipsPopup extends TipView {
    public PriorityTipsPopup(int i, View view) {
        super(i, view);
    }

    @Override
    protected final void onCreateTipView(View view) {
        // Falls back to the passed view's context when no anchor is set.
        Context context = anchorView != null ? anchorView.getContext() : view.getContext();
        Resources resources = context.getResources();
        View tipLayout = View.inflate(context, R.layout.event_priority_tips, null);
        TextView tipText = (HwTextView) tipLayout.findViewById(R.id.help_tip_content);
        int type = this.tipType;
        if (tipText != null) {
            // Only tip types 22 and 24 set text here. Any other type keeps the layout's own text.
            if (type == 22) {
                tipText.setText(context.getString(R.string.improve_quality));
            } else if (type == 24) {
                tipText.setText(context.getString(R.string.smear_text_tips));
            }
        }
        BubblePopupWindow bubblePopupWindow = new BubblePopupWindow(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        layoutParams.addRule(14);
        bubblePopupWindow.attachViewWithParams(tipLayout, layoutParams);
        int i = context.getResources().getDisplayMetrics().widthPixels;
        // The bubble takes half the screen width in PC display mode and three quarters otherwise,
        // e.g. 1080 px gives 810, and 1920 px in PC mode gives 960.
        bubblePopupWindow.setPopWindowWidth(DeviceUtils.isPcDisplayMode() ? i - (i / 2) : i - (i / 4));
        // Types 22 and 24 use the light tooltip background with foreground-colored text. Every
        // other type uses the dark background.
        if (type == 22 || type == 24) {
            bubblePopupWindow.setBubblePaint(resources.getColor(R.color.magic_color_tooltips_bg));
            if (tipText != null) {
                tipText.setTextColor(resources.getColor(R.color.color_foreground));
            }
        } else {
            bubblePopupWindow.setBubblePaint(resources.getColor(R.color.magic_color_tooltips_bg_dark));
        }
        // Must be set before showTipView, which does nothing while popup is null.
        this.popup = bubblePopupWindow;
        ((HwPopupWindow) bubblePopupWindow).setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                PriorityTipsPopup.this.showNextTip();
            }
        });
    }

    @Override
    protected final void showTipView() {
        // Both rectangles are in screen coordinates: visibleFrame is the window's visible area,
        // and anchorRect is the visible part of the anchor.
        Rect visibleFrame = new Rect();
        View anchor = this.anchorView;
        if (anchor != null) {
            anchor.getWindowVisibleDisplayFrame(visibleFrame);
            Rect anchorRect = new Rect();
            anchor.getGlobalVisibleRect(anchorRect);
            BubblePopupWindow bubblePopupWindow = this.popup;
            if (bubblePopupWindow != null) {
                int popWindowWidth = bubblePopupWindow.getPopWindowWidth();
                int popHeight = bubblePopupWindow.measureHeight();
                int margin = DeviceUtils.isPcDisplayMode() ? 10 : 40;
                // Default placement for left-to-right layouts: the anchor's right edge minus 10 px
                // in PC mode or 40 px otherwise, with x set to 0.
                int xOffset = anchorRect.right - margin;
                // Every branch keeps y at anchorRect.top minus the bubble height. Only the x value
                // and xOffset change per anchor.
                int[] location = {0, anchorRect.top - popHeight};
                if (anchor.getId() == R.id.edit_photo_fab) {
                    location = new int[]{visibleFrame.right, anchorRect.top - popHeight};
                    // Example: width 810, frame right 1080 and anchor right 1000 give xOffset 810
                    // - 80 = 730, with x at the frame's right edge.
                    xOffset = popWindowWidth - (visibleFrame.right - anchorRect.right);
                    if (CalendarUtils.isRtlLocale()) {
                        location = new int[]{0, anchorRect.top - popHeight};
                        // In RTL the offset is measured from the anchor's left edge plus 40: width
                        // 810, frame right 1080 and anchor left 100 give 810 + 40 - 980 = -130.
                        xOffset = popWindowWidth + 40 - (visibleFrame.right - anchorRect.left);
                    }
                } else if (anchor.getId() == R.id.scan_recyclerView) {
                    location = new int[]{0, anchorRect.top - popHeight};
                    // Same as the photo button but minus 80% of the width: width 810, frame right
                    // 1080 and anchor right 1040 give 810 - 40 - 648 = 122.
                    xOffset = (popWindowWidth - (visibleFrame.right - anchorRect.right)) - ((int) (((double) popWindowWidth) * 0.8d));
                    if (CalendarUtils.isRtlLocale()) {
                        location = new int[]{0, anchorRect.top - popHeight};
                        xOffset = popWindowWidth + 40 - (visibleFrame.right - anchorRect.left);
                    }
                } else if (anchor.getId() == R.id.go_to_boom) {
                    location = new int[]{visibleFrame.right, anchorRect.top - popHeight};
                    // Minus 10% of the width instead: with the same numbers, 810 - 40 - 81 = 689.
                    xOffset = (popWindowWidth - (visibleFrame.right - anchorRect.right)) - ((int) (((double) popWindowWidth) * 0.1d));
                    if (CalendarUtils.isRtlLocale()) {
                        location = new int[]{0, anchorRect.top - popHeight};
                        xOffset = popWindowWidth + 40 - (visibleFrame.right - anchorRect.left);
                    }
                } else if (CalendarUtils.isRtlLocale()) {
                    location = new int[]{visibleFrame.right, anchorRect.top - popHeight};
                    xOffset = popWindowWidth + 40 - (visibleFrame.right - anchorRect.left);
                }
                bubblePopupWindow.showBelow(anchor, xOffset, location);
            }
        }
    }
}
