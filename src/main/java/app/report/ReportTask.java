/*
 * A Runnable that sends one prepared content string as an event report on a pool thread, checking
 * the app context again when it runs.
 */
package app.report;

import android.text.TextUtils;

import com.hihonor.android.app.HiViewEx;
import com.hihonor.calendar.common.utils.CalendarLog;

import app.common.CommonUtils;

final class ReportTask implements Runnable {

    final String content;

    ReportTask(String content) {
        this.content = content;
    }

    @Override
    public final void run() {
        if (CommonUtils.getAppContext() != null) {
            String reportContent = content;
            // Null content is sent as an empty string.
            if (TextUtils.isEmpty(content)) {
                reportContent = "";
            }
            try {
                HiViewEx.report(HiViewEx.byContent(990730324, CommonUtils.getAppContext(), reportContent));
            } catch (NoClassDefFoundError e) {
                CalendarLog.logError("CalDavReport", "reportHiEventByContext NoClassDefFoundError");
            }
        }
    }
}
