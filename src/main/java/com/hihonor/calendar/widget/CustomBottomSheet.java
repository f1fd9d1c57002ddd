/*
 * Bottom sheet that shares vertical drags with an embedded list. Once a list is set, it tracks the
 * last raw Y position. During a move it asks its parents not to intercept, so the list can scroll.
 * It hands the drag back only when the list is at its top, the first row is fully shown and the
 * finger moves down. With no list set, it acts as a plain bottom sheet.
 */
package com.hihonor.calendar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.hihonor.android.widget.ListView;
import com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet;

/**
 * 自定义底部弹框，包含自定义列表
 *
 */
public class CustomBottomSheet extends HwBottomSheet {
    /**
     * 列表
     */
    private ListView listView;

    /**
     * 按下变量
     */
    private float lastTouchY;

    /**
     * 构造方法
     *
     * @param context 传入context来设置扩展属性
     */
    public CustomBottomSheet(final Context context) {
        super(context);
    }

    /**
     * 构造方法
     *
     * @param context 传入context来设置扩展属性
     */
    public CustomBottomSheet(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 构造方法
     *
     * @param context  传入context来设置扩展属性
     * @param defStyle 传入defStyle来设置扩展属性
     */
    public CustomBottomSheet(
            final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public final boolean dispatchTouchEvent(final MotionEvent ev) {

        if (listView == null) {
            return super.dispatchTouchEvent(ev);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen Y is used, so the reference point stays valid while the sheet itself
                // moves.
                lastTouchY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (listView.getChildCount() > 0) {
                    requestDisallowInterceptTouchEvent(true);
                    // difY is positive when the finger moves up. For example, last 500 and now 520
                    // gives -20, which is a downward drag.
                    final float difY = lastTouchY - ev.getRawY();
                    final int position = listView.getFirstVisiblePosition();

                    final View firstVisibleItemView = listView.getChildAt(0);

                    // Interception is allowed again only at the very top, with a downward drag and
                    // the first row's top not above the list edge, so the sheet rather than the
                    // list takes the drag.
                    if ((position == 0) && (difY < 0)
                            && (firstVisibleItemView.getTop() >= 0)) {
                        requestDisallowInterceptTouchEvent(false);

                    }
                    lastTouchY = ev.getRawY();

                }


                break;
            case MotionEvent.ACTION_UP:
                lastTouchY = ev.getRawY();

                // The lock is released on lift, so the next gesture starts with normal
                // interception.
                requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_CANCEL:
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 设置列表
     *
     * @param listViewTemp 列表
     */
    public void setListView(ListView listViewTemp) {
        listView = listViewTemp;
    }
}
