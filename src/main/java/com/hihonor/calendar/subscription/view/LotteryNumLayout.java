/*
 * Flows children left to right and wraps them into rows at the available width, with fixed
 * horizontal and vertical gaps. onMeasure sums the rows to size the view, and onLayout places the
 * children, either from the left or pushed so each row ends at the right padding. Child params are
 * always MarginLayoutParams, which lets both passes cast them without checks. Each setter stores
 * its value and calls requestLayout, so a change shows on the next layout pass.
 */
package com.hihonor.calendar.subscription.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 仿flexbox网格布局，支持右对齐
 */
public class LotteryNumLayout extends ViewGroup {
    private boolean alignRight = true; // 是否右对齐
    /**
     * Runs during construction after super() has stored the context, giving 6dp in pixels, for
     * example 18 px at density 3.
     */
    private int horizontalSpacing = (int) (getContext() != null
            ? getContext().getResources().getDisplayMetrics().density * 6.0f : -1); // 水平间距
    private int verticalSpacing = (int) (getContext() != null
            ? getContext().getResources().getDisplayMetrics().density * 6.0f : -1); // 垂直间距

    /**
     * pure constructor of LotteryNumLayout
     * @param context context
     */
    public LotteryNumLayout(Context context) {
        super(context);
    }

    /**
     * normal constructor of LotteryNumLayout
     * @param context context
     * @param attrs AttributeSet
     */
    public LotteryNumLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * styled constructor of LotteryNumLayout
     * @param context context
     * @param attrs AttributeSet
     * @param defStyleAttr defStyleAttr
     */
    public LotteryNumLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected final boolean checkLayoutParams(LayoutParams p) {
        // Rejecting other param types makes the framework convert them through
        // generateLayoutParams, so the MarginLayoutParams casts below always hold.
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected final LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected final LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public final LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        if (alignRight) {
            // 计算每一行的宽度
            int paddingLeft = getPaddingLeft();
            int paddingTop = getPaddingTop();
            int paddingRight = getPaddingRight();

            // First pass: records the content width of each row so its right-alignment offset is
            // known before any child is placed.
            List<Integer> rowWidth = new ArrayList<>();
            int x = paddingLeft;
            int rowStartX = paddingLeft;
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == View.GONE) {
                    continue;
                }
                MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
                int childWidth = child.getMeasuredWidth() + params.leftMargin + params.rightMargin;
                // Wraps when the child plus the right padding would pass the view width; the
                // recorded width drops the trailing gap added after the row's last child.
                if (x + childWidth + paddingRight > getWidth()) {
                    rowWidth.add(x - rowStartX - horizontalSpacing);
                    x = rowStartX;
                }
                x += childWidth;
                // The gap is skipped only after the child at the last index, not after the last
                // visible child.
                if (i < count - 1) {
                    x += horizontalSpacing; // 区分最后一位
                }
            }
            rowWidth.add(x - rowStartX); // 最后一行

            x = rowStartX;
            int y = paddingTop;
            int rowIndex = 0;
            int rowHeight = 0; // 行高
            count = getChildCount();
            // Second pass: repeats the first pass's wrap test and x advance, so rowIndex stays in
            // step with the rows in rowWidth.
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() != View.GONE) {

                    MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
                    int childWidth = child.getMeasuredWidth();
                    int childHeight = child.getMeasuredHeight();

                    if (x + params.leftMargin + childWidth + params.rightMargin + paddingRight > getWidth()) {
                        rowIndex++;
                        // Adding the spacing before y advances moves y down by the finished row's
                        // height plus one vertical gap.
                        rowHeight += verticalSpacing;
                        y += rowHeight;
                        x = rowStartX;
                        rowHeight = 0;
                    }
                    // Since x starts at paddingLeft, each row ends exactly at width minus
                    // paddingRight; with width 300, no padding, 100 px children and a 6 px gap, a
                    // two-child row is 206 wide, the offset is 94, and the children span 94–194
                    // and 200–300.
                    int offsetX = getWidth() - rowWidth.get(rowIndex) - paddingLeft - paddingRight; // 右边需要的空余长度
                    child.layout(
                            x + offsetX + params.leftMargin,
                            y + params.topMargin,
                            x + offsetX + params.leftMargin + childWidth,
                            y + params.topMargin + childHeight);

                    x += childWidth + params.leftMargin + params.rightMargin;
                    if (i < count - 1) {
                        x += horizontalSpacing; // 区分最后一位
                    }
                    rowHeight = Math.max(
                            rowHeight,
                            childHeight + params.topMargin + params.bottomMargin);
                }
            }
        } else {
            // 左对齐
            int x = getPaddingLeft();
            int y = getPaddingTop();
            int paddingRight = getPaddingRight();

            int rowHeight = 0; // 行高
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() != View.GONE) {
                    MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
                    int childWidth = child.getMeasuredWidth();
                    int childHeight = child.getMeasuredHeight();
                    // 如果放下childWidth会使当前行超过最大宽度
                    if (x + params.leftMargin + childWidth + params.rightMargin + paddingRight > getWidth()) {
                        x = getPaddingLeft();
                        y += rowHeight + verticalSpacing;
                        rowHeight = 0;
                    }

                    // 确定child的位置
                    child.layout(
                            x + params.leftMargin,
                            y + params.topMargin,
                            x + params.leftMargin + childWidth,
                            y + params.topMargin + childHeight);

                    x += childWidth + params.leftMargin + params.rightMargin;
                    if (i < childCount - 1) {
                        x += horizontalSpacing; // 区分最后一个child
                    }
                    rowHeight = Math.max(
                            rowHeight,
                            childHeight + params.topMargin + params.bottomMargin);
                }
            }
        }
    }

    /**
     * Uses the spec size as the row limit whatever the mode, and lays rows out the same way
     * onLayout does to find the content size. That size is used only where the spec is not
     * EXACTLY.
     */
    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int selfWidth = 0; // view宽

        int childWidth = 0; // 子view宽
        int childHeight = 0; // 子view高
        int maxChildHeight = 0; // 最大子view高

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int totalLength = paddingTop;
        int x = paddingLeft;

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
                childWidth = child.getMeasuredWidth() + params.leftMargin + params.rightMargin;
                childHeight = child.getMeasuredHeight() + params.topMargin + params.bottomMargin;

                // With widthSize 300, no padding, 100 px children and a 6 px gap, x goes 0, 106,
                // 212, and the third child wraps because 312 exceeds 300.
                if (x + childWidth + paddingRight > widthSize) {
                    totalLength += maxChildHeight + verticalSpacing;
                    selfWidth = Math.max(selfWidth, x);
                    x = paddingLeft;
                    maxChildHeight = 0;
                }
                // The gap is added after every child, so the measured width includes one trailing
                // gap per row.
                x += childWidth + horizontalSpacing;
                maxChildHeight = Math.max(maxChildHeight, childHeight);
            }
        }
        // Covers the widest row, including the last row, which was never compared inside the loop.
        selfWidth = Math.max(selfWidth, x) + paddingRight;
        totalLength += maxChildHeight + paddingBottom;

        setMeasuredDimension(
                widthMode == MeasureSpec.EXACTLY ? widthSize : selfWidth,
                heightMode == MeasureSpec.EXACTLY ? heightSize : totalLength);
    }

    /**
     * 设置是否右对齐
     * @param enable 布尔值
     */
    public void setAlignRight(boolean enable) {
        alignRight = enable;
        requestLayout();
    }

    /**
     * 设置水平间距
     * @param spacing 水平间距
     */
    public void setHorizontalSpacing(int spacing) {
        horizontalSpacing = spacing;
        requestLayout();
    }

    /**
     * 设置垂直间距
     * @param spacing 垂直间距
     */
    public void setVerticalSpacing(int spacing) {
        verticalSpacing = spacing;
        requestLayout();
    }
}
