/*
 * Shows a one-off guide bubble next to an anchor view, with text chosen by tip type: the
 * early-notice text for TYPE_EARLY_TIP and the priority text for any other type. The base
 * constructor calls onCreateTipView, which builds the bubble and stores it in mHnBubblePop.
 * TipManager later posts showTipView to attach the bubble to mAnchor. No dismiss listener is set
 * here, so closing this bubble does not advance TipManager's tip chain.
 */
package com.hihonor.calendar.tips;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.hihonor.calendar.R;
import com.hihonor.calendar.blur.BlurAbility;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.uikit.hnbubble.widget.HnBubbleStyle;
import com.hihonor.uikit.phone.hnbubble.widget.HnBubblePop;

/**
 * 事件优先级引导气泡
 */
public class EventPriorityTipView extends TipView {

    private static final String TAG = "EventPriorityTipView";

    public EventPriorityTipView(int type, View anchor) {
        super(type, anchor);
    }

    @Override
    protected void onCreateTipView(View anchor) {
        // The base constructor assigns mAnchor before it calls this method, so the real anchor's
        // context is normally used. The parameter is the layout that the base constructor inflated
        // with the application context.
        Context context = mAnchor != null ? mAnchor.getContext() : anchor.getContext();
        if (context == null) {
            Log.e(TAG, "onCreateTipView : context is null");
            return;
        }
        HnBubblePop hnBubblePop = new HnBubblePop(context, 258);
        hnBubblePop.setArrowDirection(HnBubbleStyle.ArrowDirection.AUTO);
        BlurAbility.blurHnBubblePop(hnBubblePop);
        if (mType == TipManager.TYPE_EARLY_TIP) {
            hnBubblePop.setMessage(context.getResources().getString(
                R.string.event_info_premature_tip));
        } else {
            hnBubblePop.setMessage(context.getResources().getString(
                R.string.event_priority_tip));
        }
        mHnBubblePop = hnBubblePop;

        // Tapping the bubble closes it, and the isShowing check skips a bubble that is already
        // gone.
        hnBubblePop.setOnClickListener(view -> {
            if (hnBubblePop.isShowing()) {
                hnBubblePop.dismiss();
            }
        });
    }

    @Override
    protected void showTipView() {
        if (mAnchor == null || !(mHnBubblePop instanceof HnBubblePop)) {
            return;
        }
        HnBubblePop hnBubblePop = (HnBubblePop) mHnBubblePop;
        if (hnBubblePop == null) {
            Log.e(TAG, "showTipView: hnBubblePop is null");
            return;
        }
        // BadTokenException here means the anchor's window is no longer valid, for example because
        // the activity finished during the posted delay. The tip is then not shown, and the
        // exception is not passed on.
        try {
            hnBubblePop.setAnchorView(mAnchor).show();
        } catch (WindowManager.BadTokenException e) {
            Log.e(TAG, "activity is destroyed after show pop");
        }
    }

    @Override
    protected void updateTipLocation() {
    }
}
