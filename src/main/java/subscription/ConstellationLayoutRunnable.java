/*
 * Chooses, once the container has been laid out, between a wide and a compact arrangement of the
 * constellation card's detail row. It measures the guiren text with the color view's paint and
 * compares the width needed with the container's measured width. It then sets the visibility of
 * three dividers and three text views to match.
 */
package subscription;

import android.content.Context;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.calendar.R;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

public final class ConstellationLayoutRunnable implements Runnable {
    public final ConstellationCard card;
    public final ViewGroup container;
    public final HwTextView colorTextView;
    /**
     * These names follow ConstellationCard's locals, not the layout ids: divider1 is
     * R.id.divider2, divider2 is R.id.divider3 and divider3 is R.id.divider4.
     */
    public final View divider2;
    public final View divider1;
    public final View divider3;
    public final HwTextView numberViewHead;
    public final HwTextView numberView;
    public final HwTextView guiRenView;

    public ConstellationLayoutRunnable(ConstellationCard card, ViewGroup container, HwTextView colorTextView,
        View divider2, View divider1, View divider3, HwTextView numberViewHead, HwTextView numberView, HwTextView guiRenView) {
        this.card = card;
        this.container = container;
        this.colorTextView = colorTextView;
        this.divider2 = divider2;
        this.divider1 = divider1;
        this.divider3 = divider3;
        this.numberViewHead = numberViewHead;
        this.numberView = numberView;
        this.guiRenView = guiRenView;
    }

    @Override
    public final void run() {
        // A container not yet measured gives 0, which is below any needed width, since the 24dp
        // gap alone is positive, and so selects the compact layout.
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
        // Example: text measuring 100px at density 3 needs 300 + 72 = 372px. Narrow: hide divider2,
        // divider1, numberView and guiRenView, and show divider3 and numberViewHead. Wide: the
        // reverse.
        if (containerWidth < width) {
            // Both branches set every one of the six views, so the result never depends on an
            // earlier run.
            this.divider1.setVisibility(View.GONE);
            this.divider2.setVisibility(View.GONE);
            this.divider3.setVisibility(View.VISIBLE);
            this.numberViewHead.setVisibility(View.VISIBLE);
            this.guiRenView.setVisibility(View.GONE);
            this.numberView.setVisibility(View.GONE);
        } else {
            this.divider1.setVisibility(View.VISIBLE);
            this.divider2.setVisibility(View.VISIBLE);
            this.divider3.setVisibility(View.GONE);
            this.numberViewHead.setVisibility(View.GONE);
            this.guiRenView.setVisibility(View.VISIBLE);
            this.numberView.setVisibility(View.VISIBLE);
        }
    }
}
