package callbacks;

import com.hihonor.intellianalytics.unifiedaccess.http.NetworkMeterEventListener;

import java.util.function.Consumer;

/**
 * Records the start of the connect step on the accepted NetMeter.
 */
public final class NetworkMeterUpdateConsumer implements Consumer {

    @Override
    public final void accept(Object obj) {
        NetworkMeterEventListener.recordConnectStart(
                (NetworkMeterEventListener.NetMeter) obj);
    }
}
