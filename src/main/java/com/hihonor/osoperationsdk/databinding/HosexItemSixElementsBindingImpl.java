/*
 * Fills the six-elements ad block from a PictureTextExpressAd. The brand goes into the title, the
 * app version into the version text, and either the developer name or the title into tvText; the
 * inner constraint layout is shown only when the promotion purpose is zero. setData records the ad
 * with bit 0x1, and invalidateAll sets bit 0x2. executeBindings takes the bits, calls only the
 * getters the current branch needs and writes the views. The ad-flag background is applied only on
 * a full invalidation.
 */
package com.hihonor.osoperationsdk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.hihonor.adsdk.base.api.BaseExpressAd;
import com.hihonor.adsdk.base.api.feed.PictureTextExpressAd;
import com.hihonor.adsdk.base.widget.base.AdFlagCloseView;
import com.hihonor.android.widget.HwTextView;
import com.hihonor.osoperationsdk.BR;
import com.hihonor.osoperationsdk.R;
import com.hihonor.osoperationsdk.view.widget.roundimage.RoundedImageView;
import com.hihonor.osoperationsdk.viewbinding.AdViewBinding;

public class HosexItemSixElementsBindingImpl extends HosexItemSixElementsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    // views
    @NonNull
    private final LinearLayout mboundView0;

    static {
        // There are no included layouts. Slots 1 to 5 hold the bound views; the twelve ids below
        // put other views in slots 6 to 17 so they can be referenced, but they are never bound.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cl_right_cover, 6);
        sViewsWithIds.put(R.id.riv_logo, 7);
        sViewsWithIds.put(R.id.ll_title, 8);
        sViewsWithIds.put(R.id.ll_application_version, 9);
        sViewsWithIds.put(R.id.tv_application_version, 10);
        sViewsWithIds.put(R.id.ll_source, 11);
        sViewsWithIds.put(R.id.line_one, 12);
        sViewsWithIds.put(R.id.tv_privacy, 13);
        sViewsWithIds.put(R.id.line_two, 14);
        sViewsWithIds.put(R.id.tv_permissions, 15);
        sViewsWithIds.put(R.id.line_three, 16);
        sViewsWithIds.put(R.id.tv_source, 17);
    }
    /**
     * Bits: 0x1 is data changed and 0x2 is full invalidation. 0x4/0x8 and 0x10/0x20 mark the
     * promotion-purpose branch: 0x10 means read the title and 0x20 means read the developer name.
     */
    private long mDirtyFlags = -1L;

    public HosexItemSixElementsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eighteen slots: the root, five bound views and twelve id-only views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    @SuppressWarnings("unchecked")
    private HosexItemSixElementsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed local fields, so onFieldChange never has a case to handle.
        super(bindingComponent, root, 0
            , (AdFlagCloseView) bindings[2]
            , (LinearLayout) bindings[6]
            , (HwTextView) bindings[12]
            , (HwTextView) bindings[16]
            , (HwTextView) bindings[14]
            , (LinearLayout) bindings[9]
            , (ConstraintLayout) bindings[4]
            , (LinearLayout) bindings[11]
            , (ConstraintLayout) bindings[8]
            , (RoundedImageView) bindings[7]
            , (HwTextView) bindings[10]
            , (HwTextView) bindings[15]
            , (HwTextView) bindings[13]
            , (HwTextView) bindings[17]
            , (HwTextView) bindings[3]
            , (HwTextView) bindings[1]
            , (HwTextView) bindings[5]
            );
        // Only the bound views have their tags cleared; the id-only views are left untouched.
        this.adFlagView.setTag(null);
        this.llSixElements.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvText.setTag(null);
        this.tvTitle.setTag(null);
        this.tvVersion.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 alone covers both the data blocks (mask 0x3) and the background block (mask
                // 0x2).
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other id is rejected by returning false.
        if (BR.data == variableId) {
            setData((PictureTextExpressAd) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setData(@Nullable PictureTextExpressAd Data) {
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The switch is empty: nothing is observed, so every field change is reported as
        // unhandled.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so a setData during binding schedules another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        BaseExpressAd data = mData;
        java.lang.String dataBrand = null;
        java.lang.String dataAppVersion = null;
        int dataPromotionPurposeInt1 = 0;
        java.lang.String dataPromotionPurposeInt1TvTextDataDeveloperName = null;
        boolean dataPromotionPurposeInt0 = false;
        java.lang.String dataTitle = null;
        java.lang.String dataDeveloperName = null;
        int dataPromotionPurposeInt1Int8 = 0;

        // Null data leaves the promotion purpose at 0, so the block is shown and all three texts
        // are null.
        if ((dirtyFlags & 0x3L) != 0) {
            // read data
            if (data != null) {
                // read data.getBrand()
                dataBrand = data.getBrand();
                // read data.getPromotionPurpose()
                dataPromotionPurposeInt1 = data.getPromotionPurpose();
                // read data.getAppVersion()
                dataAppVersion = data.getAppVersion();
            }
            // read data.promotionPurpose == 0
            dataPromotionPurposeInt0 = (dataPromotionPurposeInt1) == (0);
            if((dirtyFlags & 0x3L) != 0) {
                // Zero sets bits 0x20|0x8 (developer name); any other value sets 0x10|0x4 (title).
                // Only the matching getter below is then called.
                if(dataPromotionPurposeInt0) {
                        dirtyFlags |= 0x28L;
                }
                else {
                        dirtyFlags |= 0x14L;
                }
            }
            // read data.promotionPurpose == 0 ? View.VISIBLE : View.GONE
            dataPromotionPurposeInt1Int8 = dataPromotionPurposeInt0 ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0x10L) != 0) {
            // read data.getTitle()
            dataTitle = data != null ? data.getTitle() : null;
        }
        if ((dirtyFlags & 0x20L) != 0) {
            // read data.getDeveloperName()
            dataDeveloperName = data != null ? data.getDeveloperName() : null;
        }

        if ((dirtyFlags & 0x3L) != 0) {
            // read data.promotionPurpose == 0 ? data.getDeveloperName() : data.getTitle()
            dataPromotionPurposeInt1TvTextDataDeveloperName = dataPromotionPurposeInt0 ? dataDeveloperName : dataTitle;
        }
        if ((dirtyFlags & 0x2L) != 0) {
            // Runs only on a full invalidation (construction or invalidateAll), never after
            // setData alone.
            AdViewBinding.updateAdFlagViewBg(this.adFlagView, AppCompatResources.getDrawable(this.adFlagView.getContext(), R.drawable.hosex_ad_table_control_normal_radius));
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // All four views are written together whenever data or a full invalidation is pending.
            this.llSixElements.setVisibility(dataPromotionPurposeInt1Int8);
            TextViewBindingAdapter.setText(this.tvText, dataPromotionPurposeInt1TvTextDataDeveloperName);
            TextViewBindingAdapter.setText(this.tvTitle, dataBrand);
            TextViewBindingAdapter.setText(this.tvVersion, dataAppVersion);
        }
    }
}
