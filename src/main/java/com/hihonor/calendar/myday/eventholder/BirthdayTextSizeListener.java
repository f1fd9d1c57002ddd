package com.hihonor.calendar.myday.eventholder;

import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.hihonor.calendar.R;

/**
 * One-shot: it removes itself on the first layout pass. If the text at its current size is wider
 * than the view it uses Body2, otherwise Body1.
 */
final class BirthdayTextSizeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final BirthdayEventHolder holder;

    final TextView textView;
    
    BirthdayTextSizeListener(BirthdayEventHolder holder, TextView textView) {
      this.holder = holder;
      this.textView = textView;
    }
    
    @Override
    public final void onGlobalLayout() {
      this.textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
      double d1 = this.textView.getWidth();
      double d2 = this.textView.getPaint().measureText(this.textView.getText().toString());
      if (d2 > d1) {
        // Unit 0 is pixels, which matches getDimension's pixel result.
        this.textView.setTextSize(0, BirthdayEventHolder.getContext(this.holder).getResources().getDimension(R.dimen.textSizeBody2_dp));
      } else {
        this.textView.setTextSize(0, BirthdayEventHolder.getContext(this.holder).getResources().getDimension(R.dimen.textSizeBody1_dp));
      } 
    }
}
