/*
 * Binds a small-cover picture-text ad item. The root PictureTextAdRootView holds a close flag, a
 * download button, a download row and an exposure layout that embeds the six-elements binding. The
 * setters store data and hasButton, set a bit in mDirtyFlags under the object lock and request a
 * rebind. executeBindings later takes and clears those bits, pushes the values through the
 * AdViewBinding helpers and then rebinds the embedded binding. invalidateAll and
 * hasPendingBindings also act on the embedded binding, so the two stay in step.
 */
package com.hihonor.osoperationsdk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.hihonor.adsdk.base.api.feed.PictureTextExpressAd;
import com.hihonor.adsdk.base.widget.base.AdFlagCloseView;
import com.hihonor.adsdk.base.widget.download.HnDownloadButton;
import com.hihonor.adsdk.picturetextad.PictureTextAdRootView;
import com.hihonor.osoperationsdk.BR;
import com.hihonor.osoperationsdk.R;
import com.hihonor.osoperationsdk.view.widget.exposure.ExposureConstraintLayout;
import com.hihonor.osoperationsdk.viewbinding.AdViewBinding;

public class HosexItemAdLittleCoverBindingImpl extends HosexItemAdLittleCoverBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Bit map: 0x1 is embedded binding changed, 0x2 is hasButton, 0x4 is data and 0x8 is full
     * invalidation; 0x10 and 0x20 only record which hasButton branch ran. Every bit starts set
     * until the constructor's invalidateAll narrows it to 0x8.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        // The layout has six binding slots; slot 1 (clItem) hosts the included six-elements
        // layout, whose binding lands in slot 5.
        sIncludes.setIncludes(1, new String[] {"hosex_item_six_elements"}, new int[] {5}, new int[] {R.layout.hosex_item_six_elements});
        sViewsWithIds = null;
    }

    public HosexItemAdLittleCoverBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root and fills a six-element array, indexed as the private constructor
        // below casts it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private HosexItemAdLittleCoverBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field is observed: field 0 is the embedded binding, whose changes arrive
        // through onFieldChange.
        super(bindingComponent, root, 1
            , (AdFlagCloseView) bindings[2]
            , (HnDownloadButton) bindings[4]
            , (PictureTextAdRootView) bindings[0]
            , (ExposureConstraintLayout) bindings[1]
            , (HosexItemSixElementsBinding) bindings[5]
            , (LinearLayout) bindings[3]
            );
        // Clears the view tags that mapBindings used to find these views.
        this.adCloseView.setTag(null);
        this.adDownload.setTag(null);
        this.adLayout.setTag(null);
        this.clItem.setTag(null);
        setContainedBinding(this.clSixElementsInclude);
        this.layoutDown.setTag(null);
        setRootTag(root);
        // Schedules the first full bind, so the views are filled even if no setter is ever called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is assignment, not OR: 0x8 alone is enough because every mask tested in
                // executeBindings (0xe, 0xa, 0xc) includes it.
                mDirtyFlags = 8L;
        }
        clSixElementsInclude.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Pending work in either this binding or the embedded one counts as pending.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (clSixElementsInclude.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for any variable id this layout does not declare, so the caller can tell
        // the value was ignored.
        boolean variableSet = true;
        if (BR.hasButton == variableId) {
            setHasButton((Boolean) variable);
        }
        else if (BR.data == variableId) {
            setData((PictureTextExpressAd) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setHasButton(@Nullable Boolean HasButton) {
        // The field is written before the dirty bit is set, so the next executeBindings reads the
        // new value.
        this.mHasButton = HasButton;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.hasButton);
        super.requestRebind();
    }
    @Override
    public void setData(@Nullable PictureTextExpressAd Data) {
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        clSixElementsInclude.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the embedded binding, is observed.
        switch (localFieldId) {
            case 0 :
                return onChangeClSixElementsInclude((HosexItemSixElementsBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeClSixElementsInclude(HosexItemSixElementsBinding ClSixElementsInclude, int fieldId) {
        // Only a whole-object change (BR._all) is counted. Bit 0x1 matches none of the masks in
        // executeBindings, so it changes none of this binding's own views.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock: a setter that runs during binding sets fresh bits and
        // causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean hasButton = mHasButton;
        boolean hasButtonUnboxed = false;
        int hasButtonVisibility = 0;
        PictureTextExpressAd data = mData;

        // Example: after setData alone (0x4), hasButton is still unboxed here because the download
        // button needs it. The 0xa block is skipped, so layoutDown keeps its visibility.
        if ((dirtyFlags & 0xeL) != 0) {
            // a null hasButton counts as false
            hasButtonUnboxed = safeUnbox(hasButton);
            if ((dirtyFlags & 0xaL) != 0) {
                if (hasButtonUnboxed) {
                    dirtyFlags |= 0x20L;
                }
                else {
                    dirtyFlags |= 0x10L;
                }
                hasButtonVisibility = hasButtonUnboxed ? View.VISIBLE : View.GONE;
            }
        }
        // The close flag and the root view depend only on data, or on a full invalidation.
        if ((dirtyFlags & 0xcL) != 0) {
            AdViewBinding.updateFlagCloseView(this.adCloseView, data, true);
            AdViewBinding.updatePictureTextAdRootView(this.adLayout, data);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            // The download button depends on both variables, hence mask 0xe.
            AdViewBinding.updateDownLoadView(this.adDownload, data, true, hasButtonUnboxed);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            // Example: setHasButton(true) alone gives 0x2, which refreshes the download button and
            // shows layoutDown; false gives GONE, which removes the row from layout.
            this.layoutDown.setVisibility(hasButtonVisibility);
        }
        // Runs the embedded binding's pending work every time, whatever bits were set here.
        executeBindingsOn(clSixElementsInclude);
    }
}
