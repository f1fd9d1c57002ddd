package app.dispatch;

import android.content.Context;
import android.graphics.drawable.AnimatedImageDrawable;
import android.view.View;

import androidx.room.QueryInterceptorDatabase;
import androidx.room.TransactionExecutor;
import androidx.work.impl.constraints.trackers.ConstraintTracker;

import com.android.calendar.month.MonthView;
import com.android.calendar.month.eventholder.SimpleEventHolder;
import com.google.android.exoplayer2.drm.j_2;
import com.hihonor.adsdk.base.download.DownloadInfo;
import com.hihonor.adsdk.base.download.marketdownload.MarketDownloadHandler;
import com.hihonor.adsdk.base.init.AdSdkInitializer;
import com.hihonor.adsdk.common.video.exo.player.ExoErrorReporter;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.myday.adapter.MyDayScheduleAdapter;
import com.hihonor.calendar.task.voice.asragent.AsrAgent;
import com.hihonor.intellianalytics.unifiedaccess.auth.AbstractAuthService;

import java.util.List;

/**
 * Runnable that routes to one of several static calls, chosen by type. Target and argument are
 * held as Object and cast only when run, so a pair of the wrong types fails with
 * ClassCastException on the thread that runs it, not at construction.
 */
public final class DispatchRunnable implements Runnable {
    public final int type;
    public final Object target;
    public final Object argument;

    /**
     * All fields are final, so the call a runnable makes is fixed once it is built.
     */
    public DispatchRunnable(int type, Object target, Object argument) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Each case reads target and argument in its own order, and in some cases the runnable
        // comes second. Check the case before picking the constructor arguments.
        switch (this.type) {
            case 0:
                AbstractAuthService.handleAuthResult((AbstractAuthService) this.target, (String) this.argument);
                return;
            case 1:
                QueryInterceptorDatabase.b((QueryInterceptorDatabase) this.target, (String) this.argument);
                return;
            case 2:
                TransactionExecutor.a((Runnable) this.target, (TransactionExecutor) this.argument);
                return;
            case 3:
                ConstraintTracker.a((List) this.target, (ConstraintTracker) this.argument);
                return;
            case 4:
                MonthView.onHolidayAnimationEnd((MonthView) this.target, (AnimatedImageDrawable) this.argument);
                return;
            case 5:
                SimpleEventHolder.dispatchStartEventInfo((SimpleEventHolder) this.target, (Event) this.argument);
                return;
            case 6:
                j_2.a_2.d((j_2.a_2) this.target, (j_2) this.argument);
                return;
            case 7:
                DownloadInfo downloadInfo = (DownloadInfo) this.argument;
                MarketDownloadHandler.handleDownload((MarketDownloadHandler) this.target, downloadInfo);
                return;
            case 8:
                AdSdkInitializer.initWithContext((AdSdkInitializer) this.target, (Context) this.argument);
                return;
            case 9:
                Exception exc = (Exception) this.argument;
                ExoErrorReporter.reportError((ExoErrorReporter) this.target, exc);
                return;
            case 10:
                MyDayScheduleAdapter.animateGroupOpen((MyDayScheduleAdapter) this.target, (View) this.argument);
                return;
            // Every type outside 0 to 10, negative ones included, ends up here.
            default:
                AsrAgent.notifyAsrText((AsrAgent) this.target, (String) this.argument);
                return;
        }
    }
}
