/*
 * Concrete binding for hosex_deep_widget_notice_view: it locates the RelativeLayout root and three
 * child views, passes the children to the parent and keeps the root privately. A long dirty flag
 * starts at -1, invalidateAll sets it to 1 and requests a rebind, executeBindings resets it to 0,
 * and hasPendingBindings is true while it is nonzero. Every access to the flag synchronizes on
 * this.
 */
package com.hihonor.osoperationsdk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.hihonor.adsdk.common.uikit.hwprogressbar.widget.HwProgressBar;
import com.hihonor.android.widget.HwTextView;
import com.hihonor.android.widget.ImageView;
import com.hihonor.osoperationsdk.R;

public class HosexDeepWidgetNoticeViewBindingImpl extends HosexDeepWidgetNoticeViewBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    private long mDirtyFlags = -1;

    /**
     * Root of the layout, held only here because the parent binding exposes no root field.
     */
    private final RelativeLayout rootLayout;

    public HosexDeepWidgetNoticeViewBindingImpl(DataBindingComponent dataBindingComponent, View view) {
        // Four slots: index 0 for the root and 1 to 3 for the ids registered in the static block.
        this(dataBindingComponent, view,
                mapBindings(dataBindingComponent, view, 4, sIncludes, sViewsWithIds));
    }

    static {
        sViewsWithIds.put(R.id.imageView, 1);
        sViewsWithIds.put(R.id.progressBar, 2);
        sViewsWithIds.put(R.id.textView, 3);
    }

    private HosexDeepWidgetNoticeViewBindingImpl(DataBindingComponent dataBindingComponent,
            View view, Object[] objArr) {
        super(dataBindingComponent, view, 0, (ImageView) objArr[1], (HwProgressBar) objArr[2],
                (HwTextView) objArr[3]);
        this.rootLayout = (RelativeLayout) objArr[0];
        this.rootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        synchronized (this) {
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
