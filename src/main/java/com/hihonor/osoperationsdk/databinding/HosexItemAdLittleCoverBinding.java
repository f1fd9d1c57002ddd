/*
 * Declares the view handles and two bindable variables for the little-cover ad item layout, the ad
 * and a nullable hasButton Boolean, together with the factories that inflate or bind it. The
 * subclass supplies both setters and the binding pass. The getters here only return what those
 * setters last stored, which is null until they are called.
 */
package com.hihonor.osoperationsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.hihonor.adsdk.base.api.feed.PictureTextExpressAd;
import com.hihonor.adsdk.base.widget.base.AdFlagCloseView;
import com.hihonor.adsdk.base.widget.download.HnDownloadButton;
import com.hihonor.adsdk.picturetextad.PictureTextAdRootView;
import com.hihonor.osoperationsdk.R;
import com.hihonor.osoperationsdk.view.widget.exposure.ExposureConstraintLayout;

public abstract class HosexItemAdLittleCoverBinding extends ViewDataBinding {
  @NonNull
  public final AdFlagCloseView adCloseView;

  @NonNull
  public final HnDownloadButton adDownload;

  @NonNull
  public final PictureTextAdRootView adLayout;

  @NonNull
  public final ExposureConstraintLayout clItem;

  /**
   * This is the binding of the included six-elements layout, not a view.
   */
  @NonNull
  public final HosexItemSixElementsBinding clSixElementsInclude;

  @NonNull
  public final LinearLayout layoutDown;

  @Bindable
  protected PictureTextExpressAd mData;

  @Bindable
  protected Boolean mHasButton;

  /**
   * Stores the already mapped views as given; _localFieldCount is the number of observed fields
   * the subclass reports.
   */
  protected HosexItemAdLittleCoverBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AdFlagCloseView adCloseView, HnDownloadButton adDownload, PictureTextAdRootView adLayout,
      ExposureConstraintLayout clItem, HosexItemSixElementsBinding clSixElementsInclude,
      LinearLayout layoutDown) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adCloseView = adCloseView;
    this.adDownload = adDownload;
    this.adLayout = adLayout;
    this.clItem = clItem;
    this.clSixElementsInclude = clSixElementsInclude;
    this.layoutDown = layoutDown;
  }

  public abstract void setData(@Nullable PictureTextExpressAd data);

  @Nullable
  public PictureTextExpressAd getData() {
    // Returns null until setData stores an ad.
    return mData;
  }

  public abstract void setHasButton(@Nullable Boolean hasButton);

  @Nullable
  public Boolean getHasButton() {
    // Returns null before setHasButton is called, or after it is called with null.
    return mHasButton;
  }

  @NonNull
  public static HosexItemAdLittleCoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default DataBindingComponent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static HosexItemAdLittleCoverBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root view is not attached anywhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HosexItemAdLittleCoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates hosex_item_ad_little_cover and returns its binding cast to this
    // type.
    return ViewDataBinding.<HosexItemAdLittleCoverBinding>inflateInternal(inflater, R.layout.hosex_item_ad_little_cover, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static HosexItemAdLittleCoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<HosexItemAdLittleCoverBinding>inflateInternal(inflater, R.layout.hosex_item_ad_little_cover, null, false, component);
  }

  public static HosexItemAdLittleCoverBinding bind(@NonNull View view) {
    // Binds a view already inflated from this layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HosexItemAdLittleCoverBinding bind(@NonNull View view, @Nullable Object component) {
    return (HosexItemAdLittleCoverBinding)bind(component, view, R.layout.hosex_item_ad_little_cover);
  }
}
