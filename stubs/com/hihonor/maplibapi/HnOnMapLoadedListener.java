// Stand-in for the map SDK's listener of the same name (served by no registry).
package com.hihonor.maplibapi;

public interface HnOnMapLoadedListener {
    void onMapLoaded();
}
