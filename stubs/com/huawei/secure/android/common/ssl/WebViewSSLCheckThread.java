// Stand-in for the secure SDK's web certificate re-check (vendor SDK, served by no registry).
package com.huawei.secure.android.common.ssl;

import android.content.Context;

public final class WebViewSSLCheckThread {
    private WebViewSSLCheckThread() {
    }

    /** Told whether the page may load despite the certificate error. */
    public interface Callback {
        void onProceed(Context context, String url);

        void onCancel(Context context, String url);
    }
}
