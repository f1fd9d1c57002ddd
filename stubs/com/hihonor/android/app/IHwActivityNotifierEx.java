// Stand-in for the vendor framework's activity event notifier (ROM extension API, served by no
// registry); a plain device registers none, so call is never made by the system.
package com.hihonor.android.app;

import android.os.Bundle;

public class IHwActivityNotifierEx {
    public void call(Bundle extras) {
    }
}
