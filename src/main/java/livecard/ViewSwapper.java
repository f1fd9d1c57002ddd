package livecard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class ViewSwapper {

    private View currentView;

    private View replacementView = null;

    public ViewSwapper(Context context) {
    }

    /**
     * Puts view2 at view's index in the same parent. Does nothing when view has no ViewGroup
     * parent.
     */
    public final void replaceView(View view, View view2) {
        this.currentView = view;
        if (view != null && (view.getParent() instanceof ViewGroup)) {
            ViewGroup viewGroup = (ViewGroup) this.currentView.getParent();
            int indexOfChild = viewGroup.indexOfChild(this.currentView);
            viewGroup.removeView(view);
            this.replacementView = view2;
            // view2 takes the removed view's layout params, so it fills the same slot.
            view2.setLayoutParams(this.currentView.getLayoutParams());
            viewGroup.addView(this.replacementView, indexOfChild);
            // Hides the removed view: INVISIBLE (4) under RelativeLayout, GONE (8) otherwise.
            if (viewGroup instanceof RelativeLayout) {
                this.currentView.setVisibility(4);
            } else {
                this.currentView.setVisibility(8);
            }
        }
    }
}
