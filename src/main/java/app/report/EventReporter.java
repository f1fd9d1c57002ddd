/*
 * Turns a numeric event type into a content string and, when an app context exists, queues a
 * ReportTask on the shared thread pool.
 */
package app.report;

import app.log.ActionDispatcher;

import app.common.CommonUtils;

import java.util.Locale;

public final class EventReporter {
    public static void reportEvent(int type) {
        Locale locale = Locale.ROOT;
        String content = ActionDispatcher.concatWithInt(
                type, "{type: ", "}");
        if (CommonUtils.getAppContext() != null) {
            TaskExecutor.getInstance().execute(new ReportTask(content));
        }
    }
}
