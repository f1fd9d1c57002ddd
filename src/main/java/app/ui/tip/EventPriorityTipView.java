/*
 * Tip bubble that explains event priority, anchored to a given view. The TipView constructor calls
 * onCreateTipView, which builds the bubble with its message and a click-to-dismiss listener and
 * stores it in the inherited bubble field. showTipView later attaches that bubble to the anchor
 * and shows it.
 */
package app.ui.tip;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.hihonor.calendar.R;
import com.hihonor.calendar.blur.BlurAbility;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.uikit.hnbubble.widget.HnBubbleFrameLayout;
import com.hihonor.uikit.hnbubble.widget.HnBubbleStyle;
import com.hihonor.uikit.phone.hnbubble.widget.HnBubblePop;

/**
 * Event priority tips
 *
 */
public final class EventPriorityTipView extends TipView {
    public EventPriorityTipView(int tipType, View anchorView) {
        super(tipType, anchorView);
    }

    @Override
    protected final void
    onCreateTipView(View view) {
        // This runs inside the superclass constructor; the anchor's context is preferred, and the
        // inflated view's context is the fallback.
        Context context = anchorView != null ? anchorView.getContext() : view.getContext();
        if (context == null) {
            CalendarLog.logError("EventPriorityTipView", "onCreateTipView : context is null");
            return;
        }
        HnBubblePop hnBubblePop = new HnBubblePop(context, 258);
        hnBubblePop.setArrowDirection(HnBubbleStyle.ArrowDirection.AUTO);
        BlurAbility.blurHnBubblePop(hnBubblePop);
        String string = context.getResources().getString(R.string.event_priority_tip);
        hnBubblePop.setMessage(string);
        this.bubble = hnBubblePop;
        hnBubblePop.setOnClickListener(new BubbleDismissListener(hnBubblePop));
    }

    @Override
    protected final void showTipView() {
        if (anchorView == null) {
            return;
        }
        // Nothing is shown when onCreateTipView returned early for lack of a context and left
        // bubble unset.
        if (bubble == null) {
            return;
        }
        HnBubbleFrameLayout hnBubblePop = this.bubble;
        if (hnBubblePop == null) {
            CalendarLog.logError("EventPriorityTipView", "showTipView: hnBubblePop is null");
            return;
        }
        try {
            // A BadTokenException here means the anchor's window is gone, so it is logged instead
            // of propagating.
            hnBubblePop.setAnchorView(anchorView).show();
        } catch (WindowManager.BadTokenException badToken) {
            CalendarLog.logError("EventPriorityTipView", "activity is destroyed after show pop");
        }
    }
}
