/*
 * Runs one of two jobs that need a Context on whatever thread executes it: type 0 sets up default
 * task data, and any other type cleans attachment files.
 */
package app.calendar.support;

import android.content.Context;

import com.hihonor.calendar.attachment.AttachmentBase;

public final class RunnableTask implements Runnable {
    public final int type;
    public final Context context;

    public RunnableTask(Context context, int type) {
        this.type = type;
        this.context = context;
    }

    public final void run() {
        int type = this.type;
        Context context = this.context;
        switch (type) {
            case 0:
                app.calendar.support.DefaultDataInitializer.initDefaultTask(context);
                return;
            default:
                AttachmentBase.cleanUnusedAttachmentFiles(context);
                return;
        }
    }
}
