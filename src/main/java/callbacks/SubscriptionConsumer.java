/*
 * Dispatches the accepted element by kind to one of three actions: a NetMeter record call, an info
 * log of a subscription result, or a speech upload error report.
 */
package callbacks;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.intellianalytics.unifiedaccess.http.NetworkMeterEventListener;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.voicekit.SpeechOfflineRecognizerWrapper;

import java.util.function.Consumer;

public final class SubscriptionConsumer implements Consumer {

    public final int kind;

    public SubscriptionConsumer(int i) {
        this.kind = i;
    }

    @Override
    public final void accept(Object obj) {
        switch (kind) {
            case 0:
                NetworkMeterEventListener.recordRequestHeadersEnd(
                        (NetworkMeterEventListener.NetMeter) obj);
                return;
            case 1:
                // Concatenating a null Boolean gives the text "null" rather than throwing, so a
                // missing result is still logged.
                CalendarLog.logInfoDetail(
                        "SubscriptionAdapter",
                        "Subscription result is " + (Boolean) obj);
                return;
            // Any kind other than 0 or 1 casts the element to EventListener, so it must not be a
            // NetMeter or a Boolean.
            default:
                SpeechOfflineRecognizerWrapper.reportUploadStreamError((EventListener) obj);
                return;
        }
    }
}
