// Stand-in for the media material service SDK (not served): hears a forced update.
package com.hihonor.mediamaterial;

public interface ForceUpdateCallback {
    void onResult(int code);
}
