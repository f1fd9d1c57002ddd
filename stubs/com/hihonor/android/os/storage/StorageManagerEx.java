// Stand-in for the vendor framework's storage helpers (ROM extension API, served by no registry).
package com.hihonor.android.os.storage;

import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.util.List;

public final class StorageManagerEx {
    private StorageManagerEx() {
    }

    public static StorageVolume[] getVolumeList(StorageManager storageManager) {
        if (storageManager == null) {
            return new StorageVolume[0];
        }
        List<StorageVolume> volumes = storageManager.getStorageVolumes();
        return volumes.toArray(new StorageVolume[0]);
    }
}
