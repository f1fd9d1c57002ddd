/*
 * Stateless Consumer that forwards each element, cast to a NetMeter, to recordConnectEnd; other
 * element types fail the cast.
 */
package callbacks;

import com.hihonor.intellianalytics.unifiedaccess.http.NetworkMeterEventListener;

import java.util.function.Consumer;

public final class NetworkMeterStateConsumer implements Consumer {

    @Override
    public final void accept(Object obj) {
        NetworkMeterEventListener.recordConnectEnd(
                (NetworkMeterEventListener.NetMeter) obj);
    }
}
