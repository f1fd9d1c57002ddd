/*
 * Casts each accepted element to a NetMeter and passes it to one of two response-side record
 * calls, chosen by the kind fixed at construction.
 */
package callbacks;

import com.hihonor.intellianalytics.unifiedaccess.http.NetworkMeterEventListener;

import java.util.function.Consumer;

public final class NetworkMeterOpConsumer implements Consumer {

    public final int kind;

    public NetworkMeterOpConsumer(int i) {
        this.kind = i;
    }

    @Override
    public final void accept(Object obj) {
        int i = this.kind;
        // The cast runs before the switch, so an element of the wrong type fails for every kind.
        NetworkMeterEventListener.NetMeter netMeter =
                (NetworkMeterEventListener.NetMeter) obj;
        // Kind 0 picks the headers call; every other value picks the body call.
        switch (i) {
            case 0:
                NetworkMeterEventListener.recordResponseHeadersStart(netMeter);
                return;
            default:
                NetworkMeterEventListener.recordResponseBodyStart(netMeter);
                return;
        }
    }
}
