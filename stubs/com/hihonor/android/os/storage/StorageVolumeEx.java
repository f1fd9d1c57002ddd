// Stand-in for the vendor framework's storage volume helpers (ROM extension API, served by no
// registry).
package com.hihonor.android.os.storage;

import android.os.storage.StorageVolume;

import java.io.File;

public final class StorageVolumeEx {
    private StorageVolumeEx() {
    }

    public static String getPath(StorageVolume volume) {
        File directory = volume == null ? null : volume.getDirectory();
        return directory == null ? "" : directory.getPath();
    }
}
