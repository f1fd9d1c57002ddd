// Stand-in for the map SDK's listener of the same name (served by no registry).
package com.hihonor.maplibapi;

import com.hihonor.maplibapi.location.HnMapLocation;

public interface HnOnLocationChangedListener {
    void onLocationChanged(HnMapLocation location);
}
