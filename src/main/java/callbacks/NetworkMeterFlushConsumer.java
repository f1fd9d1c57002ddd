/*
 * Stateless Consumer that casts each accepted element to a NetMeter and hands it to
 * recordRequestBodyStart; any other element type throws ClassCastException.
 */
package callbacks;

import com.hihonor.intellianalytics.unifiedaccess.http.NetworkMeterEventListener;

import java.util.function.Consumer;

public final class NetworkMeterFlushConsumer implements Consumer {

    @Override
    public final void accept(Object obj) {
        NetworkMeterEventListener.recordRequestBodyStart(
                (NetworkMeterEventListener.NetMeter) obj);
    }
}
