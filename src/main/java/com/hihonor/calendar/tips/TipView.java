/*
 * Base class for guide bubbles that holds a tip type, its anchor, and either an HwPopupWindow or
 * an HnBubblePop built by the subclass. The constructor inflates the expand_setting_tips layout,
 * applies an RTL start margin, and hands the layout to onCreateTipView. isShowing and dismiss act
 * on whichever window was created, and mNextTipView links tips into TipManager's chain. Dismiss
 * listeners from createTipWindow and createTipHnBubblePop call TipManager.showNextTip to advance
 * that chain.
 */
package com.hihonor.calendar.tips;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.android.calendar.Utils;
import com.android.calendar.util.HnUtils;
import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.calendar.R;
import com.hihonor.calendar.blur.BlurAbility;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.uikit.hnbubble.widget.HnBubbleStyle;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.phone.hnbubble.widget.HnBubblePop;

public abstract class TipView {
    private final String TAG = "TipView";
    public final int mType;
    public View mAnchor;
    protected int mLineNum = 1;
    protected HwPopupWindow mPopupWindow;
    protected HnBubblePop mHnBubblePop;
    /**
     * Next tip in TipManager's chain; null marks the end of the chain.
     */
    protected TipView mNextTipView;

    public TipView(int type, View anchor) {
        super();
        mType = type;
        mAnchor = anchor;
        View tipView = View.inflate(Utils.getAppContext(), R.layout.expand_setting_tips, null);
        HwTextView mHelpTipText = tipView.findViewById(R.id.help_tip_content);
        // RTL时设置起始边距
        if (Utils.isRtl() && mHelpTipText.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mHelpTipText.getLayoutParams();
            // In RTL only, anchor must be non-null, because its context supplies the default
            // margin.
            layoutParams.setMarginStart(HnUtils.getDefaultMargin(anchor.getContext(),
                anchor.getContext().getResources()));
            tipView.setLayoutParams(layoutParams);
        }
        // This runs from the constructor, before the subclass constructor body and its instance
        // field initializers. Overrides must therefore not rely on the subclass's own instance
        // fields.
        onCreateTipView(tipView);
    }


    protected abstract void onCreateTipView(View tipView);

    protected abstract void showTipView();

    protected abstract void updateTipLocation();

    public void showAsDropDown(View anchor, int xOffset, int yOffset) {
        if (mPopupWindow != null) {
            try {
                mPopupWindow.showAsDropDown(anchor, xOffset, yOffset);
            } catch (WindowManager.BadTokenException e) {
                Log.w(TAG, " show drop down error");
            }
        }
    }

    /**
     * Checks both windows, since a subclass may build either kind.
     */
    public boolean isShowing() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            return true;
        }
        if (mHnBubblePop != null && mHnBubblePop.isShowing()) {
            return true;
        }
        return false;
    }

    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
        if (mHnBubblePop != null) {
            mHnBubblePop.dismiss();
        }
    }

    protected void createTipWindow(View tipView) {
        final HwPopupWindow tipWindow =
            new HwPopupWindow(tipView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                false
            );
        tipWindow.setTouchable(true);
        tipWindow.setOutsideTouchable(true);
        // The window is touchable, focusable and outside-touchable, with a fully transparent
        // ColorDrawable background, so only the inflated content is visible.
        tipWindow.setFocusable(true);
        tipWindow.setBackgroundDrawable(new ColorDrawable(0));

        // Any dismissal, whether by tap, outside touch or dismiss(), advances TipManager's chain
        // to the next tip.
        tipWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Log.i(TAG, "pop window dismiss " + mType);
                // 在这里进行显示下一个tip
                showNextTip();
            }
        });
        mPopupWindow = tipWindow;
        tipView.setOnClickListener(view -> {
            if (tipWindow.isShowing()) {
                tipWindow.dismiss();
            }
        });
    }

    /**
     * 创建Tip共用的气泡弹窗，提供子类使用
     *
     */
    protected void createTipHnBubblePop(View anchor) {
        // The constructor sets mAnchor before onCreateTipView runs, so mAnchor's context is
        // preferred over the argument's.
        Context context = mAnchor != null ? mAnchor.getContext() : anchor.getContext();
        if (context == null) {
            Log.e(TAG, "createTipHnBubblePop : context is null");
            return;
        }
        HnBubblePop hnBubblePop = new HnBubblePop(context, 258);
        hnBubblePop.setArrowDirection(HnBubbleStyle.ArrowDirection.AUTO);
        hnBubblePop.setMessage(context.getResources().getString(R.string.swith_view_help_tips));
        BlurAbility.blurHnBubblePop(hnBubblePop);
        // This listener makes dismissing the bubble show the next tip in the chain, which the
        // bubble built in EventPriorityTipView does not do.
        hnBubblePop.setOnBubbleDismissListener(
                new com.hihonor.uikit.hnbubble.widget.HnBubblePop.OnBubbleDismissListener() {
            @Override
            public void onDismissed() {
                showNextTip();
            }
        });
        mHnBubblePop = hnBubblePop;

        hnBubblePop.setOnClickListener(view -> {
            if (hnBubblePop.isShowing()) {
                hnBubblePop.dismiss();
            }
        });
    }

    /**
     * Overridable hook; by default it delegates to the TipManager singleton.
     */
    protected void showNextTip() {
        TipManager.getInstance().showNextTip();
    }

}
