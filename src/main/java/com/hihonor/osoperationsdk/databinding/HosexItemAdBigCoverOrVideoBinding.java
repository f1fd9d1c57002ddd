/*
 * Declares the typed view handles and the single ad variable for the big cover-or-video item
 * layout, plus static factories that inflate or bind that layout. Each factory ends in either
 * inflateInternal or bind with this layout resource. Callers therefore get a subclass instance
 * whose constructor has already filled the final view fields. setData is left to the subclass,
 * which records the ad in mData and schedules a rebind, and getData only returns that stored
 * value.
 */
package com.hihonor.osoperationsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.hihonor.adsdk.base.api.feed.PictureTextExpressAd;
import com.hihonor.adsdk.base.widget.base.AdFlagCloseView;
import com.hihonor.adsdk.base.widget.download.HnDownloadButton;
import com.hihonor.adsdk.picturetextad.PictureTextAdRootView;
import com.hihonor.osoperationsdk.R;
import com.hihonor.osoperationsdk.manager.AdPlayerContainerView;
import com.hihonor.osoperationsdk.view.widget.exposure.ExposureConstraintLayout;
import com.hihonor.osoperationsdk.view.widget.roundimage.RoundedImageView;

public abstract class HosexItemAdBigCoverOrVideoBinding extends ViewDataBinding {
  @NonNull
  public final AdFlagCloseView adCloseView;

  @NonNull
  public final AdFlagCloseView adCoverFlagView;

  @NonNull
  public final HnDownloadButton adDownload;

  @NonNull
  public final PictureTextAdRootView adLayout;

  @NonNull
  public final AdPlayerContainerView adReplayContainer;

  @NonNull
  public final ConstraintLayout clInfo;

  @NonNull
  public final ExposureConstraintLayout clItem;

  /**
   * This is the binding of the included six-elements layout, not a view; its root view sits inside
   * this layout.
   */
  @NonNull
  public final HosexItemSixElementsBinding clSixElementsInclude;

  @NonNull
  public final LinearLayout downRl;

  @NonNull
  public final FrameLayout flCover;

  @NonNull
  public final FrameLayout layoutDownInfo;

  @NonNull
  public final RoundedImageView rivCover;

  @Bindable
  protected PictureTextExpressAd mData;

  /**
   * _localFieldCount is the number of observed fields the subclass tracks. The views arrive
   * already mapped and cast and are stored as given.
   */
  protected HosexItemAdBigCoverOrVideoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AdFlagCloseView adCloseView, AdFlagCloseView adCoverFlagView, HnDownloadButton adDownload,
      PictureTextAdRootView adLayout, AdPlayerContainerView adReplayContainer, ConstraintLayout clInfo,
      ExposureConstraintLayout clItem, HosexItemSixElementsBinding clSixElementsInclude, LinearLayout downRl,
      FrameLayout flCover, FrameLayout layoutDownInfo, RoundedImageView rivCover) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adCloseView = adCloseView;
    this.adCoverFlagView = adCoverFlagView;
    this.adDownload = adDownload;
    this.adLayout = adLayout;
    this.adReplayContainer = adReplayContainer;
    this.clInfo = clInfo;
    this.clItem = clItem;
    this.clSixElementsInclude = clSixElementsInclude;
    this.downRl = downRl;
    this.flCover = flCover;
    this.layoutDownInfo = layoutDownInfo;
    this.rivCover = rivCover;
  }

  public abstract void setData(@Nullable PictureTextExpressAd data);

  @Nullable
  public PictureTextExpressAd getData() {
    return mData;
  }

  @NonNull
  public static HosexItemAdBigCoverOrVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default DataBindingComponent; attachToRoot has the usual LayoutInflater
    // meaning.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static HosexItemAdBigCoverOrVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add the root view itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HosexItemAdBigCoverOrVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns its binding cast to this type.
    return ViewDataBinding.<HosexItemAdBigCoverOrVideoBinding>inflateInternal(inflater, R.layout.hosex_item_ad_big_cover_or_video, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static HosexItemAdBigCoverOrVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<HosexItemAdBigCoverOrVideoBinding>inflateInternal(inflater, R.layout.hosex_item_ad_big_cover_or_video, null, false, component);
  }

  /**
   * Binds a view that was already inflated from this layout, using the default component.
   */
  public static HosexItemAdBigCoverOrVideoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HosexItemAdBigCoverOrVideoBinding bind(@NonNull View view, @Nullable Object component) {
    // The inherited bind takes the component first, then the view and the layout id.
    return (HosexItemAdBigCoverOrVideoBinding)bind(component, view, R.layout.hosex_item_ad_big_cover_or_video);
  }
}
