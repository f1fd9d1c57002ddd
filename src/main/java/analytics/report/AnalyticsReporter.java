/*
 * Turns account API outcomes into analytics events. reportByEventType maps a numeric event type to
 * an API name and passes it to doReport. doReport logs the event, hands it to Tracker for sending,
 * then decides whether to ask Tracker for a reportMainTen flush. The singleton keeps one context,
 * taken from HonorIdConfig when it is first created. It also keeps one lastReportTime shared by
 * every call, which limits routine flushes to one per day after the first report.
 */
package analytics.report;

import android.content.Context;
import android.text.TextUtils;

import account.core.common.utils.log.HnLogger;

import com.hihonor.honorid.HonorIdConfig;

public final class AnalyticsReporter {
    private static AnalyticsReporter instance;
    private Context context;
    private long lastReportTime = 0;

    /**
     * Synchronized so only one instance is built. The context is read once here and never set
     * again, so if HonorIdConfig has none yet, every later doReport returns early.
     */
    public static synchronized AnalyticsReporter getInstance() {
        if (instance == null) {
            AnalyticsReporter reporter = new AnalyticsReporter();
            reporter.lastReportTime = 0;
            reporter.context = HonorIdConfig.getInstance().getContext();
            instance = reporter;
        }
        return instance;
    }

    /**
     * Event types not listed here are ignored, and so is 907114521. Type 907114505 is dropped when
     * appId equals "com.example.peer".
     */
    public final void reportByEventType(String errorReason, String appId, int eventType, int errorCode, String transId,
                                        String processKey) {
        if (907114505 == eventType && !TextUtils.equals(appId, "com.example.peer")) {
            doReport(errorReason, appId, transId, eventType, "getAccountsByType", errorCode, processKey);
        } else if (907114517 == eventType) {
            doReport(errorReason, appId, transId, eventType, "checkPasswordByUserId", errorCode, processKey);
        } else if (907114522 == eventType) {
            doReport(errorReason, appId, transId, eventType, "getSignInIntent", errorCode, processKey);
        } else if (907114521 != eventType) {
            if (907114520 == eventType) {
                doReport(errorReason, appId, transId, eventType, "logout", errorCode, processKey);
            } else if (907114519 == eventType) {
                doReport(errorReason, appId, transId, eventType, "cancelAuthorization", errorCode, processKey);
            } else if (907114523 == eventType) {
                doReport(errorReason, appId, transId, eventType, "loginSystemAccount", errorCode, processKey);
            } else if (907114524 == eventType) {
                doReport(errorReason, appId, transId, eventType, "getAuthInfo", errorCode, processKey);
            } else if (907114525 == eventType) {
                doReport(errorReason, appId, transId, eventType, "login", errorCode, processKey);
            }
        }
    }

    /**
     * Public, so callers may pass any event type and API name directly. Every call that has a
     * context reaches Tracker.report before the flush check, so sending an event never depends on
     * the interval.
     */
    public final void doReport(String errorReason, String appId, String transId, int eventType, String apiName,
                               int errorCode, String processKey) {
        if (this.context == null) {
            HnLogger.error("HiAnalyticsUtil", "context is null");
            return;
        }
        HnLogger.info("HiAnalyticsUtil",
                "hn_report:" + eventType + "|" + errorCode + "|" + errorReason + "|" + appId + "|" + transId + "|" +
                        apiName, false);
        HnLogger.info("HiAnalyticsUtil", "report:" + eventType, true);
        Tracker.getInstance().report(this.context, eventType, errorCode, errorReason, appId, transId, apiName,
                processKey);
        boolean canReport = false;
        HnLogger.info("HiAnalyticsUtil", "checkReportInterval start.", true);
        long lastTime = this.lastReportTime;
        // The first report only starts the one-day interval; later ones flush once the day has passed
        if (lastTime != 0) {
            long elapsed = System.currentTimeMillis() - lastTime;
            // A negative gap means the clock moved back, which also allows a flush. Example:
            // lastTime 1,000 and now 86,401,000 give 86,400,000 ms, exactly one day, so canReport
            // becomes true and the timestamp resets.
            if (elapsed >= 86400000L || elapsed < 0) {
                this.lastReportTime = System.currentTimeMillis();
                canReport = true;
            }
        } else {
            this.lastReportTime = System.currentTimeMillis();
        }
        HnLogger.info("HiAnalyticsUtil", "canReport is " + canReport, true);
        if (canReport) {
            Tracker.getInstance().reportMainTen();
        } else if ((eventType == 907114505 || eventType == 907114521) && TextUtils.equals(processKey,
                "ret_hnid_apk") && errorCode != 4000) {
            Tracker.getInstance().reportMainTen();
        }
    }
}
