/*
 * One-shot layout listener that sizes the birthday title. After the next global layout it
 * unregisters itself and measures the text with the view's paint at its current size. It then uses
 * the Body2 dimension when the text is wider than the view, and Body1 otherwise.
 */
package com.hihonor.calendar.myday.eventholder;

import android.util.TypedValue;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.hihonor.calendar.R;

final class BirthdayTextSizeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final BirthdayEventHolder holder;

    final TextView textView;
    
    BirthdayTextSizeListener(BirthdayEventHolder holder, TextView textView) {
      this.holder = holder;
      this.textView = textView;
    }
    
    @Override
    public final void onGlobalLayout() {
      // Removed first, so the layout pass that setTextSize triggers does not run this check again.
      this.textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
      double viewWidth = this.textView.getWidth();
      double textWidth = this.textView.getPaint().measureText(this.textView.getText().toString());
      // For example, a 300 px wide view whose title measures 340 px gets Body2, while a 280 px
      // title gets Body1.
      if (textWidth > viewWidth) {
        // Pixels match getDimension's pixel result.
        this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, BirthdayEventHolder.getContext(this.holder).getResources().getDimension(R.dimen.textSizeBody2_dp));
      } else {
        this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, BirthdayEventHolder.getContext(this.holder).getResources().getDimension(R.dimen.textSizeBody1_dp));
      } 
    }
}
