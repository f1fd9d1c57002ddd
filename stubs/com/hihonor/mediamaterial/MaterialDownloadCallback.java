// Stand-in for the media material service SDK (not served): hears a material download.
package com.hihonor.mediamaterial;

import android.net.Uri;

public interface MaterialDownloadCallback {
    void onFailure(int code, String msg);

    void onProcess(int progress);

    void onResult(int code, String msg, Uri uri);
}
