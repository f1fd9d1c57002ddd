/*
 * Tracks where a circular magnifier should sit over an image while a finger moves. attach must run
 * first: it stores the image size, the view rectangle and the delegate. onTouch and
 * computeMarginStyle then keep the touch point, pinning it to the image edges inset by margin when
 * the finger leaves that inner area and recording which edges were hit. reset puts the point back
 * to the -1 marker that attach checks before rescaling.
 */
package com.hihonor.calendar.ocr.screenshot.editor.ui;

import app.calendar.util.DisplayUtils;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.ocr.screenshot.editor.controller.BaseMosaicUiController;
import com.hihonor.calendar.ocr.screenshot.editor.tools.CropState;

/**
 * 放大镜类
 */
public final class MagnifierControl {
    /**
     * 放大镜半径
     */
    public static final int MAGNIFIER_RADIUS;

    private static final String TAG = "MagnifierControl";

    /**
     * Set by the first attach that gets non-null arguments; onTouch casts it to
     * BaseMosaicUiController, so any other implementation makes that cast throw.
     */
    private MosaicView.MosaicDelegate callback;

    /**
     * Image size with its origin at zero; null until attach succeeds, and isInside returns false
     * while it is null.
     */
    private Rect imageBounds;

    /**
     * 放大镜贴边类型：1 靠左，8 靠右，4 靠上，16 靠下，0 表示无需贴边。
     */
    private int marginStyle = 0;

    private float touchX = -1f;

    private float touchY = -1f;

    /**
     * 无法放大镜显示的边界距离。不在范围的将转换成变量左右对称边界，以保证显示放大镜效果。
     */
    private float margin = 0.0f;

    /**
     * 绘制放大镜的路径
     */
    private Path path = null;

    /**
     * Copy of the view rectangle from attach; a zero width makes onTouch return before any state
     * changes.
     */
    private final Rect tempRect = new Rect();

    static {
        DisplayUtils.dpToPx(20);
        MAGNIFIER_RADIUS = DisplayUtils.dpToPx(43);
        DisplayUtils.dpToPx(20);
        DisplayUtils.dpToPx(2);
    }

    /**
     * The path field is still null here, so the circle branch runs: it starts at (-radius, 0),
     * draws the half with positive y from left to right one pixel per step, then the negative half
     * back, and closes. With a radius of 43 each half has 87 points, from -43 to 43.
     */
    public MagnifierControl(MosaicView mosaicView) {
        Path magnifierPath = new Path();
        if (null == path) {
            final int radius = MAGNIFIER_RADIUS;
            final int centerX = 0;
            final int leftX = centerX - radius;
            final int centerY = 0;
            magnifierPath.moveTo(leftX, centerY);
            for (int i = leftX; i <= radius; i++) {
                float xMinusA = Math.abs(centerX - i);
                float newRadius = (float) Math.sqrt(
                    radius * radius - xMinusA * xMinusA) + centerY;
                magnifierPath.lineTo(i, newRadius);
            }
            for (int i = radius; i >= leftX; i--) {
                float xMinusA = Math.abs(centerX - i);
                float newRadius = (float) Math.sqrt(radius * radius - xMinusA * xMinusA);
                magnifierPath.lineTo(i, centerY - newRadius);
            }
            magnifierPath.lineTo(leftX, centerY);
        } else {
            Matrix matrix = new Matrix();
            int startX = 0;
            int startY = 0;
            matrix.setTranslate(startX, startY);
            magnifierPath.addPath(path, matrix);
        }
        path = magnifierPath;
    }

    /**
     * 更新放大镜位置。
     *
     * @param x 手势的x位置
     * @param y 手势的y位置
     */
    public final void onTouch(float x, float y) {
        if (null != callback && ((BaseMosaicUiController) callback).getMosaicController() != null) {
            if (tempRect.width() == 0) {
                return;
            }
            // The product with 0.0f is 0, so margin comes out as 0; the two caps keep it at most
            // half the image width and height.
            margin = 0.0f * imageBounds.width() / tempRect.width();
            if (margin > imageBounds.width() / 2.0f) {
                margin = imageBounds.width() / 2.0f;
            }
            if (margin > imageBounds.height() / 2.0f) {
                margin = imageBounds.height() / 2.0f;
            }
        }
        if (null != imageBounds) {
            Rect imgRect = new Rect(0, 0, imageBounds.width(), imageBounds.height());
            imgRect.contains((int) x, (int) y);
        }
        // Inside the inset area the finger position is used as is; outside it, computeMarginStyle
        // pins the point.
        if (isInside(x, y)) {
            touchX = x;
            touchY = y;
            return;
        }

        computeMarginStyle(x, y);
    }

    /**
     * 设置放大镜应该显示的位置类型。
     *
     * @param x 手势的x位置
     * @param y 手势的y位置
     */
    public final void computeMarginStyle(float x, float y) {
        if (isInside(x, y)) {
            touchX = x;
            touchY = y;
            return;
        }

        // Flags combine with OR, so a corner sets two bits: left and top gives 5, right and bottom
        // gives 24. Left is tested before right and top before bottom.
        int marginStyle = 0;
        if (margin >= x) { // 靠左边缘
            marginStyle |= 1;
        } else if (imageBounds.width() - margin <= x) { // 靠右边缘
            marginStyle |= 8;
        } else { // 水平方向无需贴边
            CalendarLog.logInfoDetail(TAG, " getMarginStyle no need marginX style");
        }

        if (margin >= y) { // 靠上边缘
            marginStyle |= 4;
        } else if (imageBounds.height() - margin <= y) { // 靠下边缘
            marginStyle |= 16;
        } else { // 垂直方向无需贴边
            CalendarLog.logInfoDetail(TAG, " getMarginStyle no need marginY style");
        }

        this.marginStyle = marginStyle;

        // A pinned axis is clamped to margin or to size minus margin; a free axis keeps the finger
        // value. With margin 0 and a 100 by 200 image, (-5, 50) gives style 1 and point (0, 50);
        // (120, 250) gives style 24 and point (100, 200).
        if ((marginStyle & 1) != 0) {
            touchX = margin;
            if ((marginStyle & 4) != 0) {
                touchY = margin;
            } else if ((marginStyle & 16) != 0) {
                touchY = imageBounds.height() - margin;
            } else {
                touchY = y;
            }
        } else if ((marginStyle & 8) != 0) {
            touchX = imageBounds.width() - margin;
            if ((this.marginStyle & 4) != 0) {
                touchY = margin;
            } else if ((this.marginStyle & 16) != 0) {
                touchY = imageBounds.height() - margin;
            } else {
                touchY = y;
            }
        } else {
            touchX = x;

            if ((marginStyle & 4) != 0) {
                touchY = margin;
            } else if ((marginStyle & 16) != 0) {
                touchY = imageBounds.height() - margin;
            } else {
                touchY = y;
            }
        }
    }

    /**
     * 重置放大镜覆盖层位置。
     */
    public final void reset() {
        touchY = -1;
        touchX = -1;
    }

    /**
     * 判断手势位置是否可显示放大镜。
     *
     * @param x 手势的x位置。
     * @param y 手势的y位置。
     * @return 手势位置位于去除边距后的图片区域内时，返回true。
     */
    public final boolean isInside(float x, float y) {
        if (imageBounds == null) {
            return false;
        }

        // Rect.contains includes the left and top edges but not the right and bottom ones, and
        // coordinates are truncated toward zero first: with margin 0 and width 100, x = -0.5
        // counts as inside and x = 100 does not.
        Rect rect1 = new Rect(
            (int) margin, (int) margin,
            (int) (imageBounds.width() - margin),
            (int) (imageBounds.height() - margin)
        );
        return rect1.contains((int) x, (int) y);
    }

    /**
     * 初始化组件，任一参数为 null 时不做处理。
     *
     * @param srcShape 图片原始大小
     * @param dstShape 编辑控件大小
     * @param mosaicDelegate 回调
     */
    public final void attach(Rect srcShape, Rect dstShape, MosaicView.MosaicDelegate mosaicDelegate) {
        // Any null argument leaves every field unchanged.
        if (srcShape == null || dstShape == null || mosaicDelegate == null) {
            return;
        }

        Rect newShape = new Rect(0, 0, srcShape.width(), srcShape.height());
        if (null == imageBounds) {
            imageBounds = new Rect(newShape);
        } else {
            // Read before imageBounds is overwritten; the width ratio scales both coordinates, so
            // widths 1000 then 500 turn a held point (400, 300) into (200, 150).
            final float ratio = (float) newShape.width() / imageBounds.width();
            imageBounds.set(newShape);
            if (!CropState.approxEquals(touchX, -1f) && !CropState.approxEquals(touchY,
                -1f)) {
                touchX *= ratio;
                touchY *= ratio;
            }
        }

        tempRect.set(dstShape);

        // Only the first delegate is kept; later ones are ignored.
        if (null == callback) {
            callback = mosaicDelegate;
        }
    }
}
