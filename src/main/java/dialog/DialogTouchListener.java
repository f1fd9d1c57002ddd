/*
 * For each touch on the dialog's root view, checks whether it lands inside the content area
 * shifted by the margin's left and top, and lets such touches pass. Touches outside are copied and
 * handed to the dialog's own touch handling.
 */
package dialog;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 弹窗触摸处理监听器
 * 用户点击主体内容区域内时不dismiss
 * 点击内容区域外，则dissmiss弹窗
 */
public final class DialogTouchListener implements View.OnTouchListener {
   
   private final int top, left;
   private final Dialog dialog;
 
   public DialogTouchListener(Dialog dialog, Rect margin) {
      this.dialog = dialog;
      this.left = margin.left;
      this.top = margin.top;
      ViewConfiguration viewConfiguration = ViewConfiguration.get(dialog.getContext());
      viewConfiguration.getScaledWindowTouchSlop();
   }
 
   @Override
   public final boolean onTouch(View view, MotionEvent motionEvent) {
      View d = view.findViewById(android.R.id.content);
      float x = motionEvent.getX();
      float y = motionEvent.getY();
      // Example: margin left 16, content left 0 and width 300 give an x range of 16 to 316.
      int left = this.left + d.getLeft();
      int right = left + d.getWidth();
      int top = this.top + d.getTop();
      int bottom = top + d.getHeight();
      RectF rectF = new RectF(left,top ,right ,bottom );
      if ( rectF.contains(x, y) ) {
         return false;
      }
      // The copy lets the action be changed without altering the event the framework still owns,
      // and it is recycled once the dialog has handled it.
      MotionEvent motionEvent1 = MotionEvent.obtain(motionEvent);
      // a release outside the content is handed to the dialog as an outside touch
      if ( motionEvent.getAction() == MotionEvent.ACTION_UP ) {
         motionEvent1.setAction(MotionEvent.ACTION_OUTSIDE);
      }
      view.performClick();
      boolean result = this.dialog.onTouchEvent(motionEvent1);
      motionEvent1.recycle();
      return result;
   }
}
