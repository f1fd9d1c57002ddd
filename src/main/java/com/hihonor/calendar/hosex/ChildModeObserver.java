/*
 * Reacts to changes of the childmode_status secure setting by handing the re-read to a background
 * executor through HosexHelper.updateModeThenRecommend, together with listeners that take no
 * action.
 */
package com.hihonor.calendar.hosex;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.hihonor.calendar.common.utils.BackgroundExecutor;

/**
 * Watches the child mode setting and re-reads the device mode when it changes.
 */
final class ChildModeObserver extends ContentObserver {
    /**
     * Matches the 0 fallback that HosexHelper uses when childmode_status is absent.
     */
    public static final int DEFAULT_MODE = 0;
    final HosexHelper hosHelper;
    final Uri settingUri;
    final Context context;

    ChildModeObserver(HosexHelper hosHelper, Handler handler, Uri settingUri, Context context) {
        super(handler);
        this.hosHelper = hosHelper;
        this.settingUri = settingUri;
        this.context = context;
    }

    @Override
    public final void onChange(boolean z, Uri uri) {
        Uri settingUri2 = this.settingUri;
        // Only notifications whose authority and path match the observed setting URI go on; other
        // URIs are ignored.
        if (TextUtils.equals(settingUri2.getAuthority(), uri.getAuthority()) && TextUtils.equals(settingUri2.getPath(), uri.getPath())) {
            HosexHelper hosexHelper = this.hosHelper;
            // The mode is captured before the background re-read, so updateModeThenRecommend posts
            // its follow-up only when the mode was still -1, that is, never read.
            int deviceMode = HosexHelper.readDeviceMode(hosexHelper);
            DefaultRecommendListener recommendListener = new DefaultRecommendListener();
            HosexHelper.DislikeListener dislikeListener = new HosexHelper.DislikeListener() {
                @Override
                public final void onDislikeClick() {
                }
            };
            BackgroundExecutor instance = BackgroundExecutor.getInstance();
            Context context = this.context;
            instance.execute(() -> {
                HosexHelper.updateModeThenRecommend(hosexHelper, context, deviceMode, recommendListener, dislikeListener);
            });
        }
    }
}
