/*
 * Packs a one-off action into a Runnable so that a queue or thread pool can run it later. The
 * integer tag picks one of seven static handlers in run(), and target and payload are cast to the
 * types that handler expects. A caller must pair each tag with matching target and payload types,
 * because a mismatch only shows up as a ClassCastException when run() executes. Case 7 sends a
 * blocking HTTP request with the given client and logs an I/O failure instead of rethrowing it.
 */
package calendar.analytics;

import com.hihonor.calendar.message.MessageFenceManager;
import com.hihonor.calendar.myday.review.MyReviewDataLoader;
import com.hihonor.calendar.task.alert.screenreminder.TaskLockFullScreenActivity;
import com.hihonor.calendar.task.common.db.entity.EntityAlert;
import com.hihonor.calendar.task.common.util.TaskPresenter;
import com.hihonor.calendar.task.voice.asragent.AsrAgent;
import com.hihonor.intelligent.asr.result.SpeechRecognizerResult;

import java.io.IOException;

import logging.Logger;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * A generic wrapper for a {@link Runnable} that executes a specific action.
 * <p>
 * This class holds a reference to a target object, the data for the action, and an integer
 * tag that determines which action to perform when {@link #run()} is called.
 */
public final class ActionRunnable implements Runnable {

    /**
     * Selects the branch in run(). Negative values also reach the default branch, so they run
     * nothing.
     */
    public final int tag;
    public final Object target;
    public final Object payload;

    public ActionRunnable(int tag, Object target, Object payload) {
        this.tag = tag;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (tag) {
            case 0:
                AnalyticsReporter.dispatchReportEvent((AnalyticsReporter) target, (AnalyticsReporter.ReportEvent) payload);
                break;
            case 2:
                MessageFenceManager.registerHelpers((MessageFenceManager) target, (String) payload);
                break;
            case 3:
                MyReviewDataLoader.LoadCallback callback = (MyReviewDataLoader.LoadCallback) target;
                // A null target is allowed here, and in that case the exception carried as payload
                // is dropped without any notice.
                if (callback != null) {
                    callback.onFailure((Exception) payload);
                }
                break;
            case 4:
                TaskLockFullScreenActivity.callUpdateTaskTable((TaskLockFullScreenActivity) target, (EntityAlert) payload);
                break;
            case 5:
                TaskPresenter.onRecordFinished((TaskPresenter) target, (String) payload);
                break;
            case 6:
                AsrAgent.deliverFinalResult((AsrAgent) target, (SpeechRecognizerResult) payload);
                break;
            case 7:
                OkHttpClient client = (OkHttpClient) target;
                Request request = (Request) payload;
                try {
                    // execute() blocks until the server answers. The response is then closed at
                    // once, so none of it is read and its resources are released.
                    client.newCall(request).execute().close();
                } catch (IOException e) {
                    Logger.logError("PreConnectManager", "pre connect error:" + e.getMessage());
                }
                break;
            default:
                // Tags 1 and above 7 do nothing.
                break;
        }
    }
}
