/*
 * Declares the binding type for the hosex_item_ad_big_cover layout, an ad item with a rounded
 * cover, an info area, a download button, two AdFlagCloseView views and an included six-elements
 * binding. Besides the view fields it holds one bindable variable, the PictureTextExpressAd in
 * mData, which getData reads; setData is left abstract for the concrete subclass. The static bind
 * and inflate overloads delegate to ViewDataBinding.bind or inflateInternal for this layout id,
 * using the default component when none is given.
 */
package com.hihonor.osoperationsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.hihonor.adsdk.base.api.feed.PictureTextExpressAd;
import com.hihonor.adsdk.base.widget.base.AdFlagCloseView;
import com.hihonor.adsdk.base.widget.download.HnDownloadButton;
import com.hihonor.adsdk.picturetextad.PictureTextAdRootView;
import com.hihonor.android.widget.HwTextView;
import com.hihonor.osoperationsdk.R;
import com.hihonor.osoperationsdk.view.widget.exposure.ExposureConstraintLayout;
import com.hihonor.osoperationsdk.view.widget.roundimage.RoundedImageView;

public abstract class HosexItemAdBigCoverBinding extends ViewDataBinding {
    public final AdFlagCloseView adCloseView;

    public final HnDownloadButton adDownload;

    /**
     * Protected and mutable so the subclass can store the ad; it stays null until the subclass
     * assigns it.
     */
    @Bindable
    protected PictureTextExpressAd mData;

    public final AdFlagCloseView adFlagView;

    public final PictureTextAdRootView adLayout;

    public final ConstraintLayout clInfo;

    public final ExposureConstraintLayout clItem;

    /**
     * A nested binding for the included layout, not a view; its own fields give access to the
     * included views.
     */
    public final HosexItemSixElementsBinding clSixElementsInclude;

    public final LinearLayout downRl;

    public final FrameLayout flCover;

    public final RelativeLayout layoutInfo;

    public final RoundedImageView rivCover;

    public final HwTextView tvAuthor;

    /**
     * Arguments map to fields in order. The two AdFlagCloseView parameters are the close view
     * first and the flag view second, so swapping them would silently exchange the two fields.
     */
    protected HosexItemAdBigCoverBinding(Object obj, View view, int i, AdFlagCloseView adFlagCloseView, HnDownloadButton hnDownloadButton, AdFlagCloseView adFlagCloseView2, PictureTextAdRootView pictureTextAdRootView, ConstraintLayout constraintLayout, ExposureConstraintLayout exposureConstraintLayout, HosexItemSixElementsBinding hosexItemSixElementsBinding, LinearLayout linearLayout, FrameLayout frameLayout, RelativeLayout relativeLayout, RoundedImageView roundedImageView, HwTextView hwTextView) {
        super(obj, view, i);
        this.adCloseView = adFlagCloseView;
        this.adDownload = hnDownloadButton;
        this.adFlagView = adFlagCloseView2;
        this.adLayout = pictureTextAdRootView;
        this.clInfo = constraintLayout;
        this.clItem = exposureConstraintLayout;
        this.clSixElementsInclude = hosexItemSixElementsBinding;
        this.downRl = linearLayout;
        this.flCover = frameLayout;
        this.layoutInfo = relativeLayout;
        this.rivCover = roundedImageView;
        this.tvAuthor = hwTextView;
    }

    public static HosexItemAdBigCoverBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static HosexItemAdBigCoverBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // z is attachToParent: true adds the inflated root to viewGroup.
        return inflate(layoutInflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static HosexItemAdBigCoverBinding bind(View view, Object obj) {
        // The cast assumes view is the root of a hosex_item_ad_big_cover layout.
        return (HosexItemAdBigCoverBinding) bind(obj, view, R.layout.hosex_item_ad_big_cover);
    }

    @Deprecated
    public static HosexItemAdBigCoverBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z, Object obj) {
        return (HosexItemAdBigCoverBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.hosex_item_ad_big_cover, viewGroup, z, obj);
    }

    public static HosexItemAdBigCoverBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static HosexItemAdBigCoverBinding inflate(LayoutInflater layoutInflater, Object obj) {
        return (HosexItemAdBigCoverBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.hosex_item_ad_big_cover, null, false, obj);
    }

    public PictureTextExpressAd getData() {
        // Returns the stored ad without copying it.
        return this.mData;
    }

    /**
     * Implemented by the concrete binding; getData sees a new ad only if that implementation
     * writes it to mData.
     */
    public abstract void setData(PictureTextExpressAd pictureTextExpressAd);
}
