/*
 * Fills the big cover-or-video ad item from a PictureTextExpressAd and keeps a nested six-elements
 * binding in step with it. setData sets dirty bit 0x2, invalidateAll sets 0x4 and also invalidates
 * the nested binding, and a whole-object change of the nested binding sets 0x1. executeBindings
 * takes and clears these bits under a lock. New data or a full refresh updates the close view,
 * download button and root view. The cover flag background is set only on a full refresh, and the
 * nested binding is executed at the end of each pass.
 */
package com.hihonor.osoperationsdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.hihonor.osoperationsdk.BR;

public class HosexItemAdBigCoverOrVideoBindingImpl extends HosexItemAdBigCoverOrVideoBinding {

    /**
     * Slot 3, a ConstraintLayout, contains the included six-elements layout, whose binding is
     * stored in slot 5.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Id-based slots 6 to 12 cover views this class never writes to, such as the replay container
     * and the cover image.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView3;
    /**
     * Starts with all bits set; the constructor's call to invalidateAll replaces that with 0x4
     * before any pass runs.
     */
    private long mDirtyFlags = -1L;
    
    static {
        // 13 slots, indexes 0 to 12, matching the count passed to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(13);
        sIncludes.setIncludes(3, 
            new String[] {"hosex_item_six_elements"},
            new int[] {5}, 
            new int[] {com.hihonor.osoperationsdk.R.layout.hosex_item_six_elements});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.hihonor.osoperationsdk.R.id.cl_item, 6);
        sViewsWithIds.put(com.hihonor.osoperationsdk.R.id.fl_cover, 7);
        sViewsWithIds.put(com.hihonor.osoperationsdk.R.id.ad_replay_container, 8);
        sViewsWithIds.put(com.hihonor.osoperationsdk.R.id.riv_cover, 9);
        sViewsWithIds.put(com.hihonor.osoperationsdk.R.id.cl_info, 10);
        sViewsWithIds.put(com.hihonor.osoperationsdk.R.id.layout_down_info, 11);
        sViewsWithIds.put(com.hihonor.osoperationsdk.R.id.down_rl, 12);
    }

    public HosexItemAdBigCoverOrVideoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns the 13 mapped views and bindings in slot order, and the private
        // constructor consumes them.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private HosexItemAdBigCoverOrVideoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, id 0, for the nested binding. Slot order differs from the big-cover
        // binding: here slot 1 is the cover flag view and slot 2 the close view, so each cast must
        // follow this layout's slot map.
        super(bindingComponent, root, 1
            , (com.hihonor.adsdk.base.widget.base.AdFlagCloseView) bindings[2]
            , (com.hihonor.adsdk.base.widget.base.AdFlagCloseView) bindings[1]
            , (com.hihonor.adsdk.base.widget.download.HnDownloadButton) bindings[4]
            , (com.hihonor.adsdk.picturetextad.PictureTextAdRootView) bindings[0]
            , (com.hihonor.osoperationsdk.manager.AdPlayerContainerView) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (com.hihonor.osoperationsdk.view.widget.exposure.ExposureConstraintLayout) bindings[6]
            , (com.hihonor.osoperationsdk.databinding.HosexItemSixElementsBinding) bindings[5]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.FrameLayout) bindings[7]
            , (android.widget.FrameLayout) bindings[11]
            , (com.hihonor.osoperationsdk.view.widget.roundimage.RoundedImageView) bindings[9]
            );
        this.adCloseView.setTag(null);
        this.adCoverFlagView.setTag(null);
        this.adDownload.setTag(null);
        this.adLayout.setTag(null);
        setContainedBinding(this.clSixElementsInclude);
        // The container of the include has no public field, so it is kept privately and its tag is
        // cleared like the other bound views.
        this.mboundView3 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    // Invalidate bindings
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites pending bits with 0x4. Because 0x4 lies inside the 0x6 mask, a full
                // refresh also reapplies every ad-dependent update.
                mDirtyFlags = 0x4L;
        }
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
        // Pending nested work makes this binding report pending as well.
        if (clSixElementsInclude.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The nested binding gets the same lifecycle owner.
        clSixElementsInclude.setLifecycleOwner(lifecycleOwner);
    }
    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Any local id other than 0 reports no change.
                return onChangeClSixElementsInclude((com.hihonor.osoperationsdk.databinding.HosexItemSixElementsBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeClSixElementsInclude(com.hihonor.osoperationsdk.databinding.HosexItemSixElementsBinding ClSixElementsInclude, int fieldId) {
        // Only BR._all marks the binding dirty, using bit 0x1. That bit alone triggers no ad-view
        // update, only the nested binding's pass.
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
        // For ids other than BR.data it returns false and stores nothing; a value of the wrong
        // type makes the cast throw.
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
        // Stored before 0x2 is raised so the next pass reads it; that bit then causes the three
        // ad-view updates.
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
            // Snapshot and reset happen together under the lock, so a setData arriving mid-pass
            // leaves 0x2 set for a later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.hihonor.adsdk.base.api.feed.PictureTextExpressAd data = mData;

        // Example: a fresh setData leaves the flags at 0x2; 0x2 & 0x6 is nonzero, so this block
        // runs, while 0x2 & 0x4 is zero, so the flag background is skipped. Null data is passed to
        // each adapter as is.
        if ((dirtyFlags & 0x6L) != 0) {
            com.hihonor.osoperationsdk.viewbinding.AdViewBinding.updateFlagCloseView(this.adCloseView, data, false);
            com.hihonor.osoperationsdk.viewbinding.AdViewBinding.updateDownLoadView(this.adDownload, data, false, false);
            com.hihonor.osoperationsdk.viewbinding.AdViewBinding.updatePictureTextAdRootView(this.adLayout, data);
        }
        // Reached on the first pass and after invalidateAll; the drawable is loaded with the cover
        // flag view's own context.
        if ((dirtyFlags & 0x4L) != 0) {
            com.hihonor.adsdk.base.widget.base.AdFlagCloseView adCoverFlagViewViewBindingUtilSetBindingAdFlagView = this.adCoverFlagView;
            android.graphics.drawable.Drawable adCoverFlagViewViewBindingUtilSetBindingAdFlagView1 = androidx.appcompat.content.res.AppCompatResources.getDrawable(adCoverFlagViewViewBindingUtilSetBindingAdFlagView.getContext(), com.hihonor.osoperationsdk.R.drawable.hosex_ad_table_control_normal_radius);
            com.hihonor.osoperationsdk.viewbinding.AdViewBinding.updateAdFlagViewBg(adCoverFlagViewViewBindingUtilSetBindingAdFlagView, adCoverFlagViewViewBindingUtilSetBindingAdFlagView1);
        }
        // Always runs last, so the nested views update after this binding's own.
        executeBindingsOn(clSixElementsInclude);
    }
}
