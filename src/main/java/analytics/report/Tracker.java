/*
 * Sends account analytics events through the HiAnalytics SDK. report builds a ReportParams; before
 * initialization it queues the params in pendingEvents and starts init. init runs initialize on a
 * new thread to read the package version, resolve a collection URL, build analyticsInstance and
 * then flush the queue. After initialization, report hands each event to a single-thread executor
 * as a ReportTask. Shared state is the initialized flag, the pendingEvents list (guarded by its
 * own lock) and analyticsInstance, which stays null when no URL is found; every send and
 * reportMainTen checks it first.
 */
package analytics.report;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.hihonor.framework.network.grs.GrsApp;
import com.hihonor.hianalytics.process.HiAnalyticsConfig;
import com.hihonor.hianalytics.process.HiAnalyticsInstance;
import com.hihonor.hianalytics.process.HiAnalyticsManager;
import com.hihonor.honorid.HonorIdConfig;


import grs2.GrsUtil;

import account.core.common.utils.log.HnLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public final class Tracker {
    /**
     * One worker thread, so events submitted here are sent one at a time in submission order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Taken from HonorIdConfig when the singleton is built, and replaced by any non-null context
     * passed to init.
     */
    private Context context = HonorIdConfig.getInstance().getContext();
    private String productVersion;
    private HiAnalyticsInstance analyticsInstance;
    private static final Tracker INSTANCE = new Tracker();
    /**
     * Events reported before initialization; every read and write locks on the list itself.
     */
    private ArrayList<ReportParams> pendingEvents = new ArrayList<>();

    public static Tracker getInstance() {
        return INSTANCE;
    }

    /**
     * A null context is ignored. Each call made before initialization starts a new thread, but
     * initialize is synchronized and rechecks the flag, so only the first thread does the work.
     */
    public void init(Context appContext) {
        if (appContext != null) {
            this.context = appContext;
            if (!this.initialized.get()) {
                HnLogger.info("Tracker", "start Initialize HiAnalytics SDK.", true);
                new Thread(new Runnable() {
                    @Override
                    public final void run() {
                        Tracker.this.initialize(appContext);
                    }
                }).start();
            }
        }
    }

    public final void report(Context appContext, int eventType, int errorCode, String errorReason, String appId,
                             String transId, String apiName, String processKey) {
        HiAnalyticsManager.setAppid("com.example.app");
        ReportParams reportParams = new ReportParams();
        reportParams.setEventCode(String.valueOf(eventType));
        reportParams.setAppId(appId);
        reportParams.setErrorCode(errorCode);
        reportParams.setErrorReason(errorReason);
        reportParams.setTransId(transId);
        reportParams.setApiName(apiName);
        reportParams.setProcessKey(processKey);
        // The check is on the stored context, not appContext; with none stored, the event is
        // logged and dropped.
        if (this.context == null) {
            HnLogger.error("Tracker", "report 1 failed context is null.");
        } else if (!this.initialized.get()) {
            // Keep the event until the SDK is ready; it is sent on initialization
            addPending(reportParams);
            if (this.initialized.get()) {
                // Initialization may have finished while the event was queued; send what is left
                this.executor.execute(new Runnable() {
                    @Override
                    public final void run() {
                        Tracker.this.flushPendingEvents();
                    }
                });
            }
            // If appContext is null, init does nothing and the event waits in the queue for a
            // later initialization.
            init(appContext);
        } else {
            // Already initialized: the event is sent on the executor instead of the caller's
            // thread.
            this.executor.execute(new ReportTask(this, eventType, reportParams));
        }
    }

    /**
     * Marks the tracker initialized even when no collection URL is found. In that case no instance
     * is created, queued events are never sent, and later events are dropped by sendEvent.
     */
    private synchronized void initialize(Context appContext) {
        // Rechecked under the method's lock because several init threads may be waiting here.
        if (!this.initialized.get()) {
            loadPackageVersion(appContext);
            String grsApp = GrsApp.getInstance().getIssueCountryCode(appContext);
            HnLogger.info("Tracker", "productCountry is " + grsApp, true);
            String grsUrl = GrsUtil.getGrsUrl(appContext, grsApp);
            if (TextUtils.isEmpty(grsUrl)) {
                HnLogger.error("Tracker", "Initialize HiAnalytics SDK.");
                this.initialized.set(true);
                return;
            }
            // The instance must exist before the flag is set, and the flag is set before the
            // flush. An event queued after this flush therefore finds the flag true in report and
            // schedules its own flush.
            createInstance(appContext, grsUrl);
            this.initialized.set(true);
            flushPendingEvents();
        }
    }

    private void loadPackageVersion(Context appContext) {
        StringBuilder sb = new StringBuilder("\n============================================================\n");
        // Index 0 holds versionName and index 1 holds versionCode; the defaults "" and "0" survive
        // any lookup failure.
        String[] packageVersion = {"", "0"};
        PackageManager packageManager = appContext.getPackageManager();
        if (packageManager == null) {
            HnLogger.error("PackageUtils", "Failed to get instance of PackageManager.");
        } else {
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(appContext.getPackageName(), 0);
                if (packageInfo != null) {
                    packageVersion[0] = packageInfo.versionName != null ? packageInfo.versionName : "";
                    packageVersion[1] = String.valueOf(packageInfo.versionCode);
                } else {
                    HnLogger.error("PackageUtils",
                            "An error occurred while read Package-Info(versionName and versionCode).");
                }
            } catch (PackageManager.NameNotFoundException e) {
                HnLogger.error("PackageUtils",
                        "An error occurred while read Package-Info(versionName and versionCode)." + e.getMessage());
            }
        }
        // Only the name is kept; the code appears just in the logged banner.
        this.productVersion = packageVersion[0];
        sb.append("====== AcctID-" + this.productVersion + " (" + packageVersion[1]
                + ") ============================");
        sb.append("\n============================================================");
        HnLogger.info("Tracker", sb.toString(), true);
    }

    /**
     * Sends each non-null queued event with the list locked, then clears the list whether or not
     * analyticsInstance existed, so queued events are sent at most once.
     */
    private void flushPendingEvents() {
        LinkedHashMap<String, String> linkedHashMap;
        synchronized (this.pendingEvents) {
            if (!this.pendingEvents.isEmpty()) {
                Iterator<ReportParams> it = this.pendingEvents.iterator();
                while (it.hasNext()) {
                    ReportParams next = it.next();
                    if (next != null) {
                        linkedHashMap = next.getParams();
                        String eventCode = next.getEventCode();
                        if (this.analyticsInstance != null) {
                            this.analyticsInstance.onEvent(1, eventCode, linkedHashMap);
                        }
                    }
                }
                this.pendingEvents.clear();
            }
        }
    }

    private void addPending(ReportParams reportParams) {
        synchronized (this.pendingEvents) {
            this.pendingEvents.add(reportParams);
        }
    }

    /**
     * Static and package-visible so ReportTask can reach the private instance; events are silently
     * dropped while it is null.
     */
    static void sendEvent(Tracker tracker, String eventType, LinkedHashMap linkedHashMap) {
        if (tracker.analyticsInstance != null) {
            tracker.analyticsInstance.onEvent(1, eventType, linkedHashMap);
        }
    }

    /**
     * The oper and maint configs are built identically, with the same collection URL and with
     * UDID, SN and IMEI collection turned off.
     */
    private void createInstance(Context appContext, String grsUrl) {
        HiAnalyticsConfig operConfig =
                new HiAnalyticsConfig.Builder().setCollectURL(grsUrl).setEnableUDID(false).setEnableSN(false).setEnableImei(false).build();
        HiAnalyticsConfig maintConfig =
                new HiAnalyticsConfig.Builder().setCollectURL(grsUrl).setEnableUDID(false).setEnableSN(false).setEnableImei(false).build();
        this.analyticsInstance =
                new HiAnalyticsInstance.Builder(appContext).setOperConf(operConfig).setMaintConf(maintConfig).create("acct_sdk");
        this.analyticsInstance.setHansetBrandId("EXAMPLE");
        this.analyticsInstance.setHandsetManufacturer("EXAMPLE");
        this.analyticsInstance.setAccountBrandId("1");
        this.analyticsInstance.setAppBrandId("2");
        this.analyticsInstance.setAppid("com.example.app");
    }

    /**
     * Does nothing until initialize has created the instance.
     */
    public final void reportMainTen() {
        if (this.analyticsInstance != null) {
            HnLogger.info("Tracker", "sendMainTenReport():", true);
            this.analyticsInstance.onReport(1);
        }
    }
}
