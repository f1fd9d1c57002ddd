// Stand-in for the map library's marker contract (map SDK, served by no registry): what HnMarker forwards to.
package com.hihonor.maplibapi;

import com.hihonor.maplibapi.model.HnAlphaAnimation;
import com.hihonor.maplibapi.model.HnBitmapDescriptor;
import com.hihonor.maplibapi.model.HnLatLng;
import com.hihonor.maplibapi.model.HnMarker;
import com.hihonor.maplibapi.model.HnTranslateAnimation;

public interface IMarker {
    Object getMarker();

    Object getObject();

    HnLatLng getPosition();

    String getSnippet();

    String getTitle();

    void hideInfoWindow();

    boolean isInfoWindowShown();

    void remove();

    void setAnchor(float anchorU, float anchorV);

    void setAnimation(HnAlphaAnimation animation);

    void setAnimation(HnTranslateAnimation animation);

    void setAnimationListener(HnMarker.OnHnMarkerAnimationListener listener);

    void setIcon(HnBitmapDescriptor descriptor);

    void setObject(Object obj);

    void setPosition(HnLatLng position);

    void setPositionByPixels(int x, int y);

    void setVisible(boolean visible);

    void showInfoWindow();

    void startAnimation();
}
