/*
 * Declares the binding type for the activity_web_view layout, exposing its root LinearLayout,
 * toolbar, web container and notice view as final fields. All the static bind and inflate methods
 * route to two calls: ViewDataBinding.bind for an existing view and
 * ViewDataBinding.inflateInternal for new views. They pass the default component when none is
 * given and cast the result to this type.
 */
package com.hihonor.osoperationsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.hihonor.android.widget.HwToolbar;
import com.hihonor.osoperationsdk.R;
import com.hihonor.osoperationsdk.webview.NoticeView;

public abstract class ActivityWebViewBinding extends ViewDataBinding {
    public final LinearLayout main;

    public final NoticeView noticeView;

    public final HwToolbar toolbar;

    public final RelativeLayout webContainer;

    /**
     * Takes the views already located by the implementation; the int goes to ViewDataBinding
     * unchanged.
     */
    protected ActivityWebViewBinding(Object obj, View view, int i, LinearLayout linearLayout, NoticeView noticeView,
            HwToolbar hwToolbar, RelativeLayout relativeLayout) {
        super(obj, view, i);
        this.main = linearLayout;
        this.noticeView = noticeView;
        this.toolbar = hwToolbar;
        this.webContainer = relativeLayout;
    }

    public static ActivityWebViewBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityWebViewBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        return inflate(layoutInflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityWebViewBinding bind(View view, Object obj) {
        // The cast assumes view is the root of an activity_web_view layout, since the base bind
        // resolves the binding class from that layout id.
        return (ActivityWebViewBinding) bind(obj, view, R.layout.activity_web_view);
    }

    @Deprecated
    public static ActivityWebViewBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z,
            Object obj) {
        return (ActivityWebViewBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.activity_web_view,
                viewGroup, z, obj);
    }

    public static ActivityWebViewBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityWebViewBinding inflate(LayoutInflater layoutInflater, Object obj) {
        // Inflates with no parent and no attach, so the caller must add the returned root to its
        // own hierarchy.
        return (ActivityWebViewBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.activity_web_view,
                null, false, obj);
    }
}
