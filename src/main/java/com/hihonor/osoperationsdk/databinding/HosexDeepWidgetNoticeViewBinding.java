/*
 * Declares the binding type for the hosex_deep_widget_notice_view layout, exposing its image view,
 * progress bar and text view as final fields. Every bind and inflate overload ends in
 * ViewDataBinding.bind or ViewDataBinding.inflateInternal for that layout id. Each uses the
 * default component unless one is given and casts the result to this type.
 */
package com.hihonor.osoperationsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.hihonor.adsdk.common.uikit.hwprogressbar.widget.HwProgressBar;
import com.hihonor.android.widget.HwTextView;
import com.hihonor.android.widget.ImageView;
import com.hihonor.osoperationsdk.R;

public abstract class HosexDeepWidgetNoticeViewBinding extends ViewDataBinding {
    public final ImageView imageView;

    public final HwProgressBar progressBar;

    public final HwTextView textView;

    /**
     * Receives views already found by the implementation; the root view is not kept here.
     */
    protected HosexDeepWidgetNoticeViewBinding(Object obj, View view, int i, ImageView imageView, HwProgressBar hwProgressBar, HwTextView hwTextView) {
        super(obj, view, i);
        this.imageView = imageView;
        this.progressBar = hwProgressBar;
        this.textView = hwTextView;
    }

    public static HosexDeepWidgetNoticeViewBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static HosexDeepWidgetNoticeViewBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        return inflate(layoutInflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static HosexDeepWidgetNoticeViewBinding bind(View view, Object obj) {
        // The cast holds only when view is the root of a hosex_deep_widget_notice_view layout.
        return (HosexDeepWidgetNoticeViewBinding) bind(obj, view, R.layout.hosex_deep_widget_notice_view);
    }

    @Deprecated
    public static HosexDeepWidgetNoticeViewBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z, Object obj) {
        // With attach set to true, the inflated root is added to viewGroup; with false, viewGroup
        // only supplies layout parameters.
        return (HosexDeepWidgetNoticeViewBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.hosex_deep_widget_notice_view, viewGroup, z, obj);
    }

    public static HosexDeepWidgetNoticeViewBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static HosexDeepWidgetNoticeViewBinding inflate(LayoutInflater layoutInflater, Object obj) {
        // No parent is given, so the root gets no layout parameters from a parent and is not
        // attached.
        return (HosexDeepWidgetNoticeViewBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.hosex_deep_widget_notice_view, null, false, obj);
    }
}
