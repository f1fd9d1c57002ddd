// Stand-in for the secure-coding Android SDK (not served): an intent whose extras are read without throwing on bad parcels.
package com.hihonor.secure.android.common.intent;

import android.content.Intent;
import android.os.Bundle;

public class SafeIntent extends Intent {
    public SafeIntent(Intent intent) {
        super(intent == null ? new Intent() : intent);
    }

    @Override
    public Bundle getExtras() {
        try {
            Bundle extras = super.getExtras();
            return extras == null ? new Bundle() : extras;
        } catch (RuntimeException e) {
            return new Bundle();
        }
    }
}
