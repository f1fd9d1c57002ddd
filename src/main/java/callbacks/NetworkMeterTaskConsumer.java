/*
 * Dispatches the accepted element by kind to one of three static calls: two NetMeter record calls
 * and a task logging call.
 */
package callbacks;

import com.hihonor.atomicService.CalendarClip;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.intellianalytics.unifiedaccess.http.NetworkMeterEventListener;

import java.util.function.Consumer;

public final class NetworkMeterTaskConsumer implements Consumer {

    public final int kind;

    public NetworkMeterTaskConsumer(int i) {
        this.kind = i;
    }

    @Override
    public final void accept(Object obj) {
        // Kind 0 goes to recordCallFailed and kind 1 goes to recordConnectionAcquired; any other
        // value, such as 2 or -1, casts the element to EntityTask for CalendarClip.logTask.
        switch (kind) {
            case 0:
                NetworkMeterEventListener.recordCallFailed(
                        (NetworkMeterEventListener.NetMeter) obj);
                return;
            case 1:
                NetworkMeterEventListener.recordConnectionAcquired(
                        (NetworkMeterEventListener.NetMeter) obj);
                return;
            default:
                CalendarClip.logTask((EntityTask) obj);
                return;
        }
    }
}
