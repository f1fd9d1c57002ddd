/*
 * Responds to update notifications for downloaded items. When at least one item arrives, the state
 * has a context, and update_time.cfg exists in the app's files directory, it reloads the sync
 * state from that file. It then cancels all scheduled jobs and sets up the request job again, so
 * the next run follows the reloaded timing.
 */
package update2;

import androidx.constraintlayout.motion.widget.q_2;

import com.calrorix.android.common.update.TedJobScheduler;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import app.callback.UpdateListener;
import app.content.ContentItem;
import app.util2.BrainUtils;

/**
 * Class to handle checking for model updates.
 */
public final class UpdateChecker implements UpdateListener {

    public final UpdateState state;

    public UpdateChecker(UpdateState state) {
        this.state = state;
    }

    @Override
    public final void onUpdate(ArrayList updateItems) {
        onUpdateCheck(updateItems);
    }

    public final void onUpdateCheck(ArrayList updateItems) {
        if (updateItems.size() > 0) {
            for (Iterator it = updateItems.iterator(); it.hasNext(); ) {
                String name = ((ContentItem) it.next()).name;
            }
            if (state.context != null) {
                // The path is built from the files directory, the platform separator and the
                // config file name.
                String path = q_2.c(File.separator, "update_time.cfg",
                        new StringBuilder().append(state.context.getFilesDir().getAbsolutePath()));
                if ((new File(path)).exists()) {
                    BrainUtils.loadSyncState(path);
                    // Cancelling first makes sure the job set up next is the only one scheduled.
                    TedJobScheduler.cancelAll(state.context);
                    TedJobScheduler.initRequestJob(state.context);
                }
            }
        }
    }
}
