package hoststubs;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.PutDataRequest;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Wear OS data layer of Google Play services (Wearable.DataApi), which a device
 * without Play services or a paired watch lacks: the data items put for the watch are kept, so a
 * test can read what the watch would receive.
 */
@Implements(className = "com.google.android.gms.wearable.internal.zzcj")
public class ShadowWearDataLayer {
    private static final List<PutDataRequest> PUT_ITEMS = new ArrayList<>();

    @Implementation
    protected PendingResult<DataApi.DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request) {
        PUT_ITEMS.add(request);
        return null;
    }

    public static List<PutDataRequest> getPutItems() {
        return PUT_ITEMS;
    }

    @Resetter
    public static void reset() {
        PUT_ITEMS.clear();
    }
}
