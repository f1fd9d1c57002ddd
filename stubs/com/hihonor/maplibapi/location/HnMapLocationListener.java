// Stand-in for the map SDK's location listener (served by no registry).
package com.hihonor.maplibapi.location;

public interface HnMapLocationListener {
    void onLocationChanged(HnMapLocation location);
}
