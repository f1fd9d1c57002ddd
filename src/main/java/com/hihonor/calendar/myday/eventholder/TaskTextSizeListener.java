/*
 * One-shot layout listener that measures one TextView but resizes the holder's slogan text, which
 * may be a different view. After the next layout it unregisters itself. It gives the slogan the
 * Body2 dimension when the measured text is wider than the view, and Body1 otherwise.
 */
package com.hihonor.calendar.myday.eventholder;

import android.util.TypedValue;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.hihonor.calendar.R;

final class TaskTextSizeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final MyDayImportantEventHolder holder;

    final TextView textView;
    
    TaskTextSizeListener(MyDayImportantEventHolder holder, TextView textView) {
      this.holder = holder;
      this.textView = textView;
    }
    
    @Override
    public final void onGlobalLayout() {
      // Removed first, so the layout pass caused by the resize does not trigger this check again.
      this.textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
      double viewWidth = this.textView.getWidth();
      double textWidth = this.textView.getPaint().measureText(this.textView.getText().toString());
      // For example, a 200 px wide view whose text measures 230 px gets Body2 for the slogan.
      if (textWidth > viewWidth) {
        MyDayImportantEventHolder.getSloganText(this.holder).setTextSize(TypedValue.COMPLEX_UNIT_PX, MyDayImportantEventHolder.getContext(this.holder).getResources().getDimension(R.dimen.textSizeBody2_dp));
      } else {
          MyDayImportantEventHolder.getSloganText(this.holder).setTextSize(TypedValue.COMPLEX_UNIT_PX, MyDayImportantEventHolder.getContext(this.holder).getResources().getDimension(R.dimen.textSizeBody1_dp));
      } 
    }
}
