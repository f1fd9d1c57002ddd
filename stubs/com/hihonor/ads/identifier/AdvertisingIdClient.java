// Stand-in for the OAID (open anonymous device id) SDK (not served). The system's identifier service isn't on this
// device, so asking for the id fails as it does when that service can't be bound.
package com.hihonor.ads.identifier;

import android.content.Context;

import java.io.IOException;

public final class AdvertisingIdClient {
    private AdvertisingIdClient() {
    }

    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        throw new IOException("advertising id service unavailable");
    }

    /** The device's anonymous id and whether ad tracking is limited. */
    public static final class Info {
        public final String id;
        public final boolean isLimit;

        public Info(String id, boolean isLimit) {
            this.id = id;
            this.isLimit = isLimit;
        }
    }
}
