/*
 * Runs one of three jobs chosen by taskType and casts the three Object arguments to the types that
 * job needs. Type 0 passes a HosexHelper, an ExtendServicesActivity and a ModeChangeListener to
 * HosexHelper.initModeFromActivity. Type 1 sets a Bitmap as a View's background for a
 * MydayFragment. Any other type loads an icon into an ImageView held through a WeakReference.
 * Arguments of the wrong types make the casts throw ClassCastException.
 */
package com.hihonor.calendar.hosex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.google.android.material.internal.c_2;
import com.hihonor.calendar.extend.ExtendServicesActivity;
import com.hihonor.calendar.myday.view.MydayFragment;

import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import app.image2.ImageLoader;

import java.lang.ref.WeakReference;

/**
 * Runnable shared by several call sites; taskType selects which work is done with the arguments.
 */
public final class AdTaskRunnable implements Runnable {
    public final int taskType;
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;

    public AdTaskRunnable(Object first, int taskType, Object second, Object third) {
        this.taskType = taskType;
        this.firstArg = first;
        this.secondArg = second;
        this.thirdArg = third;
    }

    @Override
    public final void run() {
        Object third = this.thirdArg;
        Object second = this.secondArg;
        Object first = this.firstArg;
        switch (this.taskType) {
            case 0:
                HosexHelper.initModeFromActivity((HosexHelper) first, (ExtendServicesActivity) second, (HosexHelper.ModeChangeListener) third);
                return;
            case 1:
                MydayFragment mydayFragment = (MydayFragment) first;
                Bitmap bitmap = (Bitmap) third;
                View view = (View) second;
                int noValue = MydayFragment.NO_VALUE;
                // Fragment.getResources needs an attached fragment, so a fragment that is not
                // added leaves the view unchanged.
                if (mydayFragment.isAdded()) {
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(mydayFragment.getResources(), bitmap);
                    view.setBackground(bitmapDrawable);
                    return;
                }
                return;
            default:
                String iconUrl = (String) first;
                Context context = (Context) second;
                WeakReference weakReference = (WeakReference) third;
                try {
                    // A non-empty URL whose icon is already cached is displayed directly and ends
                    // the task, so neither the app icon nor the network load runs.
                    if (!TextUtils.isEmpty(iconUrl) && ImageLoader.getInstance(context).hasCache2((ImageView) weakReference.get(), iconUrl)) {
                        ImageLoader.getInstance(context).displayImage((ImageView) weakReference.get(), iconUrl);
                        return;
                    }
                    c_2.logInfo("DialogManager", "get app icon");
                    // Otherwise the application's own icon is fetched first; setting it is posted
                    // to the main thread and skipped if the ImageView has been collected by then.
                    Drawable applicationIcon = context.getPackageManager().getApplicationIcon(context.getApplicationInfo());
                    if (applicationIcon == null) {
                        c_2.logError("DialogManager", "get drawable is null");
                    } else {
                        BackgroundTaskUtils.postMain(() -> {
                            ImageView imageView = (ImageView) weakReference.get();
                            if (imageView != null) {
                                imageView.setImageDrawable(applicationIcon);
                            }
                        });
                    }
                } catch (Throwable throwable) {
                    // A failure in the cache check or in the app icon fetch is only logged, so the
                    // network load below still runs.
                    c_2.logError("DialogManager", "load icon error " + throwable);
                }
                // A non-empty URL is then loaded from the network into the same ImageView, after
                // the app icon was requested; an empty URL ends with only the app icon request.
                if (!TextUtils.isEmpty(iconUrl)) {
                    c_2.logInfo("DialogManager", "get network app icon");
                    ImageLoader.getInstance(context).displayImage((ImageView) weakReference.get(), iconUrl);
                    return;
                }
                return;
        }
    }
}
