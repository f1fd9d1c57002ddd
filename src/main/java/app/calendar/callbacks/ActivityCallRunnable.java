/*
 * Runs one deferred call chosen by mode. Mode 0 casts target to b_2 and calls c(id, name). Any
 * other mode casts target to AllInOneActivity and passes it, with id and name, to the static
 * onNluInitResult. The cast happens only in run, so a target of the wrong type fails on the thread
 * that runs it, not at construction.
 */
package app.calendar.callbacks;

import com.android.calendar.AllInOneActivity;
import com.hihonor.dlinstall.ipc.b_2;

public final class ActivityCallRunnable implements Runnable
{
    public final int mode;
    public final Object target;
    public final int id;
    public final String name;

    public ActivityCallRunnable(String mName, int mId, int mode, Object object)
    {
        this.mode = mode;
        this.target = object;
        this.id = mId;
        this.name = mName;
    }

    @Override
    public final void run()
    {
        switch (this.mode)
        {
            case 0:
            {
                b_2 ipcClient = (b_2) this.target;
                int id = this.id;
                String mName = this.name;
                ipcClient.c(id, mName);
                return;
            }
            //case 1
            default:
            {
                AllInOneActivity allInOneActivity = (AllInOneActivity) this.target;
                String mName = this.name;
                AllInOneActivity.onNluInitResult(allInOneActivity, this.id, mName);
                return;
            }
        }
    }
}
