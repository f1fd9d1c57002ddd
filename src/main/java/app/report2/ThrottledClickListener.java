package app.report2;

import android.view.View;

/**
 * Each instance keeps its own time, so buttons sharing one listener share the 800 ms window.
 * Math.abs still accepts clicks after the clock is set back.
 */
public abstract class ThrottledClickListener implements View.OnClickListener {

  private long lastClickTime = 0;

  @Override
  public void onClick(View v) {
    long curClickTime = System.currentTimeMillis();
    // Ignore clicks within 800 ms of the previous accepted one
    if (Math.abs(curClickTime - lastClickTime) > 800) {
      lastClickTime = curClickTime;
      onThrottledClick(v);
    }
  }

  // Override this method to implement your single click logic
  public abstract void onThrottledClick(View view);

}
