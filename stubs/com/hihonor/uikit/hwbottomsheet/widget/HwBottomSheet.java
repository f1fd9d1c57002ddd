// Stand-in for the UI kit bottom sheet (vendor SDK, served by no registry): a plain frame that
// holds the sheet's content. Its state is kept and reported to the listeners; a hidden sheet
// hides its content. No drag or slide animation is drawn.
package com.hihonor.uikit.hwbottomsheet.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class HwBottomSheet extends FrameLayout {
    private final List<SheetSlideListener> slideListeners = new ArrayList<>();

    private SheetState sheetState = SheetState.COLLAPSED;

    private CloseTempListener closeTempListener;

    private float anchorPoint;

    private boolean touchEnabled = true;

    public HwBottomSheet(Context context) {
        super(context);
    }

    public HwBottomSheet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwBottomSheet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Where the sheet rests. */
    public enum SheetState {
        EXPANDED, COLLAPSED, ANCHORED, HIDDEN, DRAGGING;

        /** The state's number: 0 expanded, 1 collapsed, 2 anchored, 3 hidden, 4 dragging. */
        public int getStateValue() {
            return ordinal();
        }
    }

    /** Told of slides and state changes. */
    public interface SheetSlideListener {
        void onSheetSlide(View view, float offset);

        void onSheetStateChanged(View view, SheetState oldState, SheetState newState);
    }

    /** Told when the sheet is put away for a while, so that the content can be saved. */
    public interface CloseTempListener {
        void onCloseTemp();
    }

    public SheetState getSheetState() {
        return sheetState;
    }

    public void setSheetState(SheetState state) {
        if (state == null || state == sheetState) {
            return;
        }
        SheetState old = sheetState;
        sheetState = state;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(state == SheetState.HIDDEN ? INVISIBLE : VISIBLE);
        }
        for (SheetSlideListener listener : new ArrayList<>(slideListeners)) {
            listener.onSheetStateChanged(this, old, state);
        }
    }

    public void addSheetSlideListener(SheetSlideListener listener) {
        if (listener != null && !slideListeners.contains(listener)) {
            slideListeners.add(listener);
        }
    }

    public void setCloseTempListener(CloseTempListener listener) {
        closeTempListener = listener;
    }

    public void collapseByForce() {
        setSheetState(SheetState.COLLAPSED);
    }

    public void setAnchorPoint(float anchorPoint) {
        this.anchorPoint = anchorPoint;
    }

    public void setHeightGap(int heightGap) {
    }

    public void notifyConfigurationChanged(Configuration configuration) {
    }

    public void setScrollableView(View view) {
    }

    public void setScrollableViewId(int id) {
    }

    public void setAnimateWhenCreate(boolean animate) {
    }

    public void setAnimateWhenExit(boolean animate) {
    }

    public void setEnableKeyboardListen(boolean enable) {
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    public void setEnableMinibar(boolean enabled) {
    }

    public void setDragViewBackgroundColor(int color) {
    }

    public void setEnableColumn(boolean enabled) {
    }

    public void setIsShrinkToBottom(boolean shrink) {
    }

    public void setEnableSlideClose(boolean enable) {
    }

    public void setEnableSafeHorizontal(boolean enable) {
    }

    public void setCoverAlphaColor(int color) {
    }

    /**
     * The sheet's outer drag layout; this plain sheet is its own.
     */
    public View getDragOuterLayoutView() {
        return this;
    }

    /** The drag handle drawn above the content; this stand-in draws none. */
    public ImageView getIndicateView() {
        return null;
    }
}
