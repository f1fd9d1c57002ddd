/*
 * Collects analytics events through one lazily created reporter and forwards them to an analytics
 * SDK instance, adding a per-session id to each. reportEvent queues an ActionRunnable on
 * ThreadManager, and that runnable calls queueOrReport. queueOrReport sends the event straight
 * away once the SDK instance exists, and otherwise buffers up to 10000 events. initialize checks
 * consent, switches SDK reporting on and hands a job to the thread pool. initializeReporter, which
 * is reachable through dispatchInitialize, builds the instance and then drains the buffer in order
 * under the same lock. disableReporting clears the instance, so events that arrive after it are
 * buffered again.
 */
package calendar.analytics;

import android.content.Context;

import androidx.room.e_2;

import app.eventdata.CommonUtils;
import app.threads.ThreadManager;

import com.android.calendar.CalendarApplication;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.task.common.util.TaskPreferences;
import com.hihonor.hianalytics.process.HiAnalyticsConfig;
import com.hihonor.hianalytics.process.HiAnalyticsInstance;
import com.hihonor.hianalytics.process.HiAnalyticsManager;
import com.hihonor.hianalytics.util.HiAnalyticTools;

import subscription.helper.CourseScheduleHelper;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantLock;

/**
 * analytics reporter
 */
public final class AnalyticsReporter {

    /**
     * getInstance uses double-checked locking, which relies on this field being volatile so that
     * no thread sees a partly built reporter.
     */
    private static volatile AnalyticsReporter instance;

    private Context appContext;

    /**
     * Stays null until initializeReporter succeeds, and becomes null again after disableReporting.
     * queueOrReport reads it once without the lock and again under queueLock to choose between
     * buffering and sending.
     */
    private volatile HiAnalyticsInstance analyticsInstance;

    private String sessionId;

    /**
     * FIFO buffer for events that arrive before the instance is ready. Both of the methods that
     * touch it do so only while holding queueLock.
     */
    private final LinkedList<ReportEvent> pendingEvents = new LinkedList<>();

    private final ReentrantLock queueLock = new ReentrantLock();

    public static void dispatchReportEvent(AnalyticsReporter reporter, ReportEvent event) {
        reporter.queueOrReport(event);
    }

    public static void dispatchInitialize(AnalyticsReporter reporter, Context context) {
        reporter.initializeReporter(context);
    }

    public static AnalyticsReporter getInstance() {
        if (instance == null) {
            synchronized (AnalyticsReporter.class) {
                if (instance == null) {
                    instance = new AnalyticsReporter();
                }
            }
        }
        return instance;
    }

    private void initializeReporter(Context context) {
        // The test endpoint is chosen while CalendarApplication.hasPendingSync is set. The same
        // flag makes realReportEvent force an upload after every event.
        String collectUrl = CalendarApplication.hasPendingSync ? "https://metrics-test.analytics.example:443" : "https://metrics.analytics.example:443";
        HiAnalyticsInstance tmpInstance = null;
        if (context != null) {
            Context tmpAppContext = context.getApplicationContext();
            // The SDK receives the UDID only when the voice improvement preference is on.
            // Otherwise it receives a locally stored UUID.
            String udid = TaskPreferences.isVoiceImprovementProgramEnabled(tmpAppContext) ? CommonUtils.getUdid(tmpAppContext) : CourseScheduleHelper.getInstance(tmpAppContext).getOrCreateUuid();
            generateSessionId();
            HiAnalyticsConfig analyticsConfig = new HiAnalyticsConfig.Builder().setUdid(udid).setEnableUDID(true).setCollectURL(collectUrl).build();
            try {
                // If an instance with this tag has already been initialised, it is refreshed with
                // the new config rather than created again.
                if (HiAnalyticsManager.getInitFlag("calendar_report")) {
                    tmpInstance = new HiAnalyticsInstance.Builder(tmpAppContext).setAppId("YOUR_APP_ID").setOperConf(analyticsConfig).setMaintConf(analyticsConfig).refresh("calendar_report");
                    CalendarLog.logInfo("b", "init refreshed.");
                } else {
                    tmpInstance = new HiAnalyticsInstance.Builder(tmpAppContext).setAppId("YOUR_APP_ID").setOperConf(analyticsConfig).setMaintConf(analyticsConfig).create("calendar_report");
                    CalendarLog.logInfo("b", "init created.");
                }
            } catch (Exception e) {
                CalendarLog.logWarnWithException("b", "init error", e);
            }
        }
        // The field is assigned even when the result is null, so a failed init or a null context
        // leaves events buffering.
        analyticsInstance = tmpInstance;
        if (tmpInstance != null) {
            CalendarLog.logInfo("b", "init success");
            // report the events queued before the instance was ready
            queueLock.lock();
            try {
                // Events are drained in arrival order. If an exception escapes the loop, the
                // events not yet removed stay queued for a later drain.
                while (!pendingEvents.isEmpty()) {
                    ReportEvent event = pendingEvents.removeFirst();
                    if (event != null) {
                        realReportEvent(event);
                    }
                }
            } catch (Exception e) {
                CalendarLog.logWarnWithException("b", "consumer thread interrupted.", e);
            } finally {
                queueLock.unlock();
            }
        }
    }

    private void queueOrReport(ReportEvent event) {
        // The fast path skips the lock once the instance exists. The recheck under the lock covers
        // an init that finished between the two reads. Without it, an event could be queued after
        // initializeReporter had already drained the buffer, and it would never be sent.
        if (analyticsInstance == null) {
            queueLock.lock();
            try {
                if (analyticsInstance != null) {
                    realReportEvent(event);
                    return;
                }
                // drop the oldest events once the queue is full
                while (pendingEvents.size() >= 10000) {
                    pendingEvents.removeFirst();
                }
                pendingEvents.add(event);
            } finally {
                queueLock.unlock();
            }
            return;
        }
        realReportEvent(event);
    }

    private void realReportEvent(ReportEvent event) {
        if (analyticsInstance == null) {
            CalendarLog.logWarn("b", "no ready.");
            return;
        }
        // Null params make the event be skipped silently. Otherwise the caller's map is changed in
        // place to carry session_id, which overwrites any value the caller put under that key.
        LinkedHashMap params = ReportEvent.getParams(event);
        if (params == null) {
            return;
        }
        params.put("session_id", sessionId);
        try {
            analyticsInstance.onEvent(0, ReportEvent.getName(event), params);
            // onReport forces an upload after each event, but only while hasPendingSync is set.
            if (CalendarApplication.hasPendingSync) {
                analyticsInstance.onReport(0);
            }
        } catch (Exception e) {
            CalendarLog.logWarnWithException("b", "report event error", e);
        }
    }

    /**
     * The id is read when an event is actually sent, not when it is queued. Events still waiting
     * in the queue therefore also get the new id.
     */
    public final void generateSessionId() {
        sessionId = UUID.randomUUID().toString();
    }

    /**
     * After this call, queueOrReport buffers events instead of sending them until
     * initializeReporter runs again.
     */
    public final void disableReporting() {
        analyticsInstance = null;
        HiAnalyticTools.enableReport(appContext, false);
    }

    public void initialize(Context context) {
        if (context == null) {
            return;
        }
        appContext = context.getApplicationContext();
        // Without consent, reporting is switched off and no init job starts. The instance stays
        // null, so events keep piling up in the buffer.
        if (!CalendarHelper2.isSubscriptionAutoUpdateAgreed(context)) {
            CalendarLog.logInfo("b", "network not allowed.");
            HiAnalyticTools.enableReport(appContext, false);
            return;
        }
        HiAnalyticTools.enableReport(appContext, true);
        ThreadPoolManager.getInstance().execute(new e_2(1, this, context));
    }

    public void reportEvent(ReportEvent event) {
        // Tag 0 routes the runnable to dispatchReportEvent, so queueOrReport runs on
        // ThreadManager's thread and this method returns straight away.
        ThreadManager.getInstance().enqueueRunnable(new ActionRunnable(0, this, event), 0);
    }

    /**
     * report event
     */
    public static final class ReportEvent {

        private final String name;

        private final LinkedHashMap<String, String> params;

        /**
         * ReportEvent
         */
        public ReportEvent(String name, LinkedHashMap<String, String> params) {
            this.name = name;
            this.params = params;
        }

        static LinkedHashMap getParams(ReportEvent event) {
            return event.params;
        }

        static String getName(ReportEvent event) {
            return event.name;
        }

        // not usable without a name and params
        public ReportEvent() {
            throw null;
        }
    }
}
