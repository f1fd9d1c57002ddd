/*
 * Binds one PictureTextExpressAd to the big-cover ad item layout, which nests a six-elements
 * binding inside its download row. setData stores the ad and raises a dirty bit. invalidateAll
 * raises a separate bit and also invalidates the nested binding. executeBindings later reads and
 * clears the bits under a lock and pushes the ad into the close view, download button, root view
 * and author text. The flag background is set only on a full invalidation, and the nested binding
 * runs at the end of every pass.
 */
package com.hihonor.osoperationsdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.hihonor.osoperationsdk.BR;

public class HosexItemAdBigCoverBindingImpl extends HosexItemAdBigCoverBinding {

    /**
     * Tells mapBindings that slot 4 contains an included six-elements layout whose binding is
     * stored in slot 6.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots 7 to 11, for views found by their id that this class never writes to.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Dirty bits are 0x1 for a nested binding change, 0x2 for new data and 0x4 for a full
     * invalidation. The starting value of -1 sets every bit, but the constructor's call to
     * invalidateAll replaces it with 0x4.
     */
    private long mDirtyFlags = -1L;
    
    static {
        // 12 is the total slot count, indexes 0 to 11, and must match the count passed to
        // mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(12);
        sIncludes.setIncludes(4, 
            new String[] {"hosex_item_six_elements"},
            new int[] {6}, 
            new int[] {com.hihonor.osoperationsdk.R.layout.hosex_item_six_elements});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.hihonor.osoperationsdk.R.id.cl_item, 7);
        sViewsWithIds.put(com.hihonor.osoperationsdk.R.id.fl_cover, 8);
        sViewsWithIds.put(com.hihonor.osoperationsdk.R.id.riv_cover, 9);
        sViewsWithIds.put(com.hihonor.osoperationsdk.R.id.layout_info, 10);
        sViewsWithIds.put(com.hihonor.osoperationsdk.R.id.cl_info, 11);
    }

    public HosexItemAdBigCoverBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree once and returns a 12-element array of views and
        // bindings indexed by slot, which the private constructor casts into fields.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private HosexItemAdBigCoverBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the local field count: one observed field, the nested binding, with local id 0
        // as used in onFieldChange. Each cast must match what was mapped into that slot, or
        // construction throws ClassCastException.
        super(bindingComponent, root, 1
            , (com.hihonor.adsdk.base.widget.base.AdFlagCloseView) bindings[1]
            , (com.hihonor.adsdk.base.widget.download.HnDownloadButton) bindings[5]
            , (com.hihonor.adsdk.base.widget.base.AdFlagCloseView) bindings[3]
            , (com.hihonor.adsdk.picturetextad.PictureTextAdRootView) bindings[0]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (com.hihonor.osoperationsdk.view.widget.exposure.ExposureConstraintLayout) bindings[7]
            , (com.hihonor.osoperationsdk.databinding.HosexItemSixElementsBinding) bindings[6]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.FrameLayout) bindings[8]
            , (android.widget.RelativeLayout) bindings[10]
            , (com.hihonor.osoperationsdk.view.widget.roundimage.RoundedImageView) bindings[9]
            , (com.hihonor.android.widget.HwTextView) bindings[2]
            );
        this.adCloseView.setTag(null);
        this.adDownload.setTag(null);
        this.adFlagView.setTag(null);
        this.adLayout.setTag(null);
        setContainedBinding(this.clSixElementsInclude);
        this.downRl.setTag(null);
        this.tvAuthor.setTag(null);
        setRootTag(root);
        // Schedules the first pass so the views are filled even if setData is never called, in
        // which case data is null.
        invalidateAll();
    }

    // Invalidate bindings
    @Override
    public void invalidateAll() {
        // Assigns rather than ORs, so earlier 0x1 or 0x2 bits are dropped. 0x4 alone still passes
        // both checks in executeBindings, because 0x4 & 0x6 is nonzero.
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        // A full refresh also redraws the six-elements views.
        clSixElementsInclude.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the nested binding counts as pending here too.
        if (clSixElementsInclude.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwards the owner so the nested binding observes the same lifecycle.
        clSixElementsInclude.setLifecycleOwner(lifecycleOwner);
    }
    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local id 0 is the nested binding; any other id reports no change.
                return onChangeClSixElementsInclude((com.hihonor.osoperationsdk.databinding.HosexItemSixElementsBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeClSixElementsInclude(com.hihonor.osoperationsdk.databinding.HosexItemSixElementsBinding ClSixElementsInclude, int fieldId) {
        // Only a whole-object change marks this binding dirty; other field ids return false and
        // leave the flags alone. The 0x1 bit causes no ad-view update, only the nested binding's
        // pass.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }


    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.data is accepted; for any other id nothing is stored and false is returned. A
        // non-null value of another type throws ClassCastException at the cast.
        if (BR.data == variableId) {
            setData((com.hihonor.adsdk.base.api.feed.PictureTextExpressAd) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setData(@Nullable com.hihonor.adsdk.base.api.feed.PictureTextExpressAd Data) {
        // The field is written before the bit is raised, so the next executeBindings reads the new
        // ad.
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a setData during a pass sets a fresh bit
            // for another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String authorAndAppName = null;
        com.hihonor.adsdk.base.api.feed.PictureTextExpressAd data = mData;

        // With null data the author text stays null, and that null is handed to the text view.
        // Example: after only setData the flags are 0x2; 0x2 & 0x6 = 2, so the ad views refresh,
        // while 0x2 & 0x4 = 0 skips the background block.
        if (((dirtyFlags & 0x6L) != 0) && data != null) {
            // read data.getBrand()
            authorAndAppName = data.getBrand();
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // These adapter calls receive data even when it is null.
            com.hihonor.osoperationsdk.viewbinding.AdViewBinding.updateFlagCloseView(this.adCloseView, data, false);
            com.hihonor.osoperationsdk.viewbinding.AdViewBinding.updateDownLoadView(this.adDownload, data, false, false);
            com.hihonor.osoperationsdk.viewbinding.AdViewBinding.updatePictureTextAdRootView(this.adLayout, data);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvAuthor, authorAndAppName);
        }
        // The flag background does not depend on the ad, so it is loaded only on a full
        // invalidation, including the first pass.
        if ((dirtyFlags & 0x4L) != 0) {
            com.hihonor.adsdk.base.widget.base.AdFlagCloseView adFlagViewViewBindingUtilSetBindingAdFlagView = this.adFlagView;
            android.graphics.drawable.Drawable adFlagViewViewBindingUtilSetBindingAdFlagView1 = androidx.appcompat.content.res.AppCompatResources.getDrawable(adFlagViewViewBindingUtilSetBindingAdFlagView.getContext(), com.hihonor.osoperationsdk.R.drawable.hosex_ad_table_control_normal_radius);
            com.hihonor.osoperationsdk.viewbinding.AdViewBinding.updateAdFlagViewBg(adFlagViewViewBindingUtilSetBindingAdFlagView, adFlagViewViewBindingUtilSetBindingAdFlagView1);
        }
        // Runs the nested binding's pending work after this binding's own views, whatever bits
        // were set.
        executeBindingsOn(clSixElementsInclude);
    }
}
