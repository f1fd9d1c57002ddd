// Stand-in for the vendor framework's behaviour record service (ROM extension API, served by no
// registry): a plain device keeps no such records.
package com.hihonor.android.behaviorrecord;

import android.os.Bundle;

public final class HnBehaviorRecordManager {
    private static final HnBehaviorRecordManager INSTANCE = new HnBehaviorRecordManager();

    private HnBehaviorRecordManager() {
    }

    public static HnBehaviorRecordManager getInstance() {
        return INSTANCE;
    }

    public void addBehaviorRecord(int type, Bundle record) {
    }
}
