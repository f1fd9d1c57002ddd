/*
 * Base class for anchored tips. The constructor stores the type and anchor, inflates the shared
 * tip layout, adjusts it for right-to-left locales and hands it to onCreateTipView, where
 * subclasses build their bubble or popup. TipManager later reads tipType, bubble and popup and
 * calls showTipView.
 */
package app.ui.tip;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.calendar.CalendarUtils;
import com.android.calendar.day.BubblePopupWindow;
import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.R;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.phone.hnbubble.widget.HnBubblePop;

public abstract class TipView {
    protected HnBubblePop bubble;
    protected BubblePopupWindow popup;
    public final int tipType;
    public View anchorView;

    public TipView(final int tipType, final View anchorView) {
        this.tipType = tipType;
        this.anchorView = anchorView;
        View tipView =
                View.inflate(CalendarUtils.getAppContext(), R.layout.expand_setting_tips,
                        null);
        TextView tip = (HwTextView) tipView.findViewById(R.id.help_tip_content);
        // In right-to-left locales the text view's start margin is set to the default margin, and
        // its params are then set on the inflated root; this path needs a non-null anchorView.
        if (CalendarUtils.isRtlLocale()
                && tip.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params =
                    (LinearLayout.LayoutParams) tip.getLayoutParams();
            final int result =
                    HnUtils.getDefaultMargin(anchorView.getContext(),
                            anchorView.getContext().getResources());
            params.setMarginStart(result);
            tipView.setLayoutParams(params);
        }
        // This is called from the constructor, so subclass fields are not yet initialised here,
        // and only tipType and anchorView are set.
        onCreateTipView(tipView);
    }

    /**
     * showNext queue.
     */
    protected static void showNextTip() {
        TipManager.companion.getInstance().showNextQueued();
    }

    /**
     * On create tip view.
     *
     * @param view view
     */
    protected abstract void onCreateTipView(View view);

    /**
     * Show tip view.
     */
    protected abstract void showTipView();
}
