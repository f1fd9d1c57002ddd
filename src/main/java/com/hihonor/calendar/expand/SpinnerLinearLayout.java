/*
 * Row layout that sends its clicks to the child spinner and lets touch dispatch be switched off.
 * Touches first pass to a PopupForwardingListener, and any event it consumes skips the layout's
 * own touch handling.
 */
package com.hihonor.calendar.expand;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ForwardingListener;
import android.widget.LinearLayout;

import com.hihonor.calendar.R;
import com.hihonor.uikit.phone.hwspinner.widget.HwSpinner;

public class SpinnerLinearLayout extends LinearLayout {
    private final ForwardingListener forwardingListener;

    /**
     * While true, dispatchTouchEvent reports every event as handled without passing it to children
     * or onTouchEvent.
     */
    private boolean prohibitDispatchTouch = false;

    public SpinnerLinearLayout(Context context) {
        this(context, null);
    }

    public SpinnerLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpinnerLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle, 0);
        forwardingListener = new PopupForwardingListener(this);
    }

    @Override
    public final boolean performClick() {
        // The row needs an info_priority_spinner child. findViewById returns null otherwise, and
        // the call on it would then throw.
        HwSpinner spinner = findViewById(R.id.info_priority_spinner);
        return spinner.performClick();
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        if (prohibitDispatchTouch) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setIsProhibitDispatchTouchEvent(boolean prohibit) {
        prohibitDispatchTouch = prohibit;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (forwardingListener != null && forwardingListener.onTouch(this, event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
