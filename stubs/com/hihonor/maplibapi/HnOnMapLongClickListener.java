// Stand-in for the map SDK's listener of the same name (served by no registry).
package com.hihonor.maplibapi;

import com.hihonor.maplibapi.model.HnLatLng;

public interface HnOnMapLongClickListener {
    void onMapLongClick(HnLatLng latLng);
}
