// Stand-in for the map library's camera contract (map SDK, served by no registry).
package com.hihonor.maplibapi.model;

public interface ICameraPosition {
    HnLatLng getTarget();

    float getTilt();

    float getZoom();
}
