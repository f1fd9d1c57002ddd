// Stand-in for the map SDK's map view (served by no registry): a plain land-coloured area that shows its map's
// markers and open info windows (HnMap places them). Its map reports itself loaded once the view is attached to a
// window; no tiles are fetched or drawn.
package com.hihonor.maplibapi;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class HnTextureMapView extends FrameLayout {
    private final HnMap mMap = new HnMap(this);

    private static final int LAND_COLOR = 0xFFE9E5DC;

    public HnTextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(LAND_COLOR);
    }

    public HnMap getMap() {
        return mMap;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(mMap::dispatchMapLoaded);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mMap.fitCamera();
        mMap.refreshMarkers();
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
