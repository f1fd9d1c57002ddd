package subscription;

import android.content.Context;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.calendar.R;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

/**
 * Posted to the container so that it runs after measure. Before measure the width is 0, which
 * would always pick the compact layout.
 */
public final class ConstellationLayoutRunnable implements Runnable {
    public final ConstellationCard card;
    public final ViewGroup container;
    public final HwTextView colorTextView;
    public final View view1;
    public final View view2;
    public final View view3;
    public final HwTextView view4;
    public final HwTextView view5;
    public final HwTextView view6;

    public ConstellationLayoutRunnable(ConstellationCard card, ViewGroup container, HwTextView colorTextView,
        View view1, View view2, View view3, HwTextView view4, HwTextView view5, HwTextView view6) {
        this.card = card;
        this.container = container;
        this.colorTextView = colorTextView;
        this.view1 = view1;
        this.view2 = view2;
        this.view3 = view3;
        this.view4 = view4;
        this.view5 = view5;
        this.view6 = view6;
    }

    @Override
    public final void run() {
        int containerWidth = this.container.getMeasuredWidth();
        HwTextView colorTextView = this.colorTextView;
        TextPaint textPaint = colorTextView.getPaint();
        Context context = this.card.context;
        String guiTxt =
            context.getString(R.string.constellation_guiren,
                this.card.entity.getGuiConstellation());
        // 三倍文字宽度加24dp间距，放不下时切换为紧凑布局
        int width = (int) colorTextView.measureText(textPaint, guiTxt) * 3
            + (int) (24.0F * context.getResources().getDisplayMetrics().density);
        // Example: text measuring 100px at density 3 needs 300 + 72 = 372px. Narrow: hide view1,
        // view2, view5 and view6, and show view3 and view4. Wide: the reverse.
        if (containerWidth < width) {
            this.view2.setVisibility(8);
            this.view1.setVisibility(8);
            this.view3.setVisibility(0);
            this.view4.setVisibility(0);
            this.view6.setVisibility(8);
            this.view5.setVisibility(8);
        } else {
            this.view2.setVisibility(0);
            this.view1.setVisibility(0);
            this.view3.setVisibility(8);
            this.view4.setVisibility(8);
            this.view6.setVisibility(0);
            this.view5.setVisibility(0);
        }
    }
}
