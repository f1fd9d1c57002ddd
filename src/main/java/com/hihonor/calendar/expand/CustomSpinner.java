package com.hihonor.calendar.expand;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.hihonor.android.widget.Spinner;

/**
 * The constructors only forward to the base spinner. The only change in behaviour is the touch
 * handling below.
 */
public class CustomSpinner extends Spinner {


  public CustomSpinner(Context context) {
    super(context);
  }

  public CustomSpinner(Context context, int i) {
    super(context, null, android.R.attr.spinnerStyle, i);
  }

  public CustomSpinner(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
  }

  public CustomSpinner(Context context, AttributeSet attributeSet, int i) {
    super(context, attributeSet, i);
  }

  public CustomSpinner(Context context, AttributeSet attributeSet, int i,
      int i2) {
    super(context, attributeSet, i, i2);
  }

  public CustomSpinner(Context context, AttributeSet attributeSet, int i, int i2,
      int i3) {
    super(context, attributeSet, i, i2, i3);
  }

  public CustomSpinner(Context context, AttributeSet attributeSet, int i, int i2,
      int i3, Resources.Theme theme) {
    super(context, attributeSet, i, i2, i3, theme);
  }

  /**
   * This always returns false, so the base spinner never handles touches on this view. Tapping it
   * does not open the dropdown through this path, and the event goes back to the parent.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    return false;
  }
}
