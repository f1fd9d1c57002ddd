/*
 * Stateless Consumer that casts each element to a NetMeter and passes it to
 * recordSecureConnectStart; other element types throw ClassCastException.
 */
package callbacks;

import com.hihonor.intellianalytics.unifiedaccess.http.NetworkMeterEventListener;

import java.util.function.Consumer;

public final class NetworkMeterReleaseConsumer implements Consumer {

    @Override
    public final void accept(Object obj) {
        NetworkMeterEventListener.recordSecureConnectStart(
                (NetworkMeterEventListener.NetMeter) obj);
    }
}
