// Stand-in for the media material service SDK (not served): hears the connection to the material service.
package com.hihonor.mediamaterial;

public interface HnMaterialServiceListener {
    void onServiceConnected();

    void onServiceDisconnected();
}
