/*
 * Stateless Consumer that casts each element to a NetMeter and passes it to
 * recordSecureConnectEnd; an element of any other type fails the cast.
 */
package callbacks;

import com.hihonor.intellianalytics.unifiedaccess.http.NetworkMeterEventListener;

import java.util.function.Consumer;

public final class NetworkMeterMarkConsumer implements Consumer {

    @Override
    public final void accept(Object obj) {
        NetworkMeterEventListener.recordSecureConnectEnd(
                (NetworkMeterEventListener.NetMeter) obj);
    }
}
