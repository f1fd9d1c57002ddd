/*
 * Spinner subclass whose constructors only forward their arguments to the matching Spinner
 * constructors. It overrides touch handling so that touches on the view itself are ignored.
 */
package com.hihonor.calendar.expand;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.hihonor.android.widget.Spinner;

public class CustomSpinner extends Spinner {


  public CustomSpinner(Context context) {
    super(context);
  }

  /**
   * Attributes are null and the platform spinnerStyle fills the third slot. The given int is
   * passed in the fourth slot, where the other constructors take defStyleRes.
   */
  public CustomSpinner(Context context, int defStyleAttr) {
    super(context, null, android.R.attr.spinnerStyle, defStyleAttr);
  }

  public CustomSpinner(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
  }

  public CustomSpinner(Context context, AttributeSet attributeSet, int defStyleAttr) {
    super(context, attributeSet, defStyleAttr);
  }

  public CustomSpinner(Context context, AttributeSet attributeSet, int defStyleAttr,
      int defStyleRes) {
    super(context, attributeSet, defStyleAttr, defStyleRes);
  }

  public CustomSpinner(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes,
      int mode) {
    super(context, attributeSet, defStyleAttr, defStyleRes, mode);
  }

  public CustomSpinner(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes,
      int mode, Resources.Theme theme) {
    super(context, attributeSet, defStyleAttr, defStyleRes, mode, theme);
  }

  /**
   * Spinner's own touch handling is never called. Returning false leaves every touch event
   * unconsumed, so it goes back up to the parent view.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    return false;
  }
}
