/*
 * Shows an ad's negative-feedback menu as a fixed-width popup dropped below an anchor view, and
 * turns taps on its items into listener callbacks. Every constructor inflates the menu layout and
 * wires each item's click handler. show measures the content, centres the popup horizontally on
 * the screen, flips it above the anchor when it would run past the bottom, and starts watching
 * window focus. Losing focus, tapping an item or any other dismissal goes through dismiss, which
 * removes the focus watcher and reports onClose only when no item was tapped.
 */
package com.hihonor.adsdk.base.widget.dislike;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.hihonor.adsdk.base.HnAds;
import com.hihonor.adsdk.base.NegativeFeedback;
import com.hihonor.adsdk.base.R;
import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.base.widget.web.WebPermissionsActivity;
import com.hihonor.adsdk.common.dialog.CallbackUtils;
import com.hihonor.adsdk.common.dialog.DisplayUtil;
import com.hihonor.adsdk.common.dialog.DisplayUtils;
import com.hihonor.adsdk.common.log.AdLogger;

public class DislikePopupWindow extends PopupWindow {
    private static final String TAG = "DislikePopupWindow";
    /**
     * Each id must exist in the inflated layout, because bindClickListeners calls
     * setOnClickListener on every findViewById result without a check.
     */
    private final int[] feedbackItemIds =
            new int[] {
                R.id.dislike_feedback_low_quality_content,
                R.id.dislike_feedback_dislike_ad_type,
                R.id.dislike_feedback_duplicate_ad,
                R.id.dislike_feedback_dislike_brand_ad,
                R.id.dislike_feedback_close_directly,
                R.id.dislike_feedback_complaint
            };
    /**
     * This value is the window width and also the exact measure width in calculateOffset, so the
     * offset maths matches the real popup size. It is set after the super constructor runs but
     * before initialize reads it.
     */
    private final int popupWidth = DisplayUtils.dpToPx(HnAds.get().getContext(), 306.0f);
    private DislikeListener listener;
    private View contentView;
    private BaseAd ad;
    /**
     * A single stored instance lets dismiss remove exactly the listener that show added. A new
     * method reference each time would not match on removal.
     */
    private final ViewTreeObserver.OnWindowFocusChangeListener focusChangeListener =
            this::onFocusChanged;
    /**
     * onItemClick sets this flag and dismiss reads and clears it, so every showing starts as not
     * clicked.
     */
    private boolean feedbackClicked = false;

    public DislikePopupWindow() {
        initialize();
    }

    public DislikePopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
        initialize();
    }

    public DislikePopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    public DislikePopupWindow(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize();
    }

    private static void sendFeedback(
            NegativeFeedback feedback, View view, DislikeListener listener) {
        listener.onFeedback(feedback, view);
    }

    private void onFocusChanged(boolean hasFocus) {
        boolean isShown = isShowing();
        AdLogger.d(TAG, "hasFocus = %s, isShown = %s", hasFocus, isShown);
        // The popup closes when its window loses focus, but only while it is still showing.
        if (!hasFocus && isShown) {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        contentView
                .getViewTreeObserver()
                .removeOnWindowFocusChangeListener(focusChangeListener);
        // A tapped item already produced its own callback, so onClose is kept for plain closes
        // such as an outside touch or focus loss.
        if (!feedbackClicked) {
            CallbackUtils.safeInvoke(listener, DislikeListener::onClose);
        }
        feedbackClicked = false;
        super.dismiss();
    }

    public void show(View anchor) {
        int[] offset = calculateOffset(anchor);
        // showAsDropDown places the popup at the anchor's bottom-left corner shifted by these
        // offsets.
        showAsDropDown(anchor, offset[0], offset[1], Gravity.NO_GRAVITY);
        // The focus listener is attached only after the popup is shown, and dismiss detaches it
        // again.
        contentView
                .getViewTreeObserver()
                .addOnWindowFocusChangeListener(focusChangeListener);
        CallbackUtils.safeInvoke(listener, DislikeListener::onShow);
    }

    @Override
    public void setContentView(View contentView) {
        super.setContentView(contentView);
        // The field tracks the latest view so that the focus listener and the measuring in
        // calculateOffset use the displayed content.
        this.contentView = contentView;
    }

    private void onItemClick(View v) {
        int id = v.getId();
        // The user clicks feedback item, popout should not call back onClose().
        feedbackClicked = true;
        if (id == R.id.dislike_feedback_close_directly) {
            reportFeedback(NegativeFeedback.CLOSE_DIRECTLY, v);
        } else if (id == R.id.dislike_feedback_complaint) {
            // A complaint reports onDismiss rather than onFeedback, then opens the web page for
            // the ad set via setAd.
            CallbackUtils.safeInvoke(listener, DislikeListener::onDismiss);
            WebPermissionsActivity.launch(ad, 5);
        } else if (id == R.id.dislike_feedback_low_quality_content) {
            reportFeedback(NegativeFeedback.POOR_QUALITY_CONTENT, v);
        } else if (id == R.id.dislike_feedback_dislike_ad_type) {
            reportFeedback(NegativeFeedback.NOT_LIKE_AD_TYPE, v);
        } else if (id == R.id.dislike_feedback_duplicate_ad) {
            reportFeedback(NegativeFeedback.DUPLICATE_AD, v);
        } else if (id == R.id.dislike_feedback_dislike_brand_ad) {
            reportFeedback(NegativeFeedback.NOT_LIKE_AD_BRAND, v);
        } else {
            AdLogger.e(TAG, "onClick is error, unkown id = " + id);
        }
        // Every tap closes the popup, including one with an unknown id.
        dismiss();
    }

    public void setListener(DislikeListener listener) {
        this.listener = listener;
    }

    private void initialize() {
        setWidth(popupWidth);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setElevation(10f);
        contentView =
                LayoutInflater.from(HnAds.get().getContext())
                        .inflate(R.layout.honor_ads_dislike_layout, null);
        setContentView(contentView);
        bindClickListeners();
    }

    private void bindClickListeners() {
        for (int itemId : feedbackItemIds) {
            contentView.findViewById(itemId).setOnClickListener(this::onItemClick);
        }
    }

    public void setAd(BaseAd ad) {
        this.ad = ad;
    }

    private void reportFeedback(NegativeFeedback feedback, View view) {
        CallbackUtils.safeInvoke(
                listener, listener -> sendFeedback(feedback, view, listener));
    }

    private int[] calculateOffset(View anchor) {
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        int anchorHeight = anchor.getHeight();
        int anchorX = location[0];
        int anchorY = location[1];
        // Width is exact and height unspecified, so the measured height is the full content height
        // before the popup is laid out on screen.
        contentView.measure(
                View.MeasureSpec.makeMeasureSpec(popupWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int windowHeight = contentView.getMeasuredHeight();
        AdLogger.d(
                TAG,
                "anchorX = "
                        + anchorX
                        + ", anchorY = "
                        + anchorY
                        + ", anchorHeight = "
                        + anchorHeight
                        + ", windowHeight = "
                        + windowHeight);

        // Example: with a screen width of 1080, a popupWidth of 918 and anchorX 900, the offset is
        // (1080 − 918) / 2 − 900 = −819, which puts the left edge at x 81 and centres the popup.
        int horizontalOffset = (DisplayUtil.getScreenWidth() - popupWidth) / 2 - anchorX;
        // Show the popup above the anchor when it would not fit below it.
        int verticalOffset =
                anchor.getHeight() + anchorY + windowHeight > DisplayUtil.getScreenHeight()
                        ? -anchorHeight - windowHeight
                        : 0;
        return new int[] {horizontalOffset, verticalOffset};
    }

    /**
     * onFeedback receives the tapped item view as its anchor.
     */
    public interface DislikeListener {
        void onClose();

        void onFeedback(NegativeFeedback feedback, View anchor);

        void onShow();

        void onDismiss();
    }
}
