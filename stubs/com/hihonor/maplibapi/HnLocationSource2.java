// Stand-in for the map SDK's "my location" source (served by no registry).
package com.hihonor.maplibapi;

public interface HnLocationSource2 {
    void activate(HnOnLocationChangedListener listener);

    void deactivate();
}
