// Stand-in for the map library's marker options contract (map SDK, served by no registry).
package com.hihonor.maplibapi;

import android.graphics.Bitmap;

import com.hihonor.maplibapi.model.HnLatLng;

public interface IMarkerOptions {
    void anchor(float anchorU, float anchorV);

    Object getMarkerOptions();

    HnLatLng getPosition();

    void icon(Bitmap bitmap);

    void position(HnLatLng position);

    void setInfoWindowOffset(int offsetX, int offsetY);

    void snippet(String snippet);

    void title(String title);

    void visible(boolean visible);
}
