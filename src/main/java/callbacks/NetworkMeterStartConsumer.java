/*
 * Stateless Consumer that casts each accepted element to a NetMeter and passes it to recordEvent.
 */
package callbacks;

import com.hihonor.intellianalytics.unifiedaccess.http.NetworkMeterEventListener;

import java.util.function.Consumer;

public final class NetworkMeterStartConsumer implements Consumer {

    @Override
    public final void accept(Object obj) {
        NetworkMeterEventListener.recordEvent((NetworkMeterEventListener.NetMeter) obj);
    }
}
