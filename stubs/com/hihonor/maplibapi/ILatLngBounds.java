// Stand-in for the map library's bounds contract (map SDK, served by no registry).
package com.hihonor.maplibapi;

import com.hihonor.maplibapi.model.HnLatLng;

public interface ILatLngBounds {
    boolean contains(HnLatLng latLng);

    Object getLatLngBounds();

    void init(HnLatLng southwest, HnLatLng northeast);
}
