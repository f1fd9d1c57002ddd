/*
 * Routes the accepted element to one of two static calls chosen by kind: a NetMeter goes to
 * recordRequestHeadersStart, a Future goes to RecommendCardClient.cancelFuture.
 */
package callbacks;

import com.hihonor.intellianalytics.unifiedaccess.http.NetworkMeterEventListener;
import com.hihonor.osoperationsdk.manager.RecommendCardClient;

import java.util.concurrent.Future;
import java.util.function.Consumer;

public final class FutureOrNetworkMeterConsumer implements Consumer {

    public final int kind;

    public FutureOrNetworkMeterConsumer(int i) {
        this.kind = i;
    }

    @Override
    public final void accept(Object obj) {
        // Only kind 0 selects the meter call; any other value, such as 1 or -1, casts the element
        // to Future, so a NetMeter passed with the wrong kind fails the cast.
        switch (kind) {
            case 0:
                NetworkMeterEventListener.recordRequestHeadersStart(
                        (NetworkMeterEventListener.NetMeter) obj);
                return;
            default:
                RecommendCardClient.cancelFuture((Future) obj);
                return;
        }
    }
}
