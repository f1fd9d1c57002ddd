// Stand-in for the map SDK's map view (served by no registry): a plain empty view. Its map reports itself loaded
// once the view is attached to a window; no tiles are fetched or drawn.
package com.hihonor.maplibapi;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class HnTextureMapView extends FrameLayout {
    private final HnMap mMap = new HnMap(this);

    public HnTextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HnMap getMap() {
        return mMap;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(mMap::dispatchMapLoaded);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}
