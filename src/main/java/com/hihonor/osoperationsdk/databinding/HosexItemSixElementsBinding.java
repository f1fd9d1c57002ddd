/*
 * Declares the binding for the six-elements layout: one final reference per view in it, plus the
 * bindable ad data those views show. setData and the bind pass are left to the subclass. The
 * static inflate and bind methods create or attach an instance for the layout resource. Their
 * shorter forms pass DataBindingUtil's default component to the deprecated overloads that take an
 * explicit component.
 */
package com.hihonor.osoperationsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.hihonor.adsdk.base.api.feed.PictureTextExpressAd;
import com.hihonor.adsdk.base.widget.base.AdFlagCloseView;
import com.hihonor.android.widget.HwTextView;
import com.hihonor.osoperationsdk.R;
import com.hihonor.osoperationsdk.view.widget.roundimage.RoundedImageView;

public abstract class HosexItemSixElementsBinding extends ViewDataBinding {

  @NonNull
  public final AdFlagCloseView adFlagView;

  @NonNull
  public final LinearLayout clRightCover;

  @NonNull
  public final HwTextView lineOne;

  @NonNull
  public final HwTextView lineThree;

  @NonNull
  public final HwTextView lineTwo;

  @NonNull
  public final LinearLayout llApplicationVersion;

  /**
   * HosexItemSixElementsBindingImpl shows or hides this layout as a whole, depending on the ad's
   * promotion purpose.
   */
  @NonNull
  public final ConstraintLayout llSixElements;

  @NonNull
  public final LinearLayout llSource;

  @NonNull
  public final ConstraintLayout llTitle;

  @NonNull
  public final RoundedImageView rivLogo;

  @NonNull
  public final HwTextView tvApplicationVersion;

  @NonNull
  public final HwTextView tvPermissions;

  @NonNull
  public final HwTextView tvPrivacy;

  @NonNull
  public final HwTextView tvSource;

  @NonNull
  public final HwTextView tvText;

  @NonNull
  public final HwTextView tvTitle;

  @NonNull
  public final HwTextView tvVersion;

  @Bindable
  protected PictureTextExpressAd mData;

  /**
   * Each view argument is stored as given. _localFieldCount tells the base class how many
   * observable fields it tracks; the implementation passes 0.
   */
  protected HosexItemSixElementsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AdFlagCloseView adFlagView, LinearLayout clRightCover, HwTextView lineOne,
      HwTextView lineThree, HwTextView lineTwo, LinearLayout llApplicationVersion,
      ConstraintLayout llSixElements, LinearLayout llSource, ConstraintLayout llTitle,
      RoundedImageView rivLogo, HwTextView tvApplicationVersion, HwTextView tvPermissions,
      HwTextView tvPrivacy, HwTextView tvSource, HwTextView tvText, HwTextView tvTitle,
      HwTextView tvVersion) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adFlagView = adFlagView;
    this.clRightCover = clRightCover;
    this.lineOne = lineOne;
    this.lineThree = lineThree;
    this.lineTwo = lineTwo;
    this.llApplicationVersion = llApplicationVersion;
    this.llSixElements = llSixElements;
    this.llSource = llSource;
    this.llTitle = llTitle;
    this.rivLogo = rivLogo;
    this.tvApplicationVersion = tvApplicationVersion;
    this.tvPermissions = tvPermissions;
    this.tvPrivacy = tvPrivacy;
    this.tvSource = tvSource;
    this.tvText = tvText;
    this.tvTitle = tvTitle;
    this.tvVersion = tvVersion;
  }

  /**
   * Implementations store the ad, mark it dirty and request a rebind; the views change only when
   * the bind pass runs.
   */
  public abstract void setData(@Nullable PictureTextExpressAd data);

  @Nullable
  public PictureTextExpressAd getData() {
    return this.mData;
  }

  @NonNull
  public static HosexItemSixElementsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates with root as the parent, attaching only when attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static HosexItemSixElementsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the layout is inflated detached (root null, attachToRoot false).
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static HosexItemSixElementsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the parentless form, but with a caller-chosen binding component.
    return ViewDataBinding.<HosexItemSixElementsBinding>inflateInternal(inflater, R.layout.hosex_item_six_elements, null, false, component);
  }

  @Deprecated
  @NonNull
  public static HosexItemSixElementsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate overload ends here, inflating R.layout.hosex_item_six_elements with the given
    // parent, attach flag and component.
    return ViewDataBinding.<HosexItemSixElementsBinding>inflateInternal(inflater, R.layout.hosex_item_six_elements, root, attachToRoot, component);
  }

  @NonNull
  public static HosexItemSixElementsBinding bind(@NonNull View view) {
    // Wraps a view already inflated from hosex_item_six_elements instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static HosexItemSixElementsBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind is keyed by the layout id, and its result is cast to this type.
    return (HosexItemSixElementsBinding)bind(component, view, R.layout.hosex_item_six_elements);
  }
}
