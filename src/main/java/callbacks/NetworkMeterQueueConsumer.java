/*
 * Stateless Consumer that casts each accepted element to a NetMeter and forwards it to
 * recordDnsStart.
 */
package callbacks;

import com.hihonor.intellianalytics.unifiedaccess.http.NetworkMeterEventListener;

import java.util.function.Consumer;

public final class NetworkMeterQueueConsumer implements Consumer {

    @Override
    public final void accept(Object obj) {
        NetworkMeterEventListener.recordDnsStart(
                (NetworkMeterEventListener.NetMeter) obj);
    }
}
