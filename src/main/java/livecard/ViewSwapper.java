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
     * Puts replacement at view's index in the same parent. Does nothing when view has no ViewGroup
     * parent.
     */
    public final void replaceView(View view, View replacement) {
        this.currentView = view;
        if (view != null && (view.getParent() instanceof ViewGroup)) {
            ViewGroup viewGroup = (ViewGroup) this.currentView.getParent();
            int indexOfChild = viewGroup.indexOfChild(this.currentView);
            viewGroup.removeView(view);
            this.replacementView = replacement;
            // replacement takes the removed view's layout params, so it fills the same slot.
            replacement.setLayoutParams(this.currentView.getLayoutParams());
            viewGroup.addView(this.replacementView, indexOfChild);
            // Hides the removed view: INVISIBLE under RelativeLayout, GONE otherwise.
            if (viewGroup instanceof RelativeLayout) {
                this.currentView.setVisibility(View.INVISIBLE);
            } else {
                this.currentView.setVisibility(View.GONE);
            }
        }
    }
}
