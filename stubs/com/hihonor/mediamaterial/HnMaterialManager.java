// Stand-in for the media material service SDK (not served): the client of the system's media material service. That service isn't on this device, so the client never
// connects: queries answer an error code with no materials, downloads fail, and registrations are refused.
package com.hihonor.mediamaterial;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HnMaterialManager {
    /** What every call answers: the service can't be reached. */
    static final int SERVICE_UNAVAILABLE = -1;
    private static final String MESSAGE = "media material service unavailable";

    private final HnMaterialServiceListener listener;

    private HnMaterialManager(HnMaterialServiceListener listener) {
        this.listener = listener;
    }

    /** The listener is kept but never told of a connection. */
    public static HnMaterialManager init(Context context, HnMaterialServiceListener listener) {
        return new HnMaterialManager(listener);
    }

    public void deInit() {
    }

    public void queryCategories(int type, CategoryQueryCallback callback) {
        callback.onResult(SERVICE_UNAVAILABLE, new ArrayList<>());
    }

    public void queryMaterialDetails(int type, List<String> mediaIds, MaterialQueryCallback callback) {
        callback.onResult(SERVICE_UNAVAILABLE, Collections.emptyList(), 0);
    }

    public void queryMaterials(MaterialRequestInfo request, MaterialQueryCallback callback) {
        callback.onResult(SERVICE_UNAVAILABLE, Collections.emptyList(), 0);
    }

    public void queryMaterials(MaterialRequestInfo request, String pkgName, MaterialQueryCallback callback) {
        callback.onResult(SERVICE_UNAVAILABLE, Collections.emptyList(), 0);
    }

    public void downloadMaterialResource(int type, String mediaId, String filePath,
            MaterialDownloadCallback callback) {
        callback.onFailure(SERVICE_UNAVAILABLE, MESSAGE);
    }

    public void downloadMaterialResourceToCustomPathByType(int type, String mediaId, String filePath,
            ParcelFileDescriptor fd, MaterialDownloadCallback callback) {
        callback.onFailure(SERVICE_UNAVAILABLE, MESSAGE);
    }

    public int cancelDownload(String uri) {
        return SERVICE_UNAVAILABLE;
    }

    public void forceUpdateMaterials(int materialType, ForceUpdateCallback callback) {
        callback.onResult(SERVICE_UNAVAILABLE);
    }

    /** No uri is granted. */
    public List<String> getUrisPermission(List<String> uris) {
        return new ArrayList<>();
    }

    public int registerMaterialEventListener(MaterialEventListener eventListener) {
        return SERVICE_UNAVAILABLE;
    }

    public int unregisterMaterialEventListener(MaterialEventListener eventListener) {
        return SERVICE_UNAVAILABLE;
    }
}
