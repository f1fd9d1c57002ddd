/*
 * Runs download requests as JobIntentService work on a dedicated background HandlerThread.
 * onHandleWork copies each intent's extras and action into a Message for WorkHandler. WorkHandler
 * hands every message to WpsRequestPresenter.handleRequest, so the job returns as soon as the
 * message is posted. sendWhat posts a result code to ToastHandler. ToastHandler is created on the
 * service's main thread and shows a success toast there. onCreate must run before any work
 * arrives, since it builds both handlers and the presenter.
 */
package com.hihonor.calendar.wps.view;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import androidx.core.app.JobIntentService;
import androidx.core.app.SafetyJobIntentService;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.wps.presenter.WpsRequestPresenter;

import java.lang.ref.WeakReference;
import java.util.Optional;

/**
 * wps file download service
 *
 */
public class WpsFileDownloadService extends SafetyJobIntentService {
    /**
     * Volatile because it is written in onCreate on the main thread and read in onHandleWork on
     * the job's worker thread.
     */
    private volatile WorkHandler workHandler;

    private volatile Looper looper;

    private ToastHandler uiHandler;

    private WpsRequestPresenter presenter;

    /**
     * Holds the service weakly so queued toast messages do not keep a destroyed service alive; if
     * the service is gone, the message is dropped.
     */
    private static class ToastHandler extends Handler {
        public static final int DEFAULT_CODE = 0;

        private final WeakReference<WpsFileDownloadService> serviceRef;

        ToastHandler(WpsFileDownloadService wpsFileDownloadService) {
            this.serviceRef = new WeakReference<>(wpsFileDownloadService);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Service service = Optional.ofNullable(serviceRef).map(WeakReference::get).orElse(null);
            if (service == null) {
                CalendarLog.logWarn("WpsFileDownloadService", "service is release.");
                return;
            }
            Context appContext = service.getApplicationContext();
            String refThemeStyle = "androidhnext:style/Theme.Magic";
            Context context = null;
            if (appContext != null) {
                Resources resources = appContext.getResources();
                if (resources != null) {
                    // Looks the theme up by name at runtime; an id of 0 means it does not exist,
                    // and the toast then uses the plain application context.
                    int androidNextThemeStyleId = resources.getIdentifier(refThemeStyle, null, null);
                    if (androidNextThemeStyleId > 0) {
                        context = new ContextThemeWrapper(appContext, androidNextThemeStyleId);
                    }
                    if (context == null) {
                        context = appContext;
                    }
                } else {
                    context = appContext;
                }
            }
            if (context == null) {
                return;
            }
            // what == 1 selects the sync-success text and any other code selects the add-success
            // text; a duration of 0 equals Toast.LENGTH_SHORT.
            Toast.makeText(context,
                msg.what == 1 ? R.string.toast_sync_success : R.string.add_success,
                DEFAULT_CODE).show();
        }
    }

    /**
     * send a message to the toast handler
     *
     * @param what message code
     */
    public void sendWhat(final int what) {
        Message message = Message.obtain();
        message.what = what;
        // uiHandler exists only after onCreate, so this must not be called before the service is
        // created.
        uiHandler.sendMessage(message);
    }

    /**
     * enqueue wps work
     *
     * @param context context
     * @param intent intent
     */
    public static void enqueueWork(Context context, Intent intent) {
        if (context == null) {
            CalendarLog.logWarnMessage("WpsFileDownloadService",
                "context or intent is null, start service fail");
            return;
        }
        try {
            // 0x69 is the job id for this class; JobIntentService throws IllegalArgumentException
            // for a null intent, which is caught and logged instead of propagating.
            JobIntentService.enqueueWork(context, WpsFileDownloadService.class, 0x69, intent);
        } catch (IllegalArgumentException e) {
            CalendarLog.logErrorDetail("WpsFileDownloadService", "enqueueWork occur IllegalArgumentException");
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CalendarLog.logInfoDetail("WpsFileDownloadService", "download service oncreate");
        // Priority 10 is Process.THREAD_PRIORITY_BACKGROUND.
        final HandlerThread handlerThread = new HandlerThread("WpsFileDownloadService",
            10);
        handlerThread.start();
        // getLooper blocks until the thread is running and returns null only if the thread is not
        // alive; the fallback handler then binds to the calling thread's looper.
        looper = handlerThread.getLooper();
        if (looper != null) {
            workHandler = new WorkHandler(looper);
        } else {
            workHandler = new WorkHandler();
        }
        uiHandler = new ToastHandler(this);
        presenter = new WpsRequestPresenter(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Quitting safely ends the thread once the messages already queued on it have been
        // handled.
        if (looper != null) {
            looper.quitSafely();
        }
    }

    @Override
    protected void onHandleWork(Intent intent) {
        CalendarLog.logInfoDetail("WpsFileDownloadService", "onHandleWork service");
        // An intent without extras is logged and dropped, so the presenter always receives a
        // non-null data bundle; msg.obj carries the intent action.
        if (intent.getExtras() != null) {
            Message msg = workHandler.obtainMessage();
            msg.setData(intent.getExtras());
            msg.obj = intent.getAction();
            workHandler.sendMessage(msg);
        } else {
            CalendarLog.logWarn("WpsFileDownloadService", "extras is null");
        }
    }

    /**
     * Non-static so it can reach the outer service's presenter; messages run one at a time in
     * arrival order on the handler's looper.
     */
    private final class WorkHandler extends Handler {

        WorkHandler(Looper looper) {
            super(looper);
        }

        WorkHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            presenter.handleRequest(msg);
        }
    }
}
