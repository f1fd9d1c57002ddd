/*
 * Runs one of three deferred calls chosen by mode. Mode 0 calls a(payload, id) on a b_2 target.
 * Mode 1 hands the target list, the d_2 listener in payload and id to the static h method. Any
 * other mode passes target, payload and id to MyDayReminderCardView.setEvents. Target and payload
 * are cast only in run, so they must match the mode given at construction.
 */
package app.calendar.callbacks;

import com.hihonor.adsdk.base.cache.d_2;
import com.hihonor.calendar.myday.view.MyDayReminderCardView;
import com.hihonor.dlinstall.ipc.b_2;

import java.util.ArrayList;
import java.util.List;

public final class MyDayCallRunnable implements Runnable
{
    public final int mode;
    public final Object target;
    public final Object payload;
    public final int id;

    @Override
    public final void run()
    {
        switch (this.mode)
        {
            case 0:
            {
                int id = this.id;
                String payload = (String) this.payload;
                b_2 ipcClient = (b_2) this.target;
                ipcClient.a(payload, id);
                return;
            }

            case 1:
            {
                List adList = (List) this.target;
                d_2 queryAdDataListener = (d_2) this.payload;
                com.hihonor.adsdk.base.f.b_2.h(adList, queryAdDataListener, id);
                return;
            }
            //case 2
            default:
            {
                ArrayList events = (ArrayList)this.payload;
                int cardId = this.id;
                MyDayReminderCardView cardView = (MyDayReminderCardView)this.target;
                MyDayReminderCardView.setEvents(cardView, events, cardId);
            }
        }
    }

    /**
     * Parameter order is (target, id, payload, mode), which differs from the field order, so
     * callers must keep the first three arguments in the types their mode expects.
     */
    public MyDayCallRunnable(Object object, int i, Object object2, int mode) {
        this.mode = mode;
        this.target = object;
        this.payload = object2;
        this.id = i;
    }
}
