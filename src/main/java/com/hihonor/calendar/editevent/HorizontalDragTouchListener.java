/*
 * Watches touches on an edit-screen view and clears input focus from every edit item once the
 * finger moves sideways from where it went down. The down position is stored in the fragment's
 * shared pendingValue field, and move events compare against it.
 */
package com.hihonor.calendar.editevent;

import android.view.MotionEvent;
import android.view.View;

import com.hihonor.calendar.editevent.eventitem.EditEventItem;

class HorizontalDragTouchListener implements View.OnTouchListener {
    final EditEventFragment fragment;

    HorizontalDragTouchListener(EditEventFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        int eventAction = event.getAction();
        switch (eventAction) {
            case MotionEvent.ACTION_DOWN:
                // 记录初始水平位置
                fragment.pendingValue = (int) event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                int currentX = (int) event.getX();
                // 发生水平移动时清除输入焦点
                if (Math.abs(fragment.pendingValue - currentX)
                        > 0) {
                    for (EditEventItem item : EditEventFragment.getItems(fragment)) {
                        item.clearInputFocus(EditEventFragment.getInputMethodManager(fragment));
                    }
                }
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
