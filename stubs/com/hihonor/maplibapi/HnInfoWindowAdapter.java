// Stand-in for the map SDK's marker bubble adapter (served by no registry).
package com.hihonor.maplibapi;

import android.view.View;

import com.hihonor.maplibapi.model.HnMarker;

public interface HnInfoWindowAdapter {
    View getInfoWindow(HnMarker marker);

    View getInfoContents(HnMarker marker);
}
