// Stand-in for the vendor framework's screen-capture helper (ROM extension API, served by no
// registry): a plain device offers no vendor capture intent.
package com.hihonor.android.media.projection;

import android.content.Intent;

public final class MediaProjectionManagerEx {
    private MediaProjectionManagerEx() {
    }

    public static Intent createMediaProjection() {
        return null;
    }
}
