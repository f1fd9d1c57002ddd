/*
 * Chooses between two unrelated static calls by the kind fixed at construction: a NetMeter goes to
 * recordResponseHeadersEnd, and an EventListener goes to reportEmptyFileError.
 */
package callbacks;

import com.hihonor.intellianalytics.unifiedaccess.http.NetworkMeterEventListener;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.voicekit.SpeechOfflineRecognizerWrapper;

import java.util.function.Consumer;

public final class NetworkMeterSinkConsumer implements Consumer {

    public final int kind;

    public NetworkMeterSinkConsumer(int i) {
        this.kind = i;
    }

    @Override
    public final void accept(Object obj) {
        // Kind 0 is the only meter case; any other value casts the element to EventListener, so
        // the element type must match the kind chosen at construction.
        switch (kind) {
            case 0:
                NetworkMeterEventListener.recordResponseHeadersEnd(
                        (NetworkMeterEventListener.NetMeter) obj);
                return;
            default:
                SpeechOfflineRecognizerWrapper.reportEmptyFileError((EventListener) obj);
                return;
        }
    }
}
