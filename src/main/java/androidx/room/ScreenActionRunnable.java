package androidx.room;

import com.android.calendar.hap.subscription.holidays.HolidayCountryListActivity;
import com.google.android.exoplayer2.video.spherical.SphericalGLSurfaceView;
import com.hihonor.adsdk.base.net.glide.GlideLoadBuild;
import com.hihonor.adsdk.base.player.SimpleExoPlayerAdapter;
import com.hihonor.adsdk.common.video.exo.AdVideoPlayer;
import com.hihonor.calendar.clock.BallFrameView;
import com.hihonor.calendar.message.MessageFenceManager;
import com.hihonor.calendar.subscription.SubWebViewActivity;
import com.hihonor.calendar.task.alert.screenreminder.TaskLockFullScreenActivity;
import com.hihonor.calendar.vip.eventvip.EventVipActivity;
import com.hihonor.calendar.vip.select.VipSelectActivity;
import com.hihonor.calendar.widget.event.lyra.LyraWidgetProvider;
import com.hihonor.calendar.widget.event.medium.MediumEventWidgetUpdateHelper;

/**
 * Runs one of several posted single-target actions, selected by kind.
 */
public final class ScreenActionRunnable implements Runnable {
    /**
     * 0 to 11 have their own branches, and any other value runs the spherical view branch.
     */
    public final int kind;
    public final Object target;

    public ScreenActionRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        Object object = target;
        // The target is cast per branch, so the kind chosen at construction must match its type or
        // run() throws ClassCastException.
        switch (kind) {
            case 1:
                HolidayCountryListActivity.refreshCountryList((HolidayCountryListActivity) object);
                return;
            case 2:
                GlideLoadBuild.a((GlideLoadBuild) object);
                return;
            case 3:
                SimpleExoPlayerAdapter.invokeStop((SimpleExoPlayerAdapter) object);
                return;
            case 4:
                AdVideoPlayer.runPlayerCallback((AdVideoPlayer) object);
                return;
            case 5:
                ((BallFrameView) object).refreshFrame();
                return;
            case 6:
                MessageFenceManager.unregisterAllGroups((MessageFenceManager) object);
                return;
            case 7:
                SubWebViewActivity.reloadWebView((SubWebViewActivity) object);
                return;
            case 8:
                // recreate() destroys and rebuilds the activity, so state not kept through the
                // activity's save callbacks is lost.
                int i = TaskLockFullScreenActivity.ZERO;
                ((TaskLockFullScreenActivity) object).recreate();
                return;
            case 9:
                VipSelectActivity.refreshSelection((VipSelectActivity) object);
                return;
            case 10:
                EventVipActivity.refreshContactInfo((EventVipActivity) object);
                return;
            case 11:
                // Kind 11 takes a MediumEventWidgetUpdateHelper as target, even though the call
                // goes through LyraWidgetProvider.
                LyraWidgetProvider.updateWidget((MediumEventWidgetUpdateHelper) object);
                return;
            default:
                SphericalGLSurfaceView.a((SphericalGLSurfaceView) object);
                return;
        }
    }
}
