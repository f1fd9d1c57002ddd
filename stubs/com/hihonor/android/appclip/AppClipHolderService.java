// Stand-in for the vendor framework's app-clip host service (ROM extension API, served by no
// registry). A host binds the service with the clip id in the "appClipId" extra; the service
// makes its clip and hands it back in a local binder, for a host in the same process.
package com.hihonor.android.appclip;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public abstract class AppClipHolderService extends Service {
    /** The extra holding the clip id in a bind intent. */
    public static final String EXTRA_APP_CLIP_ID = "appClipId";

    /** What onBind hands the host: the bound clip. */
    public static final class ClipBinder extends Binder {
        private final AppClipBase clip;

        ClipBinder(AppClipBase clip) {
            this.clip = clip;
        }

        public AppClipBase getAppClip() {
            return clip;
        }
    }

    public abstract AppClipBase onBindAppClip(AppClipInfo info, AppClipIntent intent);

    public abstract void onUnbindAppClip(AppClipIntent intent);

    private static AppClipIntent toClipIntent(Intent intent) {
        String id = intent == null ? null : intent.getStringExtra(EXTRA_APP_CLIP_ID);
        return new AppClipIntent(id, intent == null ? null : intent.getExtras());
    }

    @Override
    public IBinder onBind(Intent intent) {
        AppClipIntent clipIntent = toClipIntent(intent);
        return new ClipBinder(onBindAppClip(new AppClipInfo(clipIntent.getAppClipId()), clipIntent));
    }

    @Override
    public boolean onUnbind(Intent intent) {
        onUnbindAppClip(toClipIntent(intent));
        return false;
    }
}
