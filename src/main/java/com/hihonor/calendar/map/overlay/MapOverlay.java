/*
 * Base class for route overlays. It holds the map, context, start and end positions and start and
 * end markers that a subclass fills in. It also keeps lists of the step markers and polylines
 * added through addStationMarker and addPolyLine. clearOverlay removes everything those fields and
 * lists hold from the map, and zoomToRoute moves the camera between the start and end positions.
 */
package com.hihonor.calendar.map.overlay;

import android.content.Context;

import com.hihonor.maplibapi.HnMap;
import com.hihonor.maplibapi.model.HnLatLng;
import com.hihonor.maplibapi.model.HnMarker;
import com.hihonor.maplibapi.model.HnMarkerOptions;
import com.hihonor.maplibapi.model.HnPolyline;
import com.hihonor.maplibapi.model.HnPolylineOptions;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 地图图层基类
 *
 */
public class MapOverlay {
    protected Context context = null;

    HnMarker startMarker;

    HnMarker endMarker;

    HnMap map;

    HnLatLng startPos;

    HnLatLng endPos;

    /**
     * Filled only by addStationMarker, and only when the map returns a marker.
     */
    private ArrayList stationMarkers = new ArrayList(10);

    private ArrayList polylines = new ArrayList(10);

    /**
     * @param context context
     */
    MapOverlay(Context context) {
        this.context = context;
    }

    /**
     * 清除Overlay
     */
    public void clearOverlay() {
        // Start and end markers are removed from the map but keep their references.
        // DriveRouteOverlay.drawRoute replaces them itself.
        if (startMarker != null) {
            startMarker.remove();
        }

        if (endMarker != null) {
            endMarker.remove();
        }

        Iterator markerIterator = stationMarkers.iterator();

        while (markerIterator.hasNext()) {
            HnMarker marker = (HnMarker) markerIterator.next();
            marker.remove();
        }

        Iterator polylineIterator = polylines.iterator();

        while (polylineIterator.hasNext()) {
            HnPolyline polyline = (HnPolyline) polylineIterator.next();
            polyline.remove();
        }
    }

    /**
     * 添加线
     *
     * @param poly poly
     */
    protected void addPolyLine(HnPolylineOptions poly) {
        // A null builder is ignored. map must already be set, since it is used without a check.
        if (poly == null) {
            return;
        }
        HnPolyline polyline = map.addPolyline(poly);
        // Only lines the map actually returns are tracked, so clearOverlay can later remove them.
        if (polyline != null) {
            polylines.add(polyline);
        }
    }

    /**
     * 添加站点图标
     */
    protected void addStationMarker(HnMarkerOptions option) {
        if (option == null) {
            return;
        }
        HnMarker marker = map.addMarker(option);
        if (marker != null) {
            stationMarkers.add(marker);
        }
    }

    /**
     * 移动镜头到当前的视角。
     */
    public final void zoomToRoute() {
        // Only startPos and map are checked, so endPos must also be set whenever startPos is.
        if (startPos != null && map != null) {
            HnLatLng leftUpLatlng = new HnLatLng(startPos.latitude,
                    startPos.longitude);
            HnLatLng rightDownLatlng = new HnLatLng(endPos.latitude,
                    endPos.longitude);
            map.animateCamera(leftUpLatlng, rightDownLatlng, 50);
        }

    }
}
