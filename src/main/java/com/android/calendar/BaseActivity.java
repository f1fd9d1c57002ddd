/*
 * Hides the soft keyboard in AllInOneActivity when a touch lands outside the focused text field or
 * search view. Only the horizontal span is checked. Every non-null event then goes on to the
 * normal dispatch.
 */
package com.android.calendar;

import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.hihonor.android.widget.SearchView;
import com.hihonor.calendar.CalendarActivity;
import com.hihonor.uikit.hwedittext.widget.HwEditText;

public abstract class BaseActivity extends CalendarActivity {
    protected boolean isAllInOneActivity() {
        return this instanceof AllInOneActivity;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A null event is rejected and never reaches the superclass.
        if (event == null) {
            return false;
        }
        if (isAllInOneActivity()) {
            View view = getCurrentFocus();
            if (event.getAction() == MotionEvent.ACTION_DOWN && view != null && (view instanceof HwEditText
                    || view instanceof SearchView)) {
                // The view's position and the event's coordinates are both relative to the window,
                // so they can be compared directly.
                int[] location = {0, 0};
                view.getLocationInWindow(location);
                int left = location[0];
                int top = location[1];
                view.getHeight();
                int width = view.getWidth();
                int right = left + width;
                // Only the left and right edges decide the outcome: for a field spanning x 100 to
                // 400, a touch at x 50 hides the keyboard and a touch at x 200 keeps it, whatever
                // the y value.
                if (event.getX() > left && event.getX() < right) {
                    if (event.getY() > top) {
                        event.getY();
                    }
                } else {
                    // A view detached from its window has no token, and then nothing is hidden.
                    IBinder token = view.getWindowToken();
                    if (token != null && (getSystemService(INPUT_METHOD_SERVICE)
                            instanceof InputMethodManager)) {
                        InputMethodManager inputMethodManager =
                                (InputMethodManager) (getSystemService(INPUT_METHOD_SERVICE));
                        // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
                        inputMethodManager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }
        }

        //消息分发
        return super.dispatchTouchEvent(event);
    }
}
