package com.android.calendar.container;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * HwFragmentLayout
 *
 * The two panes of a container screen: a list on the left and details on the right, with a line
 * between them. Split mode 1 shows only the selected pane; any other mode shows both, the left
 * one taking displayRate of the width.
 */
public class HwFragmentLayout {
    public static final int SPLIT_MODE_SINGLE = 1;

    private static final int SPLIT_LINE_COLOR = 0x1F000000;

    private final LinearLayout fragmentLayout;
    private final FrameLayout leftLayout;
    private final FrameLayout rightLayout;
    private final ImageView splitLine;
    private float displayRate;
    private int splitMode = 3;
    private int selectedContainer;

    public HwFragmentLayout(Context context, float displayRate) {
        this.displayRate = displayRate;
        fragmentLayout = new LinearLayout(context);
        fragmentLayout.setOrientation(LinearLayout.HORIZONTAL);
        leftLayout = new FrameLayout(context);
        leftLayout.setId(View.generateViewId());
        rightLayout = new FrameLayout(context);
        rightLayout.setId(View.generateViewId());
        splitLine = new ImageView(context);
        splitLine.setBackgroundColor(SPLIT_LINE_COLOR);
        int lineWidth = Math.max(1, (int) context.getResources().getDisplayMetrics().density);
        fragmentLayout.addView(leftLayout, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT));
        fragmentLayout.addView(splitLine, new LinearLayout.LayoutParams(lineWidth, LinearLayout.LayoutParams.MATCH_PARENT));
        fragmentLayout.addView(rightLayout, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT));
        refreshLayout();
    }

    public int getId() {
        return fragmentLayout.getId();
    }

    public void setId(int id) {
        fragmentLayout.setId(id);
    }

    public View getFragmentLayout() {
        return fragmentLayout;
    }

    public FrameLayout getRightLayout() {
        return rightLayout;
    }

    public ImageView getSplitLine() {
        return splitLine;
    }

    public int getLeftContentID() {
        return leftLayout.getId();
    }

    public int getRightContentID() {
        return rightLayout.getId();
    }

    public int getSplitMode() {
        return splitMode;
    }

    public void setSplitMode(int splitMode) {
        this.splitMode = splitMode;
    }

    public int getSelectedContainer() {
        return selectedContainer;
    }

    /**
     * 0 is the left pane, 1 the right one. Bringing the right pane forward flashes it.
     */
    public void setSelectedContainer(int selectedContainer) {
        boolean toRight = selectedContainer == 1 && this.selectedContainer != 1;
        this.selectedContainer = selectedContainer;
        if (toRight && splitMode != SPLIT_MODE_SINGLE) {
            Animation flash = new AlphaAnimation(0.6f, 1.0f);
            flash.setDuration(200L);
            flash.setAnimationListener(new RightPanelFlashListener(this));
            rightLayout.startAnimation(flash);
        }
    }

    public void setDisplayRate(float displayRate) {
        this.displayRate = displayRate;
    }

    public void updateLayout() {
        refreshLayout();
    }

    /**
     * Sizes and shows the panes for the split mode and selection.
     */
    public void refreshLayout() {
        boolean single = splitMode == SPLIT_MODE_SINGLE;
        float rate = displayRate <= 0 || displayRate >= 1 ? 0.5f : displayRate;
        setPane(leftLayout, !single || selectedContainer == 0, single ? 1 : rate);
        setPane(rightLayout, !single || selectedContainer == 1, single ? 1 : 1 - rate);
        splitLine.setVisibility(single ? View.GONE : View.VISIBLE);
    }

    private static void setPane(View pane, boolean visible, float weight) {
        pane.setVisibility(visible ? View.VISIBLE : View.GONE);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pane.getLayoutParams();
        params.weight = weight;
        pane.setLayoutParams(params);
    }
}
