/*
 * Concrete binding for activity_web_view: it collects four views, hands them to the abstract
 * parent and keeps a dirty-flag word, with no variables or expressions to bind. invalidateAll sets
 * the flag and asks for a rebind, executeBindings clears it, and hasPendingBindings reports
 * whether it is still set.
 */
package com.hihonor.osoperationsdk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.hihonor.android.widget.HwToolbar;
import com.hihonor.osoperationsdk.R;
import com.hihonor.osoperationsdk.webview.NoticeView;

public class ActivityWebViewBindingImpl extends ActivityWebViewBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps view ids to slots in the array that mapBindings fills; slot 0 is the root, which needs
     * no entry here.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    private long mDirtyFlags = -1;

    public ActivityWebViewBindingImpl(DataBindingComponent dataBindingComponent, View view) {
        // The 4 is the number of slots: the root plus the three ids registered in the static
        // block.
        this(dataBindingComponent, view,
                mapBindings(dataBindingComponent, view, 4, sIncludes, sViewsWithIds));
    }

    static {
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.web_container, 2);
        sViewsWithIds.put(R.id.notice_view, 3);
    }

    private ActivityWebViewBindingImpl(DataBindingComponent dataBindingComponent, View view,
            Object[] objArr) {
        super(dataBindingComponent, view, 0, (LinearLayout) objArr[0], (NoticeView) objArr[3],
                (HwToolbar) objArr[1], (RelativeLayout) objArr[2]);
        // Clears the tag that mapBindings used to find the root, then tags the root view with this
        // binding.
        this.main.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        synchronized (this) {
            // There is nothing to apply, so executing only clears the flag.
            this.mDirtyFlags = 0L;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int i, Object obj) {
        return true;
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int i, Object obj, int i2) {
        return false;
    }
}
