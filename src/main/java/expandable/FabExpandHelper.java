/*
 * Keeps the expanded state and an expanded-component id hint for a FloatingActionButton, saving
 * and restoring both through a Bundle under the keys expanded and expandedComponentIdHint. Any
 * change of the flag, and a restore that yields true, passes the button to the d method of its
 * parent when that parent is a CoordinatorLayout.
 */
package expandable;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FabExpandHelper {
    private final View view;
    private boolean expanded = false;
    private int expandedComponentIdHint = 0;

    public FabExpandHelper(FloatingActionButton view) {
        this.view = view;
    }

    public final int getExpandedComponentIdHint() {
        return expandedComponentIdHint;
    }

    public final boolean isExpanded() {
        return expanded;
    }

    public final void restoreState(Bundle bundle) {
        // Missing keys fall back to false and 0; a restored false state does not touch the parent.
        this.expanded = bundle.getBoolean("expanded", false);
        this.expandedComponentIdHint = bundle.getInt("expandedComponentIdHint", 0);
        if (this.expanded) {
            View view = this.view;
            ViewParent parent = view.getParent();
            if (parent instanceof CoordinatorLayout) {
                ((CoordinatorLayout) parent).d(view);
            }
        }
    }

    public final Bundle saveState() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("expanded", this.expanded);
        bundle.putInt("expandedComponentIdHint", this.expandedComponentIdHint);
        return bundle;
    }

    public final boolean setExpanded(boolean expanded) {
        // Setting the current value again returns false and skips the parent call.
        if (this.expanded == expanded) {
            return false;
        }
        this.expanded = expanded;
        View view = this.view;
        ViewParent parent = view.getParent();
        if (parent instanceof CoordinatorLayout) {
            ((CoordinatorLayout) parent).d(view);
        }
        return true;
    }

    /**
     * Only stored and returned by the getter; changing it never calls the parent.
     */
    public final void setExpandedComponentIdHint(int id) {
        this.expandedComponentIdHint = id;
    }
}
