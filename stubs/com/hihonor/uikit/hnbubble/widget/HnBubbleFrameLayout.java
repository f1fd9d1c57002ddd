// Stand-in for the UI kit bubble frame (vendor SDK, served by no registry): a frame with an
// optional message that shows itself in a popup window below its anchor view. No arrow is drawn.
package com.hihonor.uikit.hnbubble.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class HnBubbleFrameLayout extends FrameLayout {
    private View anchorView;

    private PopupWindow popupWindow;

    private TextView messageView;

    private Runnable dismissAction;

    public HnBubbleFrameLayout(Context context) {
        super(context);
    }

    public HnBubbleFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HnBubbleFrameLayout setAnchorView(View anchor) {
        anchorView = anchor;
        return this;
    }

    public HnBubbleFrameLayout setArrowDirection(HnBubbleStyle.ArrowDirection direction) {
        return this;
    }

    public void setBubbleColor(int color) {
        setBackgroundColor(color);
    }

    public void setArrowInCenter(boolean center) {
    }

    public void requestUpdateLayout() {
        requestLayout();
    }

    public HnBubbleFrameLayout setMessage(CharSequence message) {
        if (messageView == null) {
            messageView = new TextView(getContext());
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            messageView.setPadding(padding, padding, padding, padding);
            addView(messageView);
        }
        messageView.setText(message);
        return this;
    }

    /** Runs after the bubble goes away. */
    protected void setDismissAction(Runnable action) {
        dismissAction = action;
    }

    public void show() {
        if (anchorView == null || anchorView.getWindowToken() == null || isShowing()) {
            return;
        }
        if (popupWindow == null) {
            if (getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).removeView(this);
            }
            popupWindow = new PopupWindow(this, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setOnDismissListener(() -> {
                if (dismissAction != null) {
                    dismissAction.run();
                }
            });
        }
        popupWindow.showAsDropDown(anchorView);
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            popupWindow.dismiss();
        }
    }
}
