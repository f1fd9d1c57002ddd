// Stand-in for the vendor framework's app-clip answer channel (ROM extension API, served by no
// registry): how a clip answers its host later.
package com.hihonor.android.appclip;

public interface PerformCallback {
    void onPerform(PerformResult result);
}
